package com.teldazo.net;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson extends BaseParser<JSONObject> {
    @Override
    public JSONObject parserJson(String jsonStr) {

        try {
            JSONObject obj = new JSONObject(jsonStr);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
