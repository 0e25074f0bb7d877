/*
 * Header widget showing an image, a name and a details line, inflated from layout_videotype_data.
 * The two-argument constructor reads title_img, title_name and title_details through init, then
 * initUi inflates the layout and applies whichever values were set; the one-argument constructor
 * delegates to it with null attrs. Later the setters replace the texts, or load the image either
 * from a URL through StaticMethod.showImg or from a resource id. Clicks on the image go to an
 * optional OnUiTitle2Listener.
 */
package com.belvinex.cn.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.belvinex.cn.app.AnimateFirstDisplayListener;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.belvinex.R;

public class My_Ui_title_2 extends LinearLayout {

    private String details, name;

    /**
     * Decoded from the title_img resource; it stays null when that attribute is absent.
     */
    private Bitmap imageBitmap;

    /**
     * Public, so callers can reach the text views directly as well as through the setters.
     */
    public TextView txtVideoTypeDetails, txtVideoTypeName;

    private ImageView imgVideoType;

    private Context mContext;

    private OnUiTitle2Listener onUiTitle2Listener;


    public My_Ui_title_2(Context context) {
        this(context, null);
    }

    public My_Ui_title_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initUi(context);
    }

    public My_Ui_title_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only attributes present in the XML are visited, so missing ones leave their fields null.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.My_Ui_title_2);
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);
            switch (attr) {
                case R.styleable.My_Ui_title_2_title_img:
                    // decodeResource turns the referenced drawable resource into a full Bitmap in
                    // memory.
                    imageBitmap = BitmapFactory.decodeResource(getResources(), array.getResourceId(attr, 0));
                    break;
                case R.styleable.My_Ui_title_2_title_details:
                    details = array.getString(attr);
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

    /**
     * Must follow init, because it applies the fields init filled; null or empty values are
     * skipped so the layout defaults remain.
     */
    private void initUi(Context context) {
        mContext = context;
        LayoutInflater.from(context)
                .inflate(R.layout.layout_videotype_data, this, true);
        imgVideoType = (ImageView) findViewById(R.id.video_type_img);
        txtVideoTypeName = (TextView) findViewById(R.id.video_type_name);
        txtVideoTypeDetails = (TextView) findViewById(R.id.video_type_details);
        if (imageBitmap != null) {
            imgVideoType.setImageBitmap(imageBitmap);
        }
        if (!TextUtils.isEmpty(name)) {
            txtVideoTypeName.setText(name);
        }
        if (!TextUtils.isEmpty(details)) {
            txtVideoTypeDetails.setText(details);
        }
        // The listener is read at click time, so one set after construction still takes effect.
        imgVideoType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onUiTitle2Listener != null){
                    onUiTitle2Listener.onVideoTypeListener(imgVideoType);
                }
            }
        });
    }


    /**
     * Unlike the values applied at construction, these setters apply the given text without any
     * emptiness check.
     */
    public void setTxtVideoTypeName(String name) {
        txtVideoTypeName.setText(name);
    }

    public void setTxtVideoTypeDetails(String details) {
        txtVideoTypeDetails.setText(details);
    }

    /**
     * Hands the URL and DisplayImageOptions to StaticMethod.showImg together with an
     * AnimateFirstDisplayListener, so how loading and display happen is up to that helper.
     */
    public void setImgVideoType(String imgUrl, DisplayImageOptions options) {
        StaticMethod.showImg(imgUrl, imgVideoType, options, new AnimateFirstDisplayListener(), 2);
    }

    /**
     * Here imgUrl is a drawable resource id, passed straight to setImageResource.
     */
    public void setImgVideoType(int imgUrl) {
        imgVideoType.setImageResource(imgUrl);
    }
    public void setOnUiTitle2Listener(OnUiTitle2Listener onUiTitle2Listener){
        this.onUiTitle2Listener = onUiTitle2Listener;
    }

    public interface OnUiTitle2Listener {
        void onVideoTypeListener(ImageView imgVideoType);
    }
}
