/*
 * Header card for an anchor, showing a head image, name, follow and fan counts, a follow button
 * and an optional score row. Clicks on the head and the follow button go to OnUiInfoListener. The
 * score button instead opens a popup with a SeekBar, and closing the popup reports the chosen
 * value through onMarkPopupDismiss. Scores are kept as integer tenths, so 85 shows as 8.5分. With
 * no listener set, clicks do nothing and the popup does not open.
 */
package com.belvinex.cn.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.belvinex.R;

public class My_Ui_Info extends LinearLayout {

    private Context mContext;
    private TextView txtName;
    private TextView txtAttention;
    private TextView txtFans;
    private ImageView imgHead;
    private TextView btnAttention;
    private LinearLayout markLayout;
    private TextView txtMark;
    private TextView btnMark;
    /**
     * Last score set through setMark, in tenths; 0 means none, and the popup then starts at 80.
     */
    private int mark;
    /**
     * Holds only the most recent popup; set to null when a touch dismisses it.
     */
    private PopupWindow popupWindow;
    private OnUiInfoListener onUiInfoListener;

    public My_Ui_Info(Context context) {
        super(context);
        init(context, null, 0);
    }

    public My_Ui_Info(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public My_Ui_Info(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyles) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_info_anchor, this, true);
        imgHead = (ImageView) findViewById(R.id.head);
        txtName = (TextView) findViewById(R.id.name);
        txtAttention = (TextView) findViewById(R.id.attetion);
        txtFans = (TextView) findViewById(R.id.fans);
        btnAttention = (TextView) findViewById(R.id.btn_attetion);
        markLayout = (LinearLayout) findViewById(R.id.marklayout);
        txtMark = (TextView) findViewById(R.id.txt_mark);
        btnMark = (TextView) findViewById(R.id.btn_mark);
        imgHead.setOnClickListener(new OnClickListener() {// 点击头像查看主播
            @Override
            public void onClick(View v) {
                if (onUiInfoListener != null) {
                    onUiInfoListener.onAnchor();
                }
            }
        });
        btnAttention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BugLog.MyLog("关注","btnAttention:"+btnAttention);
                if (onUiInfoListener != null) {
                    onUiInfoListener.onAttention();
                }
            }
        });
        btnMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BugLog.MyLog("打分","btnMark:"+btnMark);
                if (onUiInfoListener != null) {
                    // Opened only when a listener exists to receive the result in
                    // onMarkPopupDismiss.
                    initPopuptWindow();//跳转去打分
                }
            }
        });
    }

    //设置是否隐藏关注按钮
    public void setGoneAttention(boolean isGone) {
        if (isGone) {
            btnAttention.setVisibility(View.GONE);
        } else {
            btnAttention.setVisibility(View.VISIBLE);
        }
    }

    //获取关注对象，显示不一样的图片
    public TextView getTxtAttention(){
        // Returns the follow button btnAttention, not txtAttention.
        return btnAttention;
    }

    //设置主播姓名
    public void setName(String name) {
        txtName.setText(name);
    }

    //设置主播得分
    public void setMark(int mark) {
        // Divides by 10 as a float: 85 shows "8.5分" and 80 shows "8.0分".
        txtMark.setText((float) mark / 10 + "分");
        this.mark = mark;
    }

    //是否显示打分界面
    public void setShowMark(boolean isShow) {
        if (isShow) {
            markLayout.setVisibility(VISIBLE);
        } else {
            markLayout.setVisibility(GONE);
        }
    }

    //设置关注数
    public void setAttentionCount(int count) {
        // The count is turned into a String, because setText(int) would be read as a resource id.
        txtAttention.setText(count + "");
    }

    //设置主播粉丝
    public void setFansCount(int count) {
        txtFans.setText(count + "");
    }

    //设置主播头像
    public void setHead(String imgUrl, DisplayImageOptions options, ImageLoadingListener listener) {
        // Loading is handed to StaticMethod.showImg with the given options and listener.
        StaticMethod.showImg(imgUrl, imgHead, options, listener, 1);
    }

    //设置主播打分界面
    protected void initPopuptWindow() {
        // 获取自定义布局文件mark.xml的视图
        View popupWindow_view = LayoutInflater.from(getContext()).inflate(R.layout.mark, null, false);
        final SeekBar markSeek = (SeekBar) popupWindow_view.findViewById(R.id.mark_seek);
        final TextView markTxt = (TextView) popupWindow_view.findViewById(R.id.currentmark);
        // Width is fixed at 200 dp and height wraps; the final true makes it focusable, which the
        // next line sets again.
        popupWindow = new PopupWindow(popupWindow_view, StaticMethod.dip2px(getContext(), 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true); //当你为false时你的popupWindow里的按钮是不能获取焦点的
        if (onUiInfoListener != null) {
            // Called before the progress is set below, so any values the listener puts into
            // markSeek or markTxt are overwritten by the stored score.
            onUiInfoListener.onMarkPopupShow(markTxt,markSeek);
        }
        // Right-aligns the popup: the first value from wmWidthHeight minus the 200 dp width, e.g.
        // 1080 px minus 600 px (200 dp at density 3) gives 480.
        int xoffInPixels = StaticMethod.wmWidthHeight(getContext())[0] - StaticMethod.dip2px(getContext(), 200);
        //将popupWindow展示在指定的View控件的下方
        popupWindow.showAsDropDown(My_Ui_Info.this, xoffInPixels,-btnMark.getBottom());
        popupWindow.update();
        // A score of 0 counts as unset; it is replaced by 80, which is also kept in mark.
        if (mark == 0) {
            mark = 80;
        }
        markSeek.setProgress(mark);
        markTxt.setText((float) mark / 10 + "分");
        // Any touch on the popup content closes it; returning false leaves the event unconsumed.
        popupWindow_view.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();//点击弹窗时直接关闭
                    popupWindow=null;
                }
                return false;
            }
        });
        // Fires on every dismissal, whether from this touch or from outside the focusable popup,
        // and reports the SeekBar value in tenths; the stored mark is not updated.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//监听方法
            @Override
            public void onDismiss() {
                if (onUiInfoListener != null) {
                    int progress = markSeek.getProgress();//获取当前的分数
                    onUiInfoListener.onMarkPopupDismiss(progress);
                }
            }
        });
        // Registered after setProgress, so the starting value does not trigger it, which is why
        // markTxt was set by hand above; later moves update the label live, e.g. progress 73 shows
        // "7.3分".
        markSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float pro = (float) progress / 10;
                markTxt.setText(pro + "分");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    public void setOnUiInfoListener(OnUiInfoListener onUiInfoListener) {
        this.onUiInfoListener = onUiInfoListener;
    }

    public interface OnUiInfoListener {
        public void onAnchor();

        public void onAttention();

        public void onMarkPopupShow(TextView markTxt,SeekBar markSeek);

        public void onMarkPopupDismiss(int progress);

    }

}
