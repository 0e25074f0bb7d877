/*
 * Two-segment toggle with a clickable left label and right label. The labels come from optional
 * XML attributes that are read before inflation. A click restyles both sides: the chosen one gets
 * white text and its pressed background, and the other gets the divider colour and its normal
 * background. Then OnUiSwitcherListener is told which side was picked. No side is marked as
 * selected until the first click, and clicking the side already selected repeats the restyle and
 * the callback.
 */
package com.belvinex.cn.myview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;

public class My_Ui_Switcher extends LinearLayout {

    private Context mContext;
    private TextView txtLeft;
    private TextView txtRight;
    private Resources res;
    private OnUiSwitcherListener onUiSwitcherListener;
    private String strLeft="";
    private String strRight="";

    public My_Ui_Switcher(Context context) {
        super(context);
        init(context,null,0);
    }

    public My_Ui_Switcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public My_Ui_Switcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext=context;
        res=mContext.getResources();
        // An empty label keeps the layout's text.
        TypedArray typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.My_Ui_Switcher, defStyleAttr, 0);
        if(typedArray.hasValue(R.styleable.My_Ui_Switcher_switcher_left)){
            strLeft=typedArray.getString(R.styleable.My_Ui_Switcher_switcher_left);
        }
        if(typedArray.hasValue(R.styleable.My_Ui_Switcher_switcher_right)){
            strRight=typedArray.getString(R.styleable.My_Ui_Switcher_switcher_right);
        }
        typedArray.recycle();
        // Inflated after the attributes are read and recycled, so the labels are applied once the
        // views exist.
        LayoutInflater.from(context).inflate(R.layout.my_ui_switcher, this, true);
        txtLeft = (TextView) findViewById(R.id.my_ui_txtleft);
        txtRight = (TextView) findViewById(R.id.my_ui_txtright);
        if(!TextUtils.isEmpty(strLeft)){
            txtLeft.setText(strLeft);
        }
        if(!TextUtils.isEmpty(strRight)){
            txtRight.setText(strRight);
        }
        txtLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0xffffffff is opaque white in ARGB.
                txtLeft.setTextColor(0xffffffff);
                txtLeft.setBackgroundResource(R.drawable.corners_left_press);
                // The other side is reset in the same click, so after any click exactly one side
                // looks pressed.
                txtRight.setTextColor(getResources().getColor(R.color.divider));
                txtRight.setBackgroundResource(R.drawable.corners_right);
                // The styling happens even without a listener; the callback only follows it.
                if(onUiSwitcherListener!=null){
                    onUiSwitcherListener.onLeft(txtLeft);
                }
            }
        });
        txtRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                txtLeft.setTextColor(getResources().getColor(R.color.divider));
                txtLeft.setBackgroundResource(R.drawable.corners_left);
                txtRight.setTextColor(0xffffffff);
                txtRight.setBackgroundResource(R.drawable.corners_right_press);
                if(onUiSwitcherListener!=null){
                    onUiSwitcherListener.onRight(txtRight);
                }
            }
        });
    }

    public void setOnUiSwitcherListener(OnUiSwitcherListener onUiSwitcherListener) {
        this.onUiSwitcherListener = onUiSwitcherListener;
    }

    public interface OnUiSwitcherListener {
        /**
         * Receives the clicked TextView itself.
         */
        public void onLeft(TextView txtLeft);

        public void onRight(TextView txtRight);
    }

}
