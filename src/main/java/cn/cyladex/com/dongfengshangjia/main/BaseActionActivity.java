package cn.cyladex.com.dongfengshangjia.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;

/**
 * A mall screen of one page: a head with the back text txtLeft and a title, the page fragment in
 * the middle and an optional bottom bar. Subclasses build it in loadViewLayout, then
 * mfindViewById. The page (a BaseScrollFragment) calls setTitle and backFragment on it.
 */
public abstract class BaseActionActivity extends BaseActivity {
    public TextView txtLeft;
    private TextView txtHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBar();
        setContentView(R.layout.activity_base_action);
        txtLeft = (TextView) findViewById(R.id.main_left);
        txtHead = (TextView) findViewById(R.id.main_center);
        txtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadViewLayout();
        mfindViewById();
    }

    public void setHeadCentertText(String text) {
        txtHead.setText(text);
    }

    /** The commit runs after onCreate, so the page's views are made once the bottom bar exists. */
    public void setMContentView(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_action_content, fragment).commit();
    }

    public void setBottomView(int layoutRes) {
        getLayoutInflater().inflate(layoutRes, (ViewGroup) findViewById(R.id.layout_action_bottom));
    }

    public abstract void loadViewLayout();

    public abstract void mfindViewById();

    public abstract void setTitle(String title);

    public abstract void addFrament(Fragment fragment, String tag);

    public abstract void showFrament(int casePositon);

    public abstract void showFrament(int casePositon, Bundle data);

    public abstract void backFragment(String currentTag);
}
