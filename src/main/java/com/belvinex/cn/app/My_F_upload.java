/*
 * Lets the user pick a photo from the gallery or take one with the camera, crops it to a square,
 * saves it as a JPEG and uploads it with the current user id. The chosen file path lives in
 * uploadImgFile. onClick sets it before any picker starts, and onActivityResult then crop and
 * saveImage all write to that same file. Upload callbacks from UploadUtil are turned into Messages
 * on mHandler, which opens and closes the progress dialog and hands the server reply to
 * loadImgResult. A reply with status 1 finishes the host activity.
 */
package com.belvinex.cn.app;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.model.Enum_Dir;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.tools.UploadUtil;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class My_F_upload extends BaseFragment implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
    private String TAG = "My_F_upload";
    private ImageView imgUpload;
    private TextView picture = null;                    // 相册
    private TextView takePicture = null;            // 相机
    private TextView upload = null;                         // 上传
    private TextView uploadCancle = null;          // 取消上传

    /**
     * Codes for the Message "what" field that mHandler switches on, apart from NONE, which is
     * compared with the activity result code.
     */
    private static final int NONE = 0;
    public static final int TO_UPLOAD_FILE = 1;
    public static final int UPLOAD_FILE_DONE = 2;  // 上传服务器响应回调
    public static final int TO_SELECT_PHOTO = 3;    // 选择图片标识
    public static final int UPLOAD_INIT_PROCESS = 4;// 上传初始化
    public static final int UPLOAD_IN_PROCESS = 5;  // 上传中
    /**
     * Bundle key that a TO_UPLOAD_FILE message must use to carry the file path.
     */
    private static final String KEY_file_path = "file_path";
    private File dir = null;
    /**
     * 照片地址
     */
    private File uploadImgFile;
    /**
     * 照片文件名
     */
    private String uploadImgName;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private Resources resources;
    private String imgurl;
    private String userId;
    private Bundle data;
    private ParserJsonManager parserJsonManager;


    /**
     * The arguments may hold an image address under "KEY_url", which init reads and initUi shows
     * as the current picture.
     */
    public static My_F_upload newInstance(Bundle data) {
        My_F_upload fragment = new My_F_upload();

        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * mContext is used here to build the parser, so it must already be set by the base fragment
     * before onCreate reaches this point.
     */
    private void init() {
        data = getArguments();
        if (data != null) {
            imgurl = data.getString("KEY_url");
        }

        resources = getResources();
        tag = resources.getString(R.string.upload_upload);
        parserJsonManager = new ParserJsonManager(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_f_upload, container, false);
        initUi();
        return view;
    }

    @Override
    public void initUi() {
        super.initUi();
        imgUpload = (ImageView) view.findViewById(R.id.my_f_upload);
        picture = (TextView) view.findViewById(R.id.upload_picture);
        takePicture = (TextView) view.findViewById(R.id.upload_takepicture);
        upload = (TextView) view.findViewById(R.id.upload_upload);
        uploadCancle = (TextView) view.findViewById(R.id.upload_cancle);

        picture.setOnClickListener(this);
        takePicture.setOnClickListener(this);
        upload.setOnClickListener(this);
        uploadCancle.setOnClickListener(this);


        // If FileUtils finds no file for imgurl, nothing is shown. If the directory lookup throws,
        // the image is shown anyway, straight from imgurl.
        try {
            dir = SDCardUtils.getDirFile(Enum_Dir.DIR_img);
            File file = FileUtils.getImgFile(imgurl);
            if (file != null) {
                ImageLoader.getInstance().displayImage(imgurl, imgUpload);
            }
        } catch (CustomExce customExce) {
            customExce.printStackTrace();
            ImageLoader.getInstance().displayImage(imgurl, imgUpload);
        }
    }

    @Override
    public void setBarBack() {
    }

    @Override
    public void setBarRight() {
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // UploadUtil reports its progress through these three callbacks, and each one only posts a
        // Message, so all dialog and UI work runs in mHandler.handleMessage.
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUploadProcess(int uploadSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_IN_PROCESS;
        msg.arg1 = uploadSize;
        mHandler.sendMessage(msg);
    }

    @Override
    public void initUpload(int fileSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_INIT_PROCESS;
        msg.arg1 = fileSize;
        mHandler.sendMessage(msg);
    }

    /**
     * Three request codes arrive here in turn: 19 from the gallery, PHOTO_GRAPH from the camera
     * and PHOTO_RESOULT from the crop screen. The first two lead to crop, which in turn leads to
     * the third.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BugLog.MyLog("头像上传：", "requestCode:" + requestCode + "\tresultCode:" + resultCode);
        // A result code of 0, which Android uses for a cancelled activity, ends handling before
        // any branch runs.
        if (resultCode == NONE) {
            return;
        }
        // 从相簿返回的数据
        if (requestCode == 19) {
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }
        }// 从相机返回的数据
        else if (requestCode == Common.PHOTO_GRAPH) {
            // The camera has already written to uploadImgFile through EXTRA_OUTPUT, so only the
            // directory is checked here before that file is cropped.
            try {
                if (SDCardUtils.getDirFile(Enum_Dir.DIR_img) == null) {
                    StaticMethod.showInfo(mContext, mContext.getResources().getString(R.string.sd_err));
                } else {
                    crop(Uri.fromFile(uploadImgFile));
                }
            } catch (CustomExce customExce) {
                customExce.printStackTrace();
                StaticMethod.showInfo(mContext, mContext.getResources().getString(R.string.sd_err));
            }

        }
        // 裁剪后返回的数据
        else if (requestCode == Common.PHOTO_RESOULT) {
            BugLog.MyLog("头像上传裁剪：", uploadImgFile.getAbsoluteFile() + "\t" + (data != null));
            // The crop screen was asked for return-data, so its bitmap comes back in the "data"
            // extra and is written over uploadImgFile before it is shown from the local file.
            if (data != null) {
                Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                saveImage(bitmap, uploadImgFile.getAbsoluteFile() + "");
                ImageLoader.getInstance().displayImage("file://" + uploadImgFile.getAbsolutePath(), imgUpload);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取文件名
     */
    private String getImgName() {
        // Gives "head" followed by the current time in milliseconds and ".jpeg", so a new name is
        // made on each pick or capture.
        return "head" + System.currentTimeMillis() + ".jpeg";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_picture:
                // Both picker branches point uploadImgFile at a new file in dir before they start,
                // because the crop and save steps later write into that file.
                uploadImgName = getImgName();
                uploadImgFile = new File(dir, uploadImgName);
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                getActivity().startActivityForResult(intent, 19);
                break;
            case R.id.upload_takepicture:
                uploadImgName = getImgName();
                uploadImgFile = new File(dir, uploadImgName);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uploadImgFile));
                getActivity().startActivityForResult(cameraIntent, Common.PHOTO_GRAPH);
                break;
            case R.id.upload_upload:
                // Upload does nothing until a gallery pick or a camera capture has set
                // uploadImgFile.
                if (uploadImgFile != null) {
                    toUploadFile(uploadImgFile.getPath());
                }
                break;
            case R.id.upload_cancle:
                getActivity().finish();
                break;
        }
    }

    /**
     * 等待对话框
     */
    private ProgressDialog_F showDialog;

    /**
     * The dialog is made once and reused until stopProgressDialog clears it, so the next upload
     * builds a new one.
     */
    private void startProgressDialog() {
        if (showDialog == null) {
            showDialog = new ProgressDialog_F();
            showDialog.setOnDismissListener(new ProgressDialog_F.OnDismissListener() {

                @Override
                public void onDismissListener() {
                    BugLog.MyLog("头像上传：", "取消进度对话框ProgressDialog_F");
                }
            });
        }
        showDialog.show(getActivity().getSupportFragmentManager(), "ProgressDialog_F");
    }

    /**
     * 关闭等待对话框
     */
    private void stopProgressDialog() {
        // Setting the field to null after dismiss lets startProgressDialog build a new dialog and
        // attach a new listener.
        if (showDialog != null) {
            showDialog.dismiss();
            showDialog = null;
        }
    }

    /**
     * 保存 头像
     *
     * @param photo
     * @param spath
     */
    public static void saveImage(Bitmap photo, String spath) {
        try {
            // The false flag overwrites any existing file. The bitmap is written as JPEG at
            // quality 80, and any exception is only printed.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(spath, false));
            photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // Asks the crop activity for a 1:1 square scaled to 250 by 250 pixels. It writes the
        // result to uploadImgFile and also returns the bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("output", Uri.fromFile(uploadImgFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        // Unlike the picker intents, this one is started from the fragment itself, and its result
        // comes back under PHOTO_RESOULT.
        startActivityForResult(intent, Common.PHOTO_RESOULT);
    }

    /**
     * 上传文件
     *
     * @param picPath
     */
    private void toUploadFile(String picPath) {
        // The fragment registers itself as listener on the shared UploadUtil instance before each
        // upload, so the progress callbacks come back here.
        if (picPath != null) {
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

            String member_id = MyApplication.getUid();
            // The host comes from the system property "belvinex.upload.host" or the built-in
            // default, and the user id from MyApplication is appended as the uid query value. The
            // file is sent under the form field "pic".
            String url = System.getProperty("belvinex.upload.host", "http://api.videoapp.example/")
                    + "App/Member/update?key=YOUR_API_KEY&uid=" + member_id;
            uploadUtil.uploadFile(picPath, "pic", url, null);
        }
    }

    public void loadImgResult(String result, int responseCode) {
        BugLog.MyLog("头像上传完成---》文件：result", "" + result);
        try {
            // Appending "" turns a null result into the text "null", which then fails to parse and
            // ends in the JSONException branch.
            JSONObject json = new JSONObject(result + "");
            String msgs = json.getString("info");
            // A status of 1 closes the host activity. Any other status shows the server's "info"
            // text.
            if (json.getInt("status") == 1) {
                getActivity().finish();
            } else {
                StaticMethod.showInfo(mContext, msgs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TO_UPLOAD_FILE, UPLOAD_INIT_PROCESS, UPLOAD_IN_PROCESS and UPLOAD_FILE_DONE are handled
     * below, and the in-progress case only logs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TO_UPLOAD_FILE:
                    String path = msg.getData().getString(KEY_file_path);
                    Log.i("图片上传---》", path);
                    toUploadFile(path);
                    break;
                case UPLOAD_INIT_PROCESS:
                    Log.i("上传初始化---》文件大小：", "" + msg.arg1);
                    startProgressDialog();
                    break;
                case UPLOAD_IN_PROCESS:
                    Log.i("上传进度---》文件大小：", "" + msg.arg1);
                    break;
                case UPLOAD_FILE_DONE:
                    stopProgressDialog();
                    // Only response code 1 passes the reply text on to loadImgResult. Every other
                    // code shows the generic upload error string.
                    if (msg.arg1 == 1) // 返回码:1 成功
                    {
                        loadImgResult(msg.obj.toString(), msg.arg1);
                    } else {
                        StaticMethod.showInfo(mContext, mContext.getResources().getString(R.string.upload_file_err));
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
