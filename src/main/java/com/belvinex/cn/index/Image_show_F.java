/*
 * Shows one bitmap decoded from the bundled assets in a draggable image view, sized to the usable
 * screen area. onCreate reads the KEY_id argument and the window width and height, and
 * onCreateView inflates the layout and decodes the image. A global layout listener then measures
 * the status bar and passes the remaining height and the width to the view. That height can only
 * be known once the window has been laid out, which is why it is set from the listener rather than
 * during creation.
 */
package com.belvinex.cn.index;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.myview.DragImageView;
import com.belvinex.cn.belvinex.R;

import java.io.InputStream;

public class Image_show_F extends Fragment {
    private Context mContext;
    private View view;
    private DragImageView dragImageView;
    private int state_height;// 状态栏高度
    private int window_width;// 窗口宽度
    private int window_height;// 窗口高度
    /**
     * Defaults to 0 when there are no arguments or no KEY_id.
     */
    private int id=0;
    private Bundle data;
    private ViewTreeObserver viewTreeObserver;

    public static Image_show_F newInstance(Bundle data) {
        Image_show_F pageF = new Image_show_F();
        pageF.setArguments(data);
        return pageF;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mContext=getActivity();
        data = getArguments();
        if (data != null) {
            id = getArguments().getInt("KEY_id", 0);
        }
        // Index 0 is taken as the width and index 1 as the height.
        int[] wmWidthHeight = StaticMethod.wmWidthHeight(mContext);
        window_width = wmWidthHeight[0];
        window_height= wmWidthHeight[1];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.details_img_f,container,false);
        initUi();
        return view;
    }

    public void initUi() {
        dragImageView = (DragImageView) view.findViewById(R.id.details_dragimg);
        Bitmap bmp = ReadBitmapById(mContext, "img.jpg");
        dragImageView.setImageBitmap(bmp);
        dragImageView.setmActivity(getActivity());

        viewTreeObserver = dragImageView.getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener runs on every layout pass, and the zero check makes the
                        // size be set only once, on the first pass that sees a nonzero status bar
                        // top. Example: a window height of 1920 and a frame.top of 72 give a
                        // screen height of 1848.
                        if (state_height == 0) {
                            // 获取状况栏高度
                            Rect frame = new Rect();
                            getActivity().getWindow().getDecorView()
                                    .getWindowVisibleDisplayFrame(frame);
                            state_height = frame.top;
                            dragImageView.setScreen_H(window_height -
                                    state_height);
                            dragImageView.setScreen_W(window_width);
                        }

                    }
                });
    }

    /**
     * 方法描述：根据文件名从assets读取图片文件的流
     *
     * @param context
     *            Context
     * @param name
     *            String
     * @return Bitmap
     */
    public static Bitmap ReadBitmapById(Context context, String name) {
        // RGB_565 stores two bytes per pixel instead of four, which halves the memory for an image
        // that has no alpha.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        // Reads through the class loader under an assets/ prefix, so name is a path relative to
        // the assets folder.
        InputStream is = context.getClass().getClassLoader()
                .getResourceAsStream("assets/" + name);
        return BitmapFactory.decodeStream(is, null, opt);
    }
}
