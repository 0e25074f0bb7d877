/*
 * A confirmation dialog fragment whose content is a Bundle carrying a title and a message.
 * `getViewHolder` supplies an inner holder that inflates the df_sure layout, hides its bottom
 * section, and wires two dismiss controls: the close icon and the left text. Each control first
 * notifies `onDfListener` when one is set, then dismisses the dialog through `dfCancle`. The left
 * text also stops any progress dialog before dismissing. `refreshView` copies the Bundle's "title"
 * and "msg" strings into the two text views.
 */
package cn.cyladex.com.df;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.BaseDf;
import com.base.BaseViewHolder;
import com.belvinex.cn.belvinex.R;

@SuppressLint("ValidFragment")
public class DF_Sure extends BaseDf<Bundle> {

    private DF_Sure dfSure = this;

    public DF_Sure() {
        super();
    }

    public DF_Sure(Bundle info) {
        super(info);
    }

    @Override
    public BaseViewHolder getViewHolder() {
        // The holder is built with the activity the fragment is currently attached to as its
        // context.
        return new ViewHolder(getActivity());
    }

    public class ViewHolder extends BaseViewHolder<Bundle> {
        ViewHolder viewHolder = this;
        TextView txtTitle;
        TextView txtright;
        TextView txtInfo;

        public ViewHolder(Context mContext) {
            super(mContext);
        }

        @Override
        public View initView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.df_sure, null);
            View viewBottom = view.findViewById(R.id.layout_bottom);
            txtTitle = ((TextView) view.findViewById(R.id.txt_title));
            txtInfo = ((TextView) view.findViewById(R.id.txt_info));
            txtright = (TextView) view.findViewById(R.id.txt_right);
            viewBottom.setVisibility(View.GONE);
            canceledOnTouchOutside(view);
            view.findViewById(R.id.img_colse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; with none set, the dialog still closes.
                    if (onDfListener != null) {
                        onDfListener.onDfListenerCancle();
                    }
                    dfCancle();
                }
            });
            view.findViewById(R.id.txt_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDfListener != null) {
                        onDfListener.onDfListenerCancle();
                    }
                    // Only the left control stops the progress dialog; the close icon skips this
                    // step.
                    stopProgressDialog();
                    dfCancle();
                }
            });
            return view;
        }

        @Override
        public void refreshView(Bundle detailInfos) {
            // Absent keys fall back to an empty string, so a missing title or message clears the
            // text. The Bundle itself must be non-null.
            txtTitle.setText(detailInfos.getString("title",""));
            txtInfo.setText(detailInfos.getString("msg",""));
        }
    }

    /**
     * Both click handlers close the dialog through this method.
     */
    private void dfCancle() {
        dismiss();
    }

}
