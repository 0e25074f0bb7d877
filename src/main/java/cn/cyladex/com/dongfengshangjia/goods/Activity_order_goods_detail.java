/*
 * An order-detail screen reads an M_order from the "KEY_bundle" intent extra, builds
 * F_order_goods_detail from it and shows that fragment as its content. A bottom bar of three
 * buttons forwards clicks to the fragment's onTxtLeft, onTxtCenter and onTxtRight, and activity
 * results are forwarded to it too. showFrament opens the address-management screen for result code
 * 2. Back navigation finishes the activity.
 */
package cn.cyladex.com.dongfengshangjia.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.main.BaseActionActivity;
import cn.cyladex.com.dongfengshangjia.model.M_order;

import com.belvinex.cn.belvinex.R;

public class Activity_order_goods_detail extends BaseActionActivity {
	public TextView txtContact;
	public TextView txtMerchantToast;
	public TextView txtOkDoor;
	/**
	 * Created in loadViewLayout, and all three button handlers and onActivityResult call into it.
	 */
	F_order_goods_detail fOrderGoodsDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadViewLayout() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives a null order, which is still passed to newInstance.
			M_order mOrder = (M_order) intent.getSerializableExtra("KEY_bundle");
			fOrderGoodsDetail = F_order_goods_detail.newInstance(mOrder);
			setMContentView(fOrderGoodsDetail);
			initBottomView();
		} else {
			// Without an intent there is nothing to show, so the screen closes.
			finish();
		}
	}

	private void initBottomView() {
		setBottomView(R.layout.layout_btm_repair_detail);
		// These lookups only succeed after setBottomView has added the bar layout.
		txtContact= (TextView) findViewById(R.id.txt_contact);
		txtMerchantToast = (TextView) findViewById(R.id.txt_merchant_toast);
		txtOkDoor = (TextView) findViewById(R.id.txt_ok_door);

		txtContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fOrderGoodsDetail.onTxtLeft();
			}
		});

		txtMerchantToast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fOrderGoodsDetail.onTxtCenter();
			}
		});

		txtOkDoor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fOrderGoodsDetail.onTxtRight();
			}
		});

	}

	@Override
	public void mfindViewById() {
		txtLeft.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on, such as the one from the address screen started with code 2, so the
		// fragment can handle them.
		fOrderGoodsDetail.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setTitle(String title) {
		setHeadCentertText(title);
	}

	@Override
	public void addFrament(Fragment Fragment, String TAG) {

	}

	@Override
	public void showFrament(int casePositon) {
		// Delegates with no extra data.
		showFrament(casePositon, null);
	}

	@Override
	public void showFrament(int casePositon, Bundle data) {
		switch (casePositon) {
			// Only position 2 is handled; other positions do nothing, and data is not used.
			case 2://管理地址
				Intent manager_address = new Intent(Activity_order_goods_detail.this, Activity_manager_address.class);
				startActivityForResult(manager_address,2);
				break;
		}
	}

	@Override
	public void backFragment(String currentTag) {
		// Backing out from any tag ends the whole screen.
		finish();
	}
}
