/*
 * Builds an M_ServerHxUser from the data object's hx_user, nickname and pic fields, stored as uid,
 * nick name and picture URL. The result is null if status is not 1, or if data is absent or not an
 * object. It is also null if any of the three fields is missing or the text is not JSON.
 */
package cn.cyladex.com.dongfengshangjia.parse;

import cn.cyladex.com.dongfengshangjia.model.M_ServerHxUser;

import com.teldazo.net.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserHXserver extends BaseParser<M_ServerHxUser> {


    /**
     * status : 1
     *
     * data : {"hx_user":"...","nickname":"...","pic":"..."}
     *
     */

    @Override
    public M_ServerHxUser parserJson(String responseString) {
        M_ServerHxUser customerService;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                // optJSONObject gives null instead of throwing when data is missing or is not an
                // object.
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    customerService = new M_ServerHxUser();
                    customerService.setUid(data.getString("hx_user"));
                    customerService.setNickName(data.getString("nickname"));
                    customerService.setPicUrl(data.getString("pic"));
                } else {
                    customerService = null;
                }
            } else {
                customerService = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A half-filled user is dropped here, so the result is either complete or null.
            customerService = null;
        }
        return customerService;
    }

}
