/*
 * Binds comments on a video: avatar, name, text, time, like and dislike counts, and an optional
 * quoted reply. The four count icons are loaded once at construction and given bounds, and each
 * bind picks a filled or empty icon from the comment's like and dislike flags. Clicks do not
 * change data here; they are passed to a LikeOrNoLikeListener set by the caller, with the row
 * position and the comment id. The like flags are read at bind time, so a change appears only
 * after the row is bound again with the new model.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.model.DiscussModel;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.ListBaseAdapter;
import com.teldazo.base.SuperViewHolder;

public class VideoReviewAdapter extends ListBaseAdapter<DiscussModel> {

    /**
     * May be null; every click handler checks it, so clicks before setLikeOrNoLikeListener do
     * nothing.
     */
    private LikeOrNoLikeListener likeOrNoLikeListener;

    /**
     * The four icons are shared by all rows; only which one is attached changes per bind.
     */
    Drawable drawableLike;
    Drawable drawableUnlike;
    Drawable drawableLikeNo;
    Drawable drawableUnlikeNo;

    public void setLikeOrNoLikeListener(LikeOrNoLikeListener likeOrNoLikeListener) {
        this.likeOrNoLikeListener = likeOrNoLikeListener;
    }

    public VideoReviewAdapter(Context context) {
        super(context);
        init();
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, so each icon gets bounds equal to
     * its minimum size here; without them the icons would be drawn with no size.
     */
    private void init() {
        drawableLike = mContext.getResources().getDrawable(R.mipmap.icon_like_yes);
        drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
        drawableUnlike = mContext.getResources().getDrawable(R.mipmap.icon_nolike_yes);
        drawableUnlike.setBounds(0, 0, drawableUnlike.getMinimumWidth(), drawableUnlike.getMinimumHeight());
        drawableLikeNo = mContext.getResources().getDrawable(R.mipmap.icon_like_no);
        drawableLikeNo.setBounds(0, 0, drawableLikeNo.getMinimumWidth(), drawableLikeNo.getMinimumHeight());
        drawableUnlikeNo = mContext.getResources().getDrawable(R.mipmap.icon_nolike_no);
        drawableUnlikeNo.setBounds(0, 0, drawableUnlikeNo.getMinimumWidth(), drawableUnlikeNo.getMinimumHeight());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_discuss;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        ImageView img = (ImageView) holder.getView(R.id.head);
        TextView txtName = (TextView) holder.getView(R.id.discuss_name);
        TextView txtDiscuss = (TextView) holder.getView(R.id.discuss_content);
        TextView txtTime = (TextView) holder.getView(R.id.discuss_time);
        final TextView txtCountFans;
        final TextView txtCountDiscuss;
        txtCountFans = (TextView) holder.getView(R.id.discuss_count_fans);
        txtCountDiscuss = (TextView) holder.getView(R.id.discuss_count_discuss);
        TextView txttoReviewsName = (TextView) holder.getView(R.id.toReviews_name);
        TextView txttoReviewsContent = (TextView) holder.getView(R.id.toReviews_content);
        final ImageView imgChat = (ImageView) holder.getView(R.id.img_chat);
        ImageView imgComment = (ImageView) holder.getView(R.id.img_comment);
        final DiscussModel discussModel = getDataList().get(position);
        txtName.setText(discussModel.getName());
        txtDiscuss.setText(discussModel.getDiscuss());
        txtTime.setText(discussModel.getTime());
        txtCountFans.setText("" + discussModel.getCountFans());
        txtCountDiscuss.setText("" + discussModel.getCountDiscuss());
        // TextUtils.isEmpty is true for null as well as for an empty name, and both hide the
        // quote; a name such as abc is shown as "@abc:".
        if (TextUtils.isEmpty(discussModel.getToReviewsName())) {
            txttoReviewsName.setVisibility(View.GONE);
            txttoReviewsContent.setVisibility(View.GONE);
        } else {
            txttoReviewsName.setVisibility(View.VISIBLE);
            txttoReviewsContent.setVisibility(View.VISIBLE);
            txttoReviewsName.setText("@" + discussModel.getToReviewsName() + ":");
            txttoReviewsContent.setText("" + discussModel.getToReviewsContent());
        }

        // The flag is read once and held in the click listener below, so a liked comment ignores
        // like clicks until it is bound again.
        final boolean isLike = discussModel.isLike();
        if (isLike) {
            txtCountFans.setCompoundDrawables(drawableLike, null, null, null);
        } else {
            txtCountFans.setCompoundDrawables(drawableLikeNo, null, null, null);
        }
        // The dislike flag works the same way for the dislike count and its icon.
        final boolean isUnlike = discussModel.isUnlike();
        if (isUnlike) {
            txtCountDiscuss.setCompoundDrawables(drawableUnlike, null, null, null);
        } else {
            txtCountDiscuss.setCompoundDrawables(drawableUnlikeNo, null, null, null);
        }
        final int id = discussModel.getId();
        ImageLoader.getInstance().displayImage(discussModel.getImgUrl(), img);
        // The avatar and the chat icon both call chatListener with the same arguments.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//聊天
                if (likeOrNoLikeListener != null) {
                    likeOrNoLikeListener.chatListener(position, id);
                }
            }
        });
        imgChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeOrNoLikeListener != null) {
                    likeOrNoLikeListener.chatListener(position, id);
                }
            }
        });
        // Tapping the name asks the listener to reply to this comment.
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeOrNoLikeListener != null) {
                    likeOrNoLikeListener.replyListener(position, id);
                }
            }
        });
        // A like is sent only while the comment is not liked, so repeated taps on a liked count
        // send nothing.
        txtCountFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeOrNoLikeListener != null && !isLike) {
                    likeOrNoLikeListener.likeListener(position, id);
                }
            }
        });
        // A dislike is sent only while the comment is not disliked.
        txtCountDiscuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeOrNoLikeListener != null && !isUnlike) {
                    likeOrNoLikeListener.noLikeListener(position, id);
                }
            }
        });
    }

    /**
     * Each callback gets the adapter position held at bind time and the comment's id, leaving the
     * caller to update the data and rebind the row.
     */
    public interface LikeOrNoLikeListener {
        void likeListener(int position, int id);

        void noLikeListener(int position, int id);

        void chatListener(int position, int id);

        void replyListener(int position, int id);
    }
}
