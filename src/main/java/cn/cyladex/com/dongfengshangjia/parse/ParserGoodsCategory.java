/*
 * Parses a category response into a list of ContentValues, one per entry of the data array,
 * storing each id under the _id key. A status other than 1 yields an empty list. Status 1 with
 * non-array data yields null. Any JSON error also yields null, including an unparsable body or a
 * missing or mistyped field in any entry, and the entries already read are discarded.
 */
package cn.cyladex.com.dongfengshangjia.parse;

import android.content.ContentValues;

import com.teldazo.net.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserGoodsCategory extends BaseParser<List<ContentValues>> {

	/**
	 * status : 返回状态 1：成功  0：失败
	 * data : 返回该商品所属组成员数据
	 * id : 菜单ID
	 * name : 菜单名称
	 * pic : 菜单图片
	 * parent_id : 父类ID,
	 * model_id : 栏目模型ID
	 * sort : 排序
	 * visibility : 是否可见
	 */
	@Override
	public List<ContentValues> parserJson(String responseString) {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			List<ContentValues> incomeLog = new ArrayList<>();
			int status = jsonObject.getInt("status");
			if (status == 1) {
				Object data = jsonObject.get("data");
				if (!(data instanceof JSONArray)) {
					// This null for non-array data keeps the result distinct from an empty array,
					// which yields an empty list.
					incomeLog = null;
				} else {
					JSONArray jsonArray = (JSONArray) data;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = jsonArray.getJSONObject(i);
						ContentValues parser = new ContentValues();
						// Each entry must hold all eight fields read here; if one is missing,
						// getInt or getString throws, and the whole parse returns null.
						parser.put("_id", temp.getInt("id"));
						parser.put("name", temp.getString("name"));
						parser.put("pic", temp.getString("pic"));
						parser.put("parent_id", temp.getInt("parent_id"));
						parser.put("model_id", temp.getInt("model_id"));
						parser.put("recommend", temp.getInt("recommend"));
						parser.put("sort", temp.getInt("sort"));
						parser.put("visibility", temp.getInt("visibility"));
						incomeLog.add(parser);
					}
				}
			}
			return incomeLog;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
