/*
 * Turns the response text into a JSONObject, returning null when it isn't a valid JSON object.
 */
package cn.cyladex.com.dongfengshangjia.parse;

import com.teldazo.net.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson extends BaseParser<JSONObject> {

	@Override
	public JSONObject parserJson(String responseString) {
		JSONObject obj;
		try {
			obj = new JSONObject(responseString);
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

}
