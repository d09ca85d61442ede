/*
 * Runs the account recharge screen: it shows the user's nickname and balance, takes an amount, and
 * opens other account screens. onCreate binds the views first, then fills and wires them, and then
 * attaches the tab clicks; the last two steps use the fields the first one sets, so this order
 * must stay. The four menu tabs replace this screen, while the detail buttons and the recharge
 * action open a new screen on top of it.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.widget.TitleBar;

public class UserCharge extends BaseActivity implements View.OnClickListener {

	private TitleBar mtitleBar;
	private TextView tvname;
	private TextView mCoinCount;
	private EditText etmonery;
	private Button czdetail;
	private Button xfdetail;
	private TextView blueinfo;
	private TextView coininfo;
	private TextView mRecharge;
	private TextView mCoin;
	private TextView mYueYooCoin;
	private TextView mCoupon;
	private TextView mBlue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		// This private no-argument overload stores each view in a field, calling the framework's
		// int overload for each id.
		findViewById();
		initView();
		initEvent();
	}

	private void findViewById() {
		mtitleBar = (TitleBar) findViewById(R.id.title_bar);
		tvname = (TextView) findViewById(R.id.tv_name);
		mCoinCount = (TextView) findViewById(R.id.txt_coin_count);
		etmonery = (EditText) findViewById(R.id.et_monery);
		czdetail = (Button) findViewById(R.id.btn_cz_jl);
		xfdetail = (Button) findViewById(R.id.btn_xf_jl);
		blueinfo = (TextView) findViewById(R.id.btn_lz_info);
		coininfo = (TextView) findViewById(R.id.btn_yb_info);
		mRecharge = (TextView) findViewById(R.id.account_menu_recharge);
		mCoin = (TextView) findViewById(R.id.account_menu_cion);
		mYueYooCoin = (TextView) findViewById(R.id.account_menu_yueyoo_coin);
		mCoupon = (TextView) findViewById(R.id.account_menu_coupon);
		mBlue = (TextView) findViewById(R.id.account_menu_blue);
	}

	/**
	 * Only the four tab views go to this activity's onClick; the other buttons get their own
	 * listeners in initView.
	 */
	private void initEvent() {
		mCoin.setOnClickListener(this);
		mYueYooCoin.setOnClickListener(this);
		mCoupon.setOnClickListener(this);
		mBlue.setOnClickListener(this);
	}
	
	/**
	 * Each branch compares the clicked view by identity, so at most one matches; the chosen screen
	 * starts and this one finishes, so switching tabs does not stack screens.
	 */
	@Override
	public void onClick(View v){
		if(v == mCoin){
			Intent it = new Intent();
			it.setClass(UserCharge.this, UserAccountCoin.class);
			startActivity(it);
			finish();
		}
		
		if(v == mYueYooCoin){
			Intent it = new Intent();
			it.setClass(UserCharge.this, VmoneyList.class);
			startActivity(it);
			finish();
		}
		
		if(v == mCoupon){
			Intent it = new Intent();
			it.setClass(UserCharge.this, UserAccountCoupon.class);
			startActivity(it);
			finish();
		}
		
		if(v == mBlue){
			Intent it = new Intent();
			it.setClass(UserCharge.this, UserAccountBlue.class);
			startActivity(it);
			finish();
		}
	}

	/**
	 * Marks the recharge tab as selected with the "on" background and a near-white ARGB color,
	 * then fills in the name and balance from the user held by the application.
	 */
	private void initView() {
		mRecharge.setBackgroundResource(R.drawable.btn_menu_on);
		mRecharge.setTextColor(0xfffafafa);
		// String concatenation shows the raw VMoney value after a yuan sign, with no number
		// formatting.
		mCoinCount.setText("￥" + MApplication.getUser_2().getVMoney());
		tvname.setText(MApplication.getUser_2().getNickName());
		mtitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {
				finish();
			}
		});
		mtitleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {

			@Override
			public void OnRightClick(View v) {
				// 首先判断是否输入了金额，
				if (String.valueOf(etmonery.getText().toString())
						.equals("")
						|| etmonery.getText() == null) {
					Toast.makeText(UserCharge.this, "请填写充值金额",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("Money", etmonery
							.getText().toString());
					intent.setClass(UserCharge.this,
							RechargeAlipay.class);
					startActivity(intent);
				}

			}
		});

		// The detail and info buttons start their screens without finishing this one, so back
		// returns here.
		czdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserCharge.this, ChargeList.class);
				startActivity(intent);
			}
		});
		xfdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserCharge.this, VmoneyList.class);
				startActivity(intent);
			}
		});
		blueinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserCharge.this, UserAccountBlue.class);
				startActivity(intent);
			}
		});
		coininfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

}
