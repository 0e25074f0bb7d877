/*
 * Title bar widget: a name label and a clickable "more" label with a drawable on its right,
 * inflated from view_top. Every constructor calls initUi, which first reads the title_name,
 * title_details and title_img attributes (declared under the My_Ui_title_2 styleable) through
 * init. It then inflates the layout, fills in the name, and falls back to the R.string.more text
 * and the R.mipmap.more drawable when none was given. Clicks on the more label go to an optional
 * OnUiTitle1Listener registered with setOnUiInfoListener.
 */
package com.belvinex.cn.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;

public class My_Ui_title_1 extends LinearLayout {


    /**
     * Filled from XML attributes; initUi gives more and imageD defaults when the attributes are
     * absent.
     */
    private String more, name;

    private Drawable imageD;

    private TextView txtTile, txtMore;

    private Context mContext;

    private OnUiTitle1Listener onUiTitle1Listener;


    public My_Ui_title_1(Context context) {
        super(context);
        initUi(context, null, 0);
    }

    public My_Ui_title_1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context, attrs, 0);
    }

    public My_Ui_title_1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi(context, attrs, defStyleAttr);
    }


    /**
     * getIndexCount and getIndex list only the attributes actually set in XML, so absent ones are
     * never visited; a null attrs skips reading altogether.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.My_Ui_title_2);
            int count = array.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = array.getIndex(i);
                switch (attr) {
                    case R.styleable.My_Ui_title_2_title_img:
                        // getResourceId falls back to 0 when the value is not a resource
                        // reference; bounds are set here so the drawable can be drawn at its
                        // intrinsic size.
                        imageD = getResources().getDrawable(array.getResourceId(attr, 0));
                        imageD.setBounds(0, 0, imageD.getIntrinsicWidth(), imageD.getIntrinsicHeight());
                        break;
                    case R.styleable.My_Ui_title_2_title_details:
                        more = array.getString(attr);
                        break;
                    case R.styleable.My_Ui_title_2_title_name:
                        name = array.getString(attr);
                        break;
                    default:
                        break;
                }
            }
            array.recycle();
        }
    }

    private void initUi(final Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // init must run before inflation so that name, more and imageD are known when the views
        // are filled.
        init(context, attrs);
        LayoutInflater.from(context)
                .inflate(R.layout.view_top, this, true);
        txtTile = (TextView) findViewById(R.id.top_name);
        txtMore = (TextView) findViewById(R.id.top_more);
        if (!TextUtils.isEmpty(name)) {
            txtTile.setText(name);
        }
        if(TextUtils.isEmpty(more))
            more = getResources().getString(R.string.more);
        // From here on imageD is non-null, which setMore relies on when it sets its bounds.
        if(imageD == null)
            imageD = getResources().getDrawable(R.mipmap.more);
        setMore(more);
        txtMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onUiTitle1Listener != null){
                    onUiTitle1Listener.onUiTitle1More(txtMore);
                }
            }
        });
    }

    /**
     * Null or empty names are ignored, keeping the current title.
     */
    public void setName(String name){
        if(!TextUtils.isEmpty(name)){
            txtTile.setText(name);
        }
    }

    /**
     * setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing without explicit
     * bounds, hence the setBounds call first; the drawable goes on the right of the text.
     */
    public void setMore(String more){
        txtMore.setText(more);
        imageD.setBounds(0, 0, imageD.getIntrinsicWidth(), imageD.getIntrinsicHeight());
        txtMore.setCompoundDrawables(null, null, imageD, null);
    }


    /**
     * The click handler checks for null, so passing null simply removes the listener.
     */
    public void setOnUiInfoListener(OnUiTitle1Listener onUiTitle1Listener){
        this.onUiTitle1Listener = onUiTitle1Listener;
    }

    /**
     * Receives the more label itself on each click.
     */
    public interface OnUiTitle1Listener {
        void onUiTitle1More(TextView txtMore);
    }
}
