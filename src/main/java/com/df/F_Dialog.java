/*
 * Configurable dialog fragment. Builder writes the title, message, button labels, click handlers,
 * visibility flags and an optional content view into the fields of a new instance, and
 * onCreateView applies them once the layout is inflated. Builder also stores the instance in its
 * own df field so that click callbacks can pass the dialog back. The close and left buttons stop
 * any child progress dialog and dismiss; the right button reports to onDfListener unless a right
 * handler replaces it. Touches outside the inner layout dismiss the dialog.
 */
package com.df;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.belvinex.R;

@SuppressLint("ValidFragment")
public class F_Dialog extends DialogFragment {
    private F_Dialog FDialog = this;
    private FrameLayout layoutInfo;
    private TextView txtTitle, txtInfo, txtright, txtLeft;
    private String titleStr, infoMsg, txtLeftStr, txtRightStr;
    private boolean showLeft = true, showRight = true;
    private View viewInfo;
    /**
     * Set to this same instance only by Builder; listeners receive this value as their dialog
     * argument.
     */
    private F_Dialog df;
    private FragmentManager fm;
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this.getActivity();
        // Progress dialogs are shown through the child fragment manager, so they belong to this
        // dialog rather than to the activity.
        fm = getChildFragmentManager();
        setStyle(STYLE_NORMAL, R.style.stytle_t50);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.df_base, container, true);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtInfo = (TextView) view.findViewById(R.id.txt_info);
        txtLeft = (TextView) view.findViewById(R.id.txt_left);
        txtright = (TextView) view.findViewById(R.id.txt_right);
        layoutInfo = (FrameLayout) view.findViewById(R.id.layout_info);

        canceledOnTouchOutside(view);

        view.findViewById(R.id.img_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopProgressDialog();
                dfCancle();

            }
        });

        // This default close handler is replaced when a left listener was given, because
        // setOnClickLeft installs a new listener on the same view below.
        view.findViewById(R.id.txt_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopProgressDialog();
                dfCancle();

            }
        });

        // This default reports a confirm to onDfListener; setOnClickRight replaces it when a right
        // listener was supplied through Builder.
        txtright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDfListener != null) {
                    onDfListener.onDfListenerSure(df, true);
                }
            }
        });

        // The setters run after the default click listeners so that handlers from the builder
        // override them; null or empty strings keep the layout's own text.
        setTitleStr(titleStr);
        setInfoStr(infoMsg);
        setOnClickLeft(txtLeftStr);
        setOnClickRight(txtRightStr);
        setShowBtn(showLeft, showRight);
        setLayoutInfo(viewInfo);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * dialog 取消事件
     */
    public void dfCancle() {
        dismiss();
    }


    private void setTitleStr(String txt) {
        if (txt != null && !txt.isEmpty()) {
            txtTitle.setText(txt);
        }
    }

    private void setInfoStr(String txt) {
        if (txt != null && !txt.isEmpty()) {
            txtInfo.setText(txt);
        }

    }


    private OnBaseDialogListener onClickListenerLeft;

    private void setOnClickLeft(String txt) {
        if (txt != null && !txt.isEmpty()) {
            txtLeft.setText(txt);
        }
        if (onClickListenerLeft != null) {
            txtLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListenerLeft != null) {
                        onClickListenerLeft.onClick(df);
                    }
                }
            });

        }

    }


    private OnBaseDialogListener onClickListenerRight;

    private void setOnClickRight(String txt) {
        if (txt != null && !txt.isEmpty()) {
            txtright.setText(txt);
        }

        if (onClickListenerRight != null) {
            txtright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListenerRight != null) {
                        onClickListenerRight.onClick(df);
                    }
                }
            });
        }
    }

    private void setLayoutInfo(View view) {
        if (view != null) {
            // Replaces whatever the layout put in layout_info with the supplied view; a null view
            // leaves the layout's content as it is.
            layoutInfo.removeAllViews();
            layoutInfo.addView(view);
        }

    }

    private void setShowBtn(boolean showLeft, boolean showRight) {
        txtLeft.setVisibility(showLeft ? View.VISIBLE : View.GONE);
        txtright.setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    /**
     * Dismisses on any touch whose point lies outside the view with id layout, as judged by
     * StaticMethod.inRangeOfView; returning false lets the touch go on to other handlers.
     */
    public void canceledOnTouchOutside(View v) {
        final View layout = v.findViewById(R.id.layout);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isdim = StaticMethod.inRangeOfView(layout, event);
                if (!isdim) {
                    dismiss();
                }
                return false;
            }
        });

    }

    public interface OnDfListener {
        void onDfListenerSure(F_Dialog df, boolean isSure);
    }


    public interface OnBaseDialogListener {
        void onClick(F_Dialog df);
    }

    //--------loadDf
    private ProgressDialog_F DFprogress;

    /**
     * 开启载入 Dialog
     */
    public void startProgressDialog() {
        // Stops any earlier progress dialog first so that only one is tracked; show uses the child
        // manager set in onCreate, so this must be called after onCreate.
        F_Dialog.this.stopProgressDialog();
        DFprogress = new ProgressDialog_F();
        DFprogress.show(fm, "DF_progress");
    }

    /**
     * 关闭载入  dialog
     */
    public void stopProgressDialog() {
        // The null check makes repeated calls harmless, and clearing the field keeps the same
        // dialog from being dismissed twice.
        if (DFprogress != null) {
            DFprogress.dismiss();
            DFprogress = null;
        }
    }


    //-----------------setOnDfListener
    public OnDfListener onDfListener;

    public void setOnDfListener(OnDfListener onDfListener) {
        this.onDfListener = onDfListener;
    }

    /**
     * 构建器构建dialog
     */
    public static class Builder {
        /**
         * Builder writes straight into the dialog's fields before it is shown; onCreateView reads
         * them when the view is built, so changes made afterwards do not reach an already built
         * view.
         */
        F_Dialog df;

        public Builder() {
            df = new F_Dialog();
            // Points the dialog's df field at itself so that listeners receive this instance.
            df.df = df;
        }

        public Builder setTitle(String title) {
            df.titleStr = title;
            return this;
        }

        public Builder setInfo(String infoMsg) {
            df.infoMsg = infoMsg;
            return this;
        }

        public Builder setOnDfListener(OnDfListener onDfListener) {
            df.setOnDfListener(onDfListener);
            return this;
        }

        public Builder setClickLeft(String txt, OnBaseDialogListener onClickListener) {
            df.txtLeftStr = txt;
            df.onClickListenerLeft = onClickListener;
            return this;
        }

        public Builder setClickRight(String txt, OnBaseDialogListener onClickListener) {
            df.txtRightStr = txt;
            df.onClickListenerRight = onClickListener;
            return this;
        }

        public Builder setLayoutInfo(View view) {
            df.viewInfo = view;
            return this;
        }

        /**
         * Both flags default to true; false hides the button with GONE, so it takes no space.
         */
        public Builder setBtnShow(boolean left, boolean right) {
            df.showLeft = left;
            df.showRight = right;
            return this;
        }

        public F_Dialog builder() {
            return df;
        }

    }

}
