/*
 * Compound input row made of a left label or icon, an EditText and an optional right button that
 * can run a countdown. init reads the styled XML attributes before the layout is inflated and then
 * applies them to the child views. A click on the right button asks OnAuthListener whether to go
 * on. When the listener returns true and the timer flag is on, a background MyTimer posts one
 * message per second to mHandler, which updates the button. Setters let callers change the text,
 * icons, input type and timer flag afterwards.
 */
package com.belvinex.cn.myview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.belvinex.R;

public class My_Ui_Edit extends LinearLayout {

    private TextView logo;
    private TextView authCode;
    private boolean isViewGone;//分割线是否隐藏
    private boolean isAuthGone;//验证码按钮是否隐藏
    private boolean isTimer;//按钮的倒计时是否执行
    private Context mContext;
    private View divider1;
    private View divider2;
    private EditText inputEdit;
    /**
     * Raw input type from XML; 0 means the attribute was absent, and init then falls back to plain
     * text.
     */
    private int inputtype;
    /**
     * Right button label, written back by mHandler when the countdown reaches 0.
     */
    private String strAuth;
    private OnAuthListener onAuthListener;
    /**
     * Shared layout params, replaced each time setLeftWarp or setRightWarp runs.
     */
    private LinearLayout.LayoutParams lp;

