package com.belvinex.cn.myadapter;

import android.content.Context;

import com.belvinex.cn.model.TypeModel;

import java.util.List;

/**
 * The saved search keys and the hot tags: one cell per TypeModel tag.
 */
public class SearchRecordAdapter extends TypeAdapter {

	public SearchRecordAdapter(Context mContext, List<TypeModel> models) {
		super(mContext, models);
	}
}
