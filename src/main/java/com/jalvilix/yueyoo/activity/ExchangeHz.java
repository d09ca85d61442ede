/*
 * Converts blue diamonds into red ones. It shows the user's current blue count, reads the amount
 * typed in, and sends it to the server through NetHelper.requestBlueToRed, with this activity
 * receiving the reply. onCreate binds the views before initView fills them and attaches the
 * listeners. The server's integer reply picks the toast: 1 succeeds and closes the screen, -1
 * means the amount is more than this month's blue count, any other value is treated as a
 * non-positive amount, and null is treated as a network error.
 */
package com.jalvilix.yueyoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

/** 蓝钻兑换红钻 */
public class ExchangeHz extends BaseActivity implements NetHelper.OnResponseListener {
	private TitleBar mtitleBar;
	private TextView mBlueCount;
	private Button exchangehz;
	private EditText et_count;
	private TextView tvtext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangehz);
		findViewById();
		initView();
	}

	/**
	 * This no-argument private method overloads Activity.findViewById; the calls inside take an
	 * id, so they resolve to the framework method.
	 */
	private void findViewById() {
		mtitleBar = (TitleBar) findViewById(R.id.title_bar);
		mBlueCount = (TextView) findViewById(R.id.txt_coin_count);
		exchangehz = (Button) findViewById(R.id.btn_cz_jl);
        et_count = (EditText)findViewById(R.id.et_hz);
        tvtext =(TextView)findViewById(R.id.tv_text);
	}

	private void initView() {
		mBlueCount.setText(MApplication.getUser_2().getBlueCount() + "");
		// Both numbers show the same blue count, so the maximum shown always equals the current
		// total.
		tvtext.setText("您本月共有  "+MApplication.getUser_2().getBlueCount()+" 蓝钻数,可兑换最大蓝钻数  "+MApplication.getUser_2().getBlueCount());
		mtitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View view) {
				finish();
			}
		});
		exchangehz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptiness is checked here; non-numeric or out-of-int-range input is
				// rejected when parsed.
				if("".equals(et_count.getText().toString().trim())){
					Toast.makeText(ExchangeHz.this, "请填写要兑换的红钻数量", Toast.LENGTH_SHORT).show();
				}else{
					int count;
					try {
						// Zero and negative values parse without error and are sent as they are,
						// for example "-3" becomes -3; the server's reply decides whether they are
						// refused.
						count = Integer.parseInt(et_count.getText().toString().trim());
					} catch (NumberFormatException e) {
						Toast.makeText(ExchangeHz.this, "请填写要兑换的红钻数量", Toast.LENGTH_SHORT).show();
						return;
					}
					// userId, 用户ID blueCount 蓝钻数
					NetHelper.requestBlueToRed(MApplication.getUser_2().getId(),
							count, ExchangeHz.this);
				}
			}
		});
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		if (response != null) {
			// The reply must be integer text; its value picks one of the three outcomes below.
			int result = Integer.valueOf(response.toString());
			if (result == 1) {
				Toast.makeText(this, "兑换成功！", Toast.LENGTH_SHORT).show();
				this.finish();
			} else if (result == -1) {
				Toast.makeText(this, "必须小于或等于当前月获得的蓝钻数", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this, "兑换蓝钻必须大于0", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
		}
	}
}
