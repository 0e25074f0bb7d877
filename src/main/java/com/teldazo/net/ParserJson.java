/*
 * Parses a response body into an org.json JSONObject. Malformed JSON prints the stack trace and
 * yields null, which callers pass on as the result.
 */
package com.teldazo.net;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson extends BaseParser<JSONObject> {
    @Override
    public JSONObject parserJson(String jsonStr) {

        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