    private Drawable drawable;
    private String txtStr="";//文字
    private String hintStr="";//HintStr
    private Resources res;
    private int editColor;
    private int editHintColor;
    /**
     * Created without a Looper, so it binds to the thread that constructs this view; MyTimer sends
     * from its own thread and the view changes run here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A positive count disables the button and shows the seconds left, e.g. arg1 = 42
                // shows "42"; 0 re-enables it and restores the strAuth label.
                if (msg.arg1 > 0) {
                    authCode.setEnabled(false);
                    setRightTxt("" + msg.arg1);
                } else {
                    authCode.setEnabled(true);
                    setRightTxt(""+strAuth);
                }
            }
        }
    };

    public My_Ui_Edit(Context context) {
        super(context);
        init(context,null,0);
    }

    public My_Ui_Edit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public My_Ui_Edit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyles) {
        mContext=context;
        res=mContext.getResources();
        // Every read is guarded by hasValue, so the getters' default values are never used. A
        // missing attribute leaves the field at its default of false, 0, empty or null.
        TypedArray typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.My_Ui_edit, defStyles, 0);
        if(typedArray.hasValue(R.styleable.My_Ui_edit_edit_icon)){
            drawable=typedArray.getDrawable(R.styleable.My_Ui_edit_edit_icon);
        }
        if(typedArray.hasValue(R.styleable.My_Ui_edit_edit_text)){
            txtStr=typedArray.getString(R.styleable.My_Ui_edit_edit_text);
        }
        if(typedArray.hasValue(R.styleable.My_Ui_edit_edit_auth_gone)){
            isAuthGone=typedArray.getBoolean(R.styleable.My_Ui_edit_edit_auth_gone,true);
        }
        if(typedArray.hasValue(R.styleable.My_Ui_edit_edit_divider_gone)){
            isViewGone=typedArray.getBoolean(R.styleable.My_Ui_edit_edit_divider_gone,true);
        }
        if(typedArray.hasValue(R.styleable.My_Ui_edit_edit_auth_timer)){
            isTimer=typedArray.getBoolean(R.styleable.My_Ui_edit_edit_auth_timer,false);
        }
        if(typedArray.hasValue(R.styleable.My_Ui_edit_edit_hint)){
            hintStr=typedArray.getString(R.styleable.My_Ui_edit_edit_hint);
        }
        if(typedArray.hasValue(R.styleable.My_Ui_edit_edit_auth_text)){
            strAuth=typedArray.getString(R.styleable.My_Ui_edit_edit_auth_text);
        }
        if(typedArray.hasValue(R.styleable.My_Ui_edit_edit_input_type)){
            inputtype=typedArray.getInt(R.styleable.My_Ui_edit_edit_input_type,0);
        }
        if(typedArray.hasValue(R.styleable.My_Ui_edit_edit_text_color)){
            editColor=typedArray.getColor(R.styleable.My_Ui_edit_edit_text_color,getResources().getColor(R.color.textcolor));
        }
        if(typedArray.hasValue(R.styleable.My_Ui_edit_edit_hint_color)){
            editHintColor=typedArray.getColor(R.styleable.My_Ui_edit_edit_hint_color,getResources().getColor(R.color.divider));
        }
        typedArray.recycle();
        // Inflates with attachToRoot true, so the children below are found through findViewById on
        // this view.
        LayoutInflater.from(context).inflate(R.layout.my_ui_edit, this, true);
        logo = (TextView) findViewById(R.id.edit_logo);
        inputEdit = (EditText) findViewById(R.id.my_ui_edit_input);
        authCode = (TextView) findViewById(R.id.my_ui_edit_authcode);
        divider1 = findViewById(R.id.edit_view1);
        divider2 = findViewById(R.id.edit_view2);

        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        if(drawable!=null){
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first; unset bounds have zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            logo.setCompoundDrawables(drawable, null, null, null);//两个属性参别是左上右下，这里放到左边，右边两个属性就是null了
        }
        if(!TextUtils.isEmpty(txtStr)){
            inputEdit.setText(txtStr);
        }
        if(!TextUtils.isEmpty(hintStr)) {
            // The hint goes through StaticMethod.setHintSize at size 14; setEditHint uses the same
            // call with a size the caller chooses.
            com.belvinex.cn.app.StaticMethod.setHintSize(hintStr,14,inputEdit);
        }
        if(!TextUtils.isEmpty(strAuth)){
            authCode.setText(strAuth);
        }
        // 0 is the unset value, so plain text is used; any other value goes straight to
        // setInputType.
        if(inputtype==0){
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }else {
            inputEdit.setInputType(inputtype);
        }
        // Without edit_text_color or edit_hint_color the colour stays 0, which as an ARGB value
        // is fully transparent.
        inputEdit.setTextColor(editColor);
        inputEdit.setHintTextColor(editHintColor);

        // The auth flag hides or shows the button together with divider2; divider1 follows the
        // divider flag on its own.
        if (isAuthGone) {
            divider2.setVisibility(View.GONE);
            authCode.setVisibility(View.GONE);
        } else {
            divider2.setVisibility(View.VISIBLE);
            authCode.setVisibility(View.VISIBLE);
        }
        if(isViewGone){
            divider1.setVisibility(View.GONE);
        }else{
            divider1.setVisibility(View.VISIBLE);
        }

        authCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAuthListener != null) {
                    // Nothing runs without a listener; false leaves the button unchanged, and true
                    // starts a timer only when isTimer is set.
                    boolean isStart = onAuthListener.onAuthListener();
                    if (isStart) {
                        if(isTimer) {
                            // Each qualifying click starts a new thread; the first tick is sent at
                            // once and disables the button, which blocks further clicks until the
                            // count ends.
                            new Thread(new MyTimer()).start();
                        }
                    }
                }
            }
        });
    }


    //设置Hint的字体大小
    public void setEditHint(int size,String strHint){
        StaticMethod.setHintSize(strHint,size,inputEdit);
    }

    //设置是否能编辑
    public void setEnable(boolean isEnable){
        inputEdit.setEnabled(isEnable);
    }

    //设置左边的logo布局宽
    public void setLeftWarp(){
        // Gives the logo full height and 5 px padding by replacing the shared lp field, not by
        // editing the logo's current params.
        logo.setPadding(5,5,5,5);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        logo.setLayoutParams(lp);
    }

    //设置右边的按钮布局宽
    public void setRightWarp(){
        authCode.setPadding(5,5,5,5);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        authCode.setLayoutParams(lp);
    }

    //设置左边的图片背景
    public void setLeftLogo(int imgId){
        // Replaces the stored drawable field and clears the label text, so only the image shows.
        drawable = mContext.getResources().getDrawable(imgId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        logo.setCompoundDrawables(drawable, null, null, null);//两个属性参别是左上右下，这里放到左边，右边两个属性就是null了
        logo.setText("");
    }

    //设置右边的图片背景
    public void setRightLogo(int imgId){
        // Uses a local drawable, so the drawable field keeps the left icon.
        Drawable drawable = mContext.getResources().getDrawable(imgId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        authCode.setCompoundDrawables(drawable, null, null, null);//两个属性参别是左上右下，这里放到左边，右边两个属性就是null了
        authCode.setText("");
    }

    //设置左边文字背景
    public void setLeftTxt(String tag){
        // Clears any icon first, so the text and an image are never shown together.
        logo.setCompoundDrawables(null, null, null, null);
        logo.setText(tag);
    }

    //设置右边文字背景
    public void setRightTxt(String tag){
        // mHandler calls this on every tick, so an icon set by setRightLogo is dropped once a
        // countdown runs.
        authCode.setCompoundDrawables(null, null, null, null);
        authCode.setText(tag);
    }

    //设置是否有倒计时
    public void setIsTimer(boolean isTimer){
        // Read only when the button is clicked, so a change affects the next click and not a
        // countdown already running.
        this.isTimer=isTimer;
    }

    //获取输入文本内容
    public String getText(){
       return inputEdit.getText().toString();
    }

    //设置输入文本内容
    public void setText(String txtStr){
        // Null and empty both become "", so the EditText is never given null.
        if(TextUtils.isEmpty(txtStr)){
            inputEdit.setText("");
        }else{
            inputEdit.setText(txtStr);
        }
    }

    //设置输入类型
    public void setInputEditType(int tag){
        // Unlike init, this does not replace 0 with plain text.
        inputEdit.setInputType(tag);
    }

    /**
     * Counts down on its own thread, sending what = 1 with the seconds left in arg1: 60, 59 … 0,
     * one message per second, so the label comes back after about 60 s.
     */
    public class MyTimer implements Runnable {
        int i=90;
        public void stop(){
            i=0;
        }
        public void run() {
            // run always starts from 60, whatever i held before.
            i=60;
            while (i >= 0) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = i;
                mHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only ends the current sleep; the count goes on.
                    e.printStackTrace();
                }
                i--;
            }
        }
    }

    public void setOnAuthListener(OnAuthListener onAuthListener) {
        this.onAuthListener = onAuthListener;
    }

    public interface OnAuthListener {
        /**
         * Return true to start the countdown when the timer flag is set, or false to leave the
         * button as it is.
         */
        public boolean onAuthListener();
    }

}
