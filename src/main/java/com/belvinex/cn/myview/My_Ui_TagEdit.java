/*
 * Compound input widget that shows a label TextView above an EditText, both inflated from
 * layout_myui_tagedit into this LinearLayout. Every constructor goes through init, which reads the
 * optional tag_text, tag_edit_text and tag_edit_hint XML attributes and applies only the non-empty
 * ones, so the layout's own defaults stay otherwise. After construction the public methods act
 * directly on the two child views, which exist only once init has inflated the layout.
 */
package com.belvinex.cn.myview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.belvinex.R;

/**
 * 输入框，上边带个提示tx的edit
 */
public class My_Ui_TagEdit extends LinearLayout {

    /**
     * Child views looked up after inflation; they stay null until init has run findViewById.
     */
    private TextView txtTag;
    private EditText inputEdit;
    private Context mContext;
    private String txtStr, editStr, editHintStr;
    private Resources res;

    public My_Ui_TagEdit(Context context) {
        super(context);
        init(context, null, 0);
    }

    public My_Ui_TagEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public My_Ui_TagEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        res = mContext.getResources();
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.My_Ui_TagEdit, defStyleAttr, 0);
        // Each hasValue guard leaves its field null when the attribute is absent, so the later
        // isEmpty checks skip it.
        if (typedArray.hasValue(R.styleable.My_Ui_TagEdit_tag_text)) {
            txtStr = typedArray.getString(R.styleable.My_Ui_TagEdit_tag_text);
        }
        if (typedArray.hasValue(R.styleable.My_Ui_TagEdit_tag_edit_text)) {
            editStr = typedArray.getString(R.styleable.My_Ui_TagEdit_tag_edit_text);
        }
        if (typedArray.hasValue(R.styleable.My_Ui_TagEdit_tag_edit_hint)) {
            editHintStr = typedArray.getString(R.styleable.My_Ui_TagEdit_tag_edit_hint);
        }
        // Recycling returns the array to the shared pool, so it must come after the last read from
        // it.
        typedArray.recycle();
        // attachToRoot true adds the inflated views as children of this layout, which is what lets
        // findViewById below find them.
        LayoutInflater.from(context)
                .inflate(R.layout.layout_myui_tagedit, this, true);
        txtTag = (TextView) findViewById(R.id.myui_tagedit_tag);
        inputEdit = (EditText) findViewById(R.id.myui_tagedit_input);
        if (!TextUtils.isEmpty(txtStr)) {
            txtTag.setText(txtStr);
        }
        if (!TextUtils.isEmpty(editStr)) {
            inputEdit.setText(editStr);
        }
        if (!TextUtils.isEmpty(editHintStr)) {
            inputEdit.setHint(editHintStr);
        }
    }
    /**
     * Passes the hint text and size on to StaticMethod.setHintSize in that order, so how the size
     * is applied is decided by that helper.
     */
    public void setEditHint(int size,String strHint){
        StaticMethod.setHintSize(strHint, size, inputEdit);
    }

    public void setEnable(boolean isEnable){
        inputEdit.setEnabled(isEnable);
    }
    public String getText() {
        return inputEdit.getText().toString();
    }
    /**
     * A null or empty argument clears the label to an empty string instead of keeping the previous
     * text.
     */
    public void setTagText(String txtStr) {
        if (TextUtils.isEmpty(txtStr)) {
            txtTag.setText("");
        }else {
            txtTag.setText(txtStr);
        }
    }
    /**
     * Same pattern as setTagText: null or empty input clears the field.
     */
    public void setText(String txtStr) {
        if (TextUtils.isEmpty(txtStr)) {
            inputEdit.setText("");
        }else {
            inputEdit.setText(txtStr);
        }
    }
    /**
     * type takes android.text.InputType values, for example InputType.TYPE_CLASS_NUMBER for a
     * numeric keyboard.
     */
    public void setInputEditType(int type){
        inputEdit.setInputType(type);
    }
}
