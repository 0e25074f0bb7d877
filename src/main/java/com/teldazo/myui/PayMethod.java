/*
 * Builds a vertical list of selectable payment-method rows from the server's payment list and
 * reports the chosen method id to a listener. createPayMethod fetches the list on a background
 * thread but waits for it, then inflates one check row per entry, each followed by a divider. Rows
 * are kept in pays so that a tap can clear every check mark before setting the tapped one. The
 * chosen id goes to the listener set through setOnPayMethodListener, if one is set.
 */
package com.teldazo.myui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.belvinex.R;
import com.teldazo.net.ParserJson;
import com.teldazo.net.RequestCallable;
import com.teldazo.net.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMethod {

    private Context mContext;
    /**
     * The last payment list received with status 1. It stays across calls, so a later failed fetch
     * reuses it.
     */
    JSONArray methodJSONArray;
    /**
     * Id of the most recently tapped row, taken from that row's tag.
     */
    private int methodPay;

    /**
     * Rows built by the latest createPayMethod call, used by the click handler to reset all check
     * marks.
     */
    List<View> pays;
    private OnPayMethodListener onPayMethodListener;

    public PayMethod(Context context) {
        this.mContext=context;
        pays=new ArrayList<View>();
    }

    /* hasYb: whether the payment method with id 9 is offered */
    public LinearLayout createPayMethod(boolean hasYb) {

        FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout mline=new LinearLayout(mContext);
        mline.setOrientation(LinearLayout.VERTICAL);
        mline.setLayoutParams(layoutParams);
        RequestParams params=new RequestParams("index/payment?");
        params.setBaseParser(new ParserJson());
        RequestCallable<JSONObject> callable=new RequestCallable<>(params);
        FutureTask<JSONObject> task=new FutureTask<>(callable);
        // FutureTask runs the request on a new thread, but get below blocks the caller until it
        // finishes, so this method returns only after a reply or a failure.
        new Thread(task).start();
        try {

            JSONObject jsonObject=  task.get();
            // The list is replaced only when status is 1. Otherwise (or with no reply, as after an
            // error status) methodJSONArray keeps whatever an earlier call stored.
            if(jsonObject!=null&&jsonObject.getInt("status")==1){
              methodJSONArray=  jsonObject.getJSONArray("data");
            }
            BugLog.MyLog("支付方式",String.valueOf(jsonObject));
        } catch ( InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no list at all, as when the first call fails, the result is an empty container
        // rather than null.
        if (methodJSONArray == null) {
            return mline;
        }

        LinearLayout.LayoutParams layoutParams1= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.divider));

        // Cleared so that taps in a newly built list never touch rows from an earlier call.
        pays.clear();
        for (int i=0;i<methodJSONArray.length();i++) {
            // If reading the id fails, id stays 0, the row is still built, and its tag becomes 0.
            int id = 0;
            try {
                id = methodJSONArray.getJSONObject(i).getInt("id");
                if(!hasYb&&id==9){
                    continue;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            View v= LayoutInflater.from(mContext).inflate(R.layout.item_check,null);
            TextView txtTitle= (TextView) v.findViewById(R.id.txt_title);
            try {
                txtTitle.setText(methodJSONArray.getJSONObject(i).getString("c_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The tag carries the id to the shared click handler; for example, the row for id 9
            // reports 9 when tapped.
            v.setTag(id);
            pays.add(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i=0;i<pays.size();i++)
                        ((ImageView)pays.get(i).findViewById(R.id.img_check)).setImageResource(R.drawable.icon_check_no);
                    ((ImageView)view.findViewById(R.id.img_check)).setImageResource(R.drawable.icon_check_yes);
                    methodPay= (int) view.getTag();
                    if(null!=onPayMethodListener) onPayMethodListener.onPayMethod(methodPay);
                }
            });
            pays.add(v);
            mline.addView(v);
            View divider = new View(mContext);
            divider.setLayoutParams(layoutParams1);
            divider.setBackgroundColor(ContextCompat.getColor(mContext,R.color.divider));
            mline.addView(divider);
        }

        return mline;
    }

    public interface OnPayMethodListener {
        public void onPayMethod(int method);
    }

    public void setOnPayMethodListener(OnPayMethodListener onPayMethodListener) {
        this.onPayMethodListener = onPayMethodListener;
    }
}
