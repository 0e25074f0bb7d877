/*
 * Parses a review response into M_Review objects and stores the total review count in the public
 * count field as a side effect. A status other than 1, or non-array data, gives an empty list. Any
 * JSON error gives null and discards the reviews already read, such as an unparsable body or a
 * missing field in any review.
 */
package cn.cyladex.com.dongfengshangjia.parse;

import android.text.TextUtils;

import cn.cyladex.com.dongfengshangjia.model.M_Review;

import com.teldazo.net.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserReview extends BaseParser<List<M_Review>> {
	/**
	 * This is written only on a status 1 response, so it keeps its previous value across other
	 * responses parsed by the same instance.
	 */
	public int count = 0;

	/**
	 * status : 返回状态 '1''成功 '0' '失败
	 * count : 总评价数
	 * data : 返回该商品所属评论信息
	 * id : 评论ID
	 * contents :评论内容
	 * time :购买时间
	 * addtime : 发表时间
	 * point : 好评度
	 * comment_pic : 图片评论地址
	 * pic : 用户头像
	 * nickname : 用户昵称
	 */
	@Override
	public List<M_Review> parserJson(String responseString) {

		try {
			JSONObject jsonObject = new JSONObject(responseString);
			List<M_Review> incomeLog = new ArrayList<>();
			int status = jsonObject.getInt("status");
			if (status == 1) {
				try {
					count = jsonObject.getInt("count");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				Object data = jsonObject.get("data");
				if ((data instanceof JSONArray)) {
					JSONArray jsonArray = (JSONArray) data;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = jsonArray.getJSONObject(i);
						M_Review parser = new M_Review();
						parser.setId(temp.getInt("id"));
						parser.setContent(temp.getString("contents"));
						parser.setGoodsTime(temp.getString("time"));
						// Scaled by 1000, e.g. 60 becomes 60000, turning seconds into
						// milliseconds; reading it with getLong keeps the product out of int
						// overflow.
						parser.setTime(temp.getLong("addtime") * 1000);
						// A point that is absent or JSON null leaves heart at the M_Review default
						// instead of throwing.
						if (!temp.isNull("point")) {
							parser.setHeart(temp.getInt("point"));
						}
						parser.setImg(temp.getString("pic"));
						parser.setName(temp.getString("nickname"));
						String url=temp.getString("comment_pic");
						// An empty comment_pic leaves imgs unset; "a,b" gives two entries, and a
						// value without a comma gives a one-element list.
						if(!TextUtils.isEmpty(url))
						{
							List<String> listUrl=new ArrayList<>();
							if(url.contains(",")) {
								String[] urlS = url.split(",");
								for (int m = 0; m < urlS.length; m++) {
									listUrl.add(urlS[m]);
								}
							}
							else {
								listUrl.add(url);
							}
							parser.setImgs(listUrl);
						}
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
