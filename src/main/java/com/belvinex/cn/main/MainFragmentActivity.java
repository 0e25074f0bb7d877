/*
 * Hosts the four bottom tabs in R.id.main_layout. setFragmentShow hides the current tab's fragment
 * and shows the requested one; createTab makes a fragment, which is added under its tag only the
 * first time. A static reference lets other code reach the live instance. The activity also relays
 * touch events to registered listeners, opens the video player by id and pushes extra fragments
 * onto the back stack. currentTab and the selected state of the tab views must agree, and
 * setFragmentShow keeps them in step by updating both.
 */
package com.belvinex.cn.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.columnnavigation.Column_F;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.mylistener.MyTouchListener;
import com.belvinex.cn.mylistener.OnFragmentInteractionListener;
import com.belvinex.cn.special.Main_Special_F;
import com.hyphenate.chat.EMClient;
import com.teldazo.base.BaseAppCompatActivity;
import com.teldazo.fragment.Fragment_index;
import com.teldazo.main.Activity_VideoPlayer;

import cn.aigestudio.downloader.demo.DLServerManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部四个标签（首页、专辑、游戏、我的），标签的 fragment 只添加一次，之后只显示或隐藏。
 */
public class MainFragmentActivity extends BaseAppCompatActivity implements OnFragmentInteractionListener {

	/**
	 * Index i in TAB_TAGS, in TAB_IDS and in createTab describes the same tab, so all three must
	 * change together.
	 */
	private static final String[] TAB_TAGS = {"menu_1", "menu_2", "menu_3", "menu_5"};
	private static final int[] TAB_IDS = {R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3};
	/**
	 * Set in onCreate, and cleared in onDestroy only if no newer instance has replaced it.
	 */
	private static MainFragmentActivity mainActivity;

	private final List<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();
	private View menuLayout;
	/**
	 * -1 means no tab is shown yet, which lets the first setFragmentShow(0) pass the same-tab
	 * check.
	 */
	private int currentTab = -1;
	/** The download service, bound as the main screen starts. */
	public DLServerManage myService;

	public static MainFragmentActivity getMainActivity() {
		return mainActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideBar();
		setContentView(R.layout.activity_main);
		mainActivity = this;
		myService = DLServerManage.getInstance(getApplicationContext());
		menuLayout = findViewById(R.id.main_menu);
		for (int i = 0; i < TAB_IDS.length; i++) {
			final int tab = i;
			findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setFragmentShow(tab);
				}
			});
		}
		setFragmentShow(0);
		clickNotify(getIntent(), true);
		initDownService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainActivity == this) {
			mainActivity = null;
		}
	}

	/** The fragment of tab n, or null for a tab that has none. */
	private Fragment createTab(int n) {
		switch (n) {
			case 0:
				return new Fragment_index();
			case 1:
				return new Main_Special_F();
			case 2:
				return Column_F.newInstance(1);
			case 3:
				return new Menu3Fragment();
			default:
				return null;
		}
	}

	@Override
	public void setFragmentShow(int n) {
		// Out-of-range indexes and the tab already shown are ignored, so a repeated tap does
		// nothing.
		if (n < 0 || n >= TAB_TAGS.length || n == currentTab) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (currentTab >= 0) {
			findViewById(TAB_IDS[currentTab]).setSelected(false);
			Fragment current = fm.findFragmentByTag(TAB_TAGS[currentTab]);
			if (current != null) {
				ft.hide(current);
			}
		}
		// Switching from tab 0 to tab 2 hides "menu_1" and, the first time, adds Column_F under
		// "menu_3". Later switches only show it again, so it keeps its state.
		Fragment fragment = fm.findFragmentByTag(TAB_TAGS[n]);
		if (fragment != null) {
			ft.show(fragment);
		} else {
			fragment = createTab(n);
			if (fragment != null) {
				ft.add(R.id.main_layout, fragment, TAB_TAGS[n]);
			}
		}
		// commitAllowingStateLoss does not throw when called after the state is saved, but the
		// change may then be lost on restore.
		ft.commitAllowingStateLoss();
		findViewById(TAB_IDS[n]).setSelected(true);
		currentTab = n;
	}

	/** The number of unread chat messages. */
	public int getUnreadMsgCountTotal() {
		return EMClient.getInstance().chatManager().getUnreadMessageCount();
	}

	@Override
	public void showVideoPlayer(int id) {
		Intent intent = new Intent(this, Activity_VideoPlayer.class);
		intent.putExtra("KEY_id", id);
		startActivity(intent);
	}

	@Override
	public void onToVideoPlayer(int specialId, boolean isLocal, VideoModel video) {
		showVideoPlayer(video.getId());
	}

	@Override
	public void onFragmentInteraction(int flag, String showInfo) {
	}

	@Override
	public void showFragment(Fragment fragment, String tag) {
		getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
	}

	@Override
	public void addFragmentShow(Fragment fragment, String tag) {
		// The fragment goes on the back stack under tag, so Back or backFragment(tag) removes it
		// again.
		getSupportFragmentManager().beginTransaction().add(R.id.main_layout, fragment, tag)
				.addToBackStack(tag).commitAllowingStateLoss();
	}

	@Override
	public void backFragment(String tag) {
		// POP_BACK_STACK_INCLUSIVE pops the entry named tag and every entry above it.
		getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Iterating over a copy lets a listener register or unregister during the callback without
		// a ConcurrentModificationException. Listeners only observe the event; they cannot consume
		// it.
		for (MyTouchListener listener : new ArrayList<MyTouchListener>(myTouchListeners)) {
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyTouchListener(MyTouchListener listener) {
		myTouchListeners.add(listener);
	}

	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
	}

	/** Shows or hides the bottom tab bar, as a full-screen video needs. */
	public void setMenuShow(boolean show) {
		menuLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Shows or hides the system navigation. */
	public void setNavVisibility(boolean visible) {
		// The system clears HIDE_NAVIGATION at the next user touch, so the navigation bar comes
		// back on its own.
		getWindow().getDecorView().setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE
				: View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
