/*
 * Detail page that hosts a web child fragment in its content area and offers a drop-down menu of
 * content types. onCreate reads the page id, tag and back case from the arguments and fills the
 * type list. onCreateView sets the bar icon, creates the web child and wires its callbacks. Web
 * progress drives this page's progress bar, and a link tapped in the web child opens a new
 * instance of this page on the activity's main layout. Picking the image type from the menu lays
 * an image fragment over the web child in the same container.
 */
package com.belvinex.cn.index;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.main.BaseFragment;
import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.myadapter.TypeAdapter;
import com.belvinex.cn.belvinex.R;

import java.util.ArrayList;
import java.util.List;

public class Index_Details_F extends BaseFragment {
    private Bundle data;

    private Resources res;
    /**
     * Page id from KEY_id. It selects the type list and the click handling, and any value other
     * than 1 uses the defaults.
     */
    private int id;
    private int fCase;
    private PopupWindow pw;
    private String TAG="Index_Details_F";
    private TypeAdapter typeAdapter;
    /**
     * Shared by the adapter and the popup click handler, so a position in the popup is also a
     * position in this list.
     */
    private List<TypeModel> typeModels;

    private FragmentManager fmChild;


    public static Index_Details_F newInstance(Bundle data) {
        Index_Details_F pageF = new Index_Details_F();
        pageF.setArguments(data);
        return pageF;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        fmChild=getChildFragmentManager();
        // mContext must already be non-null here, since init runs from onCreate.
        res=mContext.getResources();
        // This string is the fallback tag when there are no arguments or no KEY_tag.
        tag=res.getString(R.string.menu_test_1);
        data = getArguments();
        if (data != null) {
            id=getArguments().getInt("KEY_id", 0);
            tag=getArguments().getString("KEY_tag",tag);
            fCase=getArguments().getInt("KEY_back_case",0);
        }

        typeModels = new ArrayList<>();
        // The adapter gets the list while it is still empty, and initType then fills that same
        // instance.
        typeAdapter = new TypeAdapter(mContext, typeModels);
        initType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.f_index_details,container,false);
        initUi();
        return view;
    }

    @Override
    public void initUi() {
        super.initUi();
        // setCompoundDrawables uses the bounds exactly as set, so they are given the intrinsic
        // size first, or the icon would not show.
        Drawable drawable= getActivity().getResources().getDrawable(R.mipmap.menu_1);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        menuTxt.setCompoundDrawables(null,null,drawable,null);
        menuTxt.setCompoundDrawablePadding(10);

        // The child gets the same arguments, so it sees the same id, tag and back case.
        Web_Details_F web_Details_f = Web_Details_F.newInstance(data);

        progressBar.setVisibility(View.VISIBLE);

        web_Details_f.setOnWebProgressChanged(new Web_Details_F.OnWebProgressChanged() {
            @Override
            public void onWebProgressChanged(int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onWebUrlChanged(Bundle data) {
                // Each tapped link adds a new page on top of the activity's main layout with a
                // back stack entry, so back returns here. The bundle comes from the web child and
                // carries back case 1 and the URL.
                getActivity().getSupportFragmentManager()
                        .beginTransaction().add(R.id.main_layout,
                        Index_Details_F.newInstance(data),
                        "Web_Details_F_url")
                        .addToBackStack("Web_Details_F_url")
                        .commit();
            }
        });
        // Uses the child manager, so the web child follows this fragment's lifecycle. Replace
        // takes out a child that the manager restored, which has no listener.
        fmChild.beginTransaction().replace(R.id.framelayout_index_details, web_Details_f).commit();
    }

    @Override
    public void setBarBack() {
        mListener.backFragment(TAG);
    }

    @Override
    public void setBarRight() {
        showTypePW(menuTxt);
    }

    private void showTypePW(View view){
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        LinearLayout contentView = (LinearLayout) inflater.inflate(
                R.layout.pw_type_list,
                null, true);

        // 150 dp is converted to pixels for the popup width, and the height wraps the list.
        int width= StaticMethod.dip2px(mContext, 150);
        // The last argument makes the popup focusable, so it takes touches and key events while it
        // is open.
        pw=new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT,true);

        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setOutsideTouchable(false);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        pw.showAsDropDown(view, 0, 0);
        pw.update();

        // Passes the same list the adapter already holds.
        typeAdapter.refreshData(typeModels);

        ListView lv = (ListView) contentView.findViewById(R.id.pw_type_list);
        lv.setAdapter(typeAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {

                // position indexes typeModels directly, which works because the adapter shows that
                // list in order.
                BugLog.MyLog("分类：","position:"+position+typeModels.get(position).getTag());
                setOnTypeItemClick(typeModels.get(position).getId());
                pw.dismiss();
            }
        });
    }

    private void setOnTypeItemClick(int type_id) {
        // Switches on the page id field, not on the tapped type id, which is only passed through.
        switch (id){
            case 1:
                break;
            default:
                setOnClickDefaultType(type_id);
                break;
        }
    }

    private void initType() {
        switch (id){
            case 1:
                break;
            default:
                initDefaulType();
                break;
        }
    }

    /**
     * 设置Item监听
     * @param id    分类Id
     */
    private void setOnClickDefaultType(int id) {
        // The parameter shadows the page id field, so the switch below is on the type id. Example:
        // tapping the second menu row passes type id 2 and takes the image branch.
        Bundle data = new Bundle();
        FragmentTransaction ft = fmChild.beginTransaction();
        switch (id){
            case 1:
                data.putString("KEY_tag", "map_path.pdf");
                break;
            case 2:
                // Found by tag, so repeated taps reuse one image fragment instead of stacking new
                // ones.
                Image_show_F image_show_F=(Image_show_F) fmChild.findFragmentByTag("Image_show_F");
                if (image_show_F==null){
                    image_show_F=Image_show_F.newInstance(data);
                }
                // hideF hides every child, this one included. The show commit is queued after
                // those hides, so it ends as the only visible child.
                if (image_show_F.isAdded()){
                    hideF();
                    ft.show(image_show_F).commit();
                }else {
                    // The first add goes on top of the web child in the same container with a back
                    // stack entry, so back removes it again.
                    ft.add(R.id.framelayout_index_details, image_show_F, "Image_show_F")
                            .addToBackStack("Image_show_F")
                            .commit();
                }
                break;
            default:
                break;
        }
    }

    private void hideF() {
        List<Fragment> childFs = fmChild.getFragments();
        // getFragments can hold null entries, which the check skips. Each child is hidden in its
        // own transaction.
        for (int i = 0; i < childFs.size(); i++) {
            Fragment f = childFs.get(i);
            if (f != null) {
                fmChild.beginTransaction().hide(f).commit();
                BugLog.MyLog("Index—2—details:child", f.getTag() + ":hide:" + f.isHidden());
            }
        }
    }

    private void initDefaulType() {
        // Clearing first keeps repeated calls from duplicating entries.
        typeModels.clear();
        TypeModel typeModel=new TypeModel();
        // Type ids 1 to 4 reach setOnClickDefaultType. Only 2 adds or shows a fragment, and 3 and
        // 4 fall to the default case.
        typeModel.setId(1);
        typeModel.setTag("pdf");
        typeModels.add(typeModel);

        TypeModel typeModel2=new TypeModel();
        typeModel2.setId(2);
        typeModel2.setTag("图片");
        typeModels.add(typeModel2);

        TypeModel typeModel3=new TypeModel();
        typeModel3.setId(3);
        typeModel3.setTag("***");
        typeModels.add(typeModel3);

        TypeModel typeModel4=new TypeModel();
        typeModel4.setId(4);
        typeModel4.setTag("***");
        typeModels.add(typeModel4);
    }

}
