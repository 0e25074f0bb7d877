/*
 * Binds DiscussModel comments to rows with author image, name, text, time, like and dislike
 * counts, and an optional quoted line naming the comment being answered. Each count carries one of
 * two preloaded icons, chosen by the model's isLike or isUnlike flag. Taps on the image, chat
 * icon, name and counts go to LikeOrNoLikeListener with the row position and the comment id. The
 * like and dislike taps are only forwarded while the matching flag was false when the row was
 * bound. refreshData swaps the list and redraws.
 */
package com.belvinex.cn.myadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvinex.cn.app.AnimateFirstDisplayListener;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.model.DiscussModel;
import com.belvinex.cn.belvinex.R;

import java.util.List;

public class DiscussAdapter extends BaseAdapter {
	private Context mContext;
	private List<DiscussModel> models;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	private LikeOrNoLikeListener likeOrNoLikeListener;

	/**
	 * Icons for a set like or dislike flag; the pair ending in No is used when the flag is false.
	 */
	Drawable drawableLike;
	Drawable drawableUnlike;

	Drawable drawableLikeNo;
	Drawable drawableUnlikeNo;

	/**
	 * One listener instance is shared by the head image load of every row.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Every callback receives the row position and the discussion's getId().
	 */
	public interface LikeOrNoLikeListener {
		public void chatListener(int position, int idReviews);
		public void replyListener(int position, int idReviews);
		public void likeListener(int position, int idReviews);
		public void noLikeListener(int position, int idReviews);
	}

	public DiscussAdapter(Context mContext, List<DiscussModel> models, DisplayImageOptions options, LikeOrNoLikeListener likeOrNoLikeListener) {
		super();
		this.mContext = mContext;
		this.models = models;
		inflater = LayoutInflater.from(mContext);
		this.options = options;
		this.likeOrNoLikeListener = likeOrNoLikeListener;

		// Each icon's bounds are set to its minimum size once, because setCompoundDrawables draws
		// with the existing bounds; all rows share these four objects.
		drawableLike = mContext.getResources().getDrawable(R.mipmap.icon_like_yes);
		drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
		drawableUnlike = mContext.getResources().getDrawable(R.mipmap.icon_nolike_yes);
		drawableUnlike.setBounds(0, 0, drawableUnlike.getMinimumWidth(), drawableUnlike.getMinimumHeight());

		drawableLikeNo = mContext.getResources().getDrawable(R.mipmap.icon_like_no);
		drawableLikeNo.setBounds(0, 0, drawableLikeNo.getMinimumWidth(), drawableLikeNo.getMinimumHeight());
		drawableUnlikeNo = mContext.getResources().getDrawable(R.mipmap.icon_nolike_no);
		drawableUnlikeNo.setBounds(0, 0, drawableUnlikeNo.getMinimumWidth(), drawableUnlikeNo.getMinimumHeight());
	}

	/**
	 * A null list is ignored and the current list stays in place.
	 */
	public void refreshData(List<DiscussModel> models) {
		if (models != null) {
			this.models = models;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public DiscussModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their child views cached in the tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.layout_item_discuss, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.head);
			holder.txtName = (TextView) convertView.findViewById(R.id.discuss_name);
			holder.txtDiscuss = (TextView) convertView.findViewById(R.id.discuss_content);
			holder.txtTime = (TextView) convertView.findViewById(R.id.discuss_time);
			holder.txtCountFans = (TextView) convertView.findViewById(R.id.discuss_count_fans);
			holder.txtCountDiscuss = (TextView) convertView.findViewById(R.id.discuss_count_discuss);
			holder.txttoReviewsName = (TextView) convertView.findViewById(R.id.toReviews_name);
			holder.txttoReviewsContent = (TextView) convertView.findViewById(R.id.toReviews_content);
			holder.imgChat = (ImageView) convertView.findViewById(R.id.img_chat);
			holder.imgComment = (ImageView) convertView.findViewById(R.id.img_comment);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DiscussModel discussModel = getItem(position);

		holder.txtName.setText(discussModel.getName());
		holder.txtDiscuss.setText(discussModel.getDiscuss());
		holder.txtTime.setText(discussModel.getTime());
		// Appending "" makes the argument a String, so setText shows it as text.
		holder.txtCountFans.setText(discussModel.getCountFans() + "");
		holder.txtCountDiscuss.setText(discussModel.getCountDiscuss() + "");
		
		// A null or empty target name hides both quote views. Because rows are recycled, the other
		// branch must set both back to visible. For example, target "abc" with content "ok" shows
		// "@abc:" and "ok".
		if(TextUtils.isEmpty(discussModel.getToReviewsName())) {
			holder.txttoReviewsName.setVisibility(View.GONE);
			holder.txttoReviewsContent.setVisibility(View.GONE);
		} else {
			holder.txttoReviewsName.setVisibility(View.VISIBLE);
			holder.txttoReviewsContent.setVisibility(View.VISIBLE);
			holder.txttoReviewsName.setText("@" + discussModel.getToReviewsName() + ":");
			holder.txttoReviewsContent.setText(discussModel.getToReviewsContent() + "");
		}

		// Captured at bind time: the click handlers below act on this value until the row is bound
		// again, even if the model changes meanwhile.
		final boolean isLike = discussModel.isLike();

		if (isLike) {
			holder.txtCountFans.setCompoundDrawables(drawableLike, null, null, null);
		} else {
			holder.txtCountFans.setCompoundDrawables(drawableLikeNo, null, null, null);
		}

		// Same capture for the dislike flag, used by the dislike count's click handler.
		final boolean isUnlike = discussModel.isUnlike();

		if (isUnlike) {
			holder.txtCountDiscuss.setCompoundDrawables(drawableUnlike, null, null, null);
		} else {
			holder.txtCountDiscuss.setCompoundDrawables(drawableUnlikeNo, null, null, null);
		}

		// This id is the second argument of every callback from this row.
		final int id = discussModel.getId();
		
		// The head image loads through StaticMethod.showImg with the adapter's options and the
		// shared first-display listener.
		StaticMethod.showImg(discussModel.getImgUrl(), holder.img, options, animateFirstListener, 2);

		// Both the head image and the chat icon report through chatListener.
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (likeOrNoLikeListener != null) likeOrNoLikeListener.chatListener(position, id);
			}
		});

		holder.imgChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (likeOrNoLikeListener != null) likeOrNoLikeListener.chatListener(position, id);
			}
		});

		// A tap on the author's name asks for a reply.
		holder.txtName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (likeOrNoLikeListener != null) likeOrNoLikeListener.replyListener(position, id);
			}
		});

		holder.txtCountFans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A like is forwarded only when the row was bound unliked, so taps on an already
				// liked count are dropped.
				if (likeOrNoLikeListener != null && !isLike) likeOrNoLikeListener.likeListener(position, id);
			}
		});

		holder.txtCountDiscuss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Likewise, a dislike is forwarded only when the row was bound without one.
				if (likeOrNoLikeListener != null&&!isUnlike) likeOrNoLikeListener.noLikeListener(position, id);
			}
		});

		return convertView;
	}

	/**
	 * Child views of one row, cached in its tag.
	 */
	protected class ViewHolder {
		public ImageView img;
		public ImageView imgChat;
		public ImageView imgComment;
		public TextView txtName;
		public TextView txtDiscuss;
		public TextView txtTime;
		public TextView txtCountFans;
		public TextView txtCountDiscuss;
		public TextView txttoReviewsName;
		public TextView txttoReviewsContent;
	}
}
