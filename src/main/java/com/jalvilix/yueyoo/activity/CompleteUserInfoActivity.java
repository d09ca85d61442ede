/*
 * Collects an email, nickname and dream travel place for the user passed in the "user" extra, then
 * sends them with that user's third-party IDs as a registration request. A positive numeric reply
 * becomes the user's id: the completed user is stored in the application and the screen finishes
 * with RESULT_OK. Typing an "@" in the email box rebuilds the adapter's list of full-address
 * suggestions and opens the dropdown. isClick stays false while a request is pending, so a second
 * tap on the button sends nothing.
 */
package com.jalvilix.yueyoo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.adapter.AutoTextViewAdapter;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.net.NetHelper.OnResponseListener;

import java.util.Date;

public class CompleteUserInfoActivity extends BaseActivity implements OnClickListener, OnResponseListener, TextWatcher {

	/**
	 * Comes from the intent. Its QQ, Tencent and Sina IDs go out with the request, and it is
	 * filled in and stored once the reply carries a positive id.
	 */
	private MUser mUser;

	private AutoCompleteTextView autoview;
	private EditText et_nickname;
	private EditText et_dream_place;
	private Button btn_complete;
	private AutoTextViewAdapter mAdapter;
	private ArrayAdapter<String> adapter;
	private ProgressDialog mProgressDialog;
	/**
	 * True when no registration request is pending. Cleared on tap, and set again when validation
	 * fails or a reply arrives.
	 */
	private boolean isClick = true;
	private TextView tv;
	/**
	 * Domain suffixes, each with its leading "@". autoAddEmails appends them to the typed local
	 * part.
	 */
	private static final String[] mStrArr = { "@qq.com", "@163.com", "@sina.com", "@souhu.com", "@126.com",
			"@hotmail.com", "@yahoo.com", "@yahoo.cn" };
	private String mEmailType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_user_info);
		mUser = getIntent().getParcelableExtra("user");
		// findView must run before setViewEvent, because the listeners are attached to the views
		// it looks up.
		findView();
		setViewEvent();
		initView();
	}

	private void findView() {
		autoview = (AutoCompleteTextView) findViewById(R.id.autoComplete_email);
		mAdapter = new AutoTextViewAdapter(this);
		autoview.setAdapter(mAdapter);
		// A threshold of 1 lets the suggestion dropdown open after a single typed character.
		autoview.setThreshold(1);
		autoview.addTextChangedListener(this);
		et_nickname = (EditText) findViewById(R.id.et_complete_nickname);
		et_dream_place = (EditText) findViewById(R.id.et_complete_dream_place);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		tv = (TextView) findViewById(R.id.txtagreement);
	}

	private void setViewEvent() {
		btn_complete.setOnClickListener(this);
		tv.setOnClickListener(this);
	}

	private void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			if (isClick) {
				isClick = false;
				complete();
			}
			break;
		case R.id.txtagreement:
			Intent intent = new Intent();
			intent.setClass(this, UserAgreement.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public void OnResponse(Object tag, Object response) {
		// The dialog was created in complete() before the request went out. isClick is reset
		// whatever the outcome.
		mProgressDialog.dismiss();
		isClick = true;
		if (response != null) {
			// The reply text is parsed as a number, and any value above zero is the new user id.
			// For example, "42" sets id 42.
			long result = Long.valueOf(response.toString());
			if (result > 0) {
				mUser.setId(result);
				// The fields are read from the views when the reply arrives, not when the request
				// was sent.
				mUser.setEmail(autoview.getText().toString());
				mUser.setNickName(et_nickname.getText().toString());
				mUser.setDreamsPlace(et_dream_place.getText().toString());
				mUser.setLastLogTime(new Date());
				MApplication.setUser(mUser);
				setResult(RESULT_OK);
				finish();
			} else {
				// Only "-1" gets a message; any other non-positive reply leaves the screen open
				// without feedback.
				if (response.equals("-1")) {
					Toast.makeText(this, "您所填写的邮箱或用户名已被占用", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// A null reply is treated as a network failure.
			Toast.makeText(this, "联网失败，请稍后再试", 2).show();
		}
	}

	private void complete() {
		if (checkInput()) {
			// isClick stays false until OnResponse runs, even if the user dismisses this
			// cancelable dialog.
			mProgressDialog = ProgressDialog.show(this, null, "联网中，请稍候");
			mProgressDialog.setCancelable(true);
			NetHelper.requestRegisterThird(autoview.getText().toString(), et_nickname.getText().toString(),
					et_dream_place.getText().toString(), mUser.getQqID(), mUser.getTencentID(), mUser.getSinaID(), this);
		} else {
			isClick = true;
		}
	}

	private boolean checkInput() {
		boolean result = true;
		// The fields are checked in order: email, nickname, place. The first empty one shows a
		// toast and stops the check.
		if (TextUtils.isEmpty(autoview.getText())) {
			Toast.makeText(this, "请填写邮箱", Toast.LENGTH_LONG).show();
			result = false;
		} else if (TextUtils.isEmpty(et_nickname.getText())) {
			Toast.makeText(this, "请填写昵称", Toast.LENGTH_LONG).show();
			result = false;
		} else if (TextUtils.isEmpty(et_dream_place.getText())) {
			Toast.makeText(this, "请填写梦想旅游地", Toast.LENGTH_LONG).show();
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/* 添加邮箱后缀 */
	private void autoAddEmails(String input) {
		System.out.println("input-->" + input);
		if (input.length() > 0) {
			for (int i = 0; i < mStrArr.length; i++) {
				// Only the part after "@" is used as a filter. For example, "tom@ho" keeps
				// "@hotmail.com", "@yahoo.com" and "@yahoo.cn", since each contains "ho". "tom@"
				// gives all eight suffixes.
				if (input.contains("@")) {
					String filter = input.substring(input.indexOf("@") + 1, input.length());
					System.out.println("filter-->" + filter);
					if (mStrArr[i].contains(filter)) {
						String email = input.substring(0, input.indexOf("@")) + mStrArr[i];
						mAdapter.mList.add(email);
					}
				} else {
					// Without "@", every suffix is appended to the whole input.
					String email = input + mStrArr[i];
					mAdapter.mList.add(email);
				}
			}
		}
	}

	/* 实现自动输入 */
	@Override
	public void afterTextChanged(Editable s) {
		// Text without "@" leaves the current suggestions untouched.
		if (s.toString().contains("@")) {
			String input = s.toString();
			// The list is cleared first so that candidates from earlier keystrokes do not build
			// up.
			mAdapter.mList.clear();
			autoAddEmails(input);
			mAdapter.notifyDataSetChanged();
			autoview.showDropDown();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
