/*
 * Runs a login screen. Tapping the login button shows a cancelable progress dialog and sends the
 * trimmed username and password to NetHelper.requestLogin, with this activity as the listener. The
 * reply arrives in OnResponse. A non-null reply is treated as an MUser and filled with the typed
 * name, a salted password hash and the current time, then stored through MApplication.setUser
 * before the app opens MainActivity. A null reply dismisses the dialog and shows an error toast.
 * OnResponse uses the dialog that login creates, so a reply must follow a login call.
 */
package com.jalvilix.yueyoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;

public class LoginByMengyou extends BaseActivity implements View.OnClickListener,
		NetHelper.OnResponseListener {

	private EditText et_user, et_pass;
	private Button btn_login;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_meingyou);

		// findView must run first, because setViewEvent uses btn_login.
		findView();
		setViewEvent();
		initView();
	}

	private void findView() {
		et_user = (EditText) findViewById(R.id.et_login_user);
		et_pass = (EditText) findViewById(R.id.et_login_psw);

		btn_login = (Button) findViewById(R.id.btn_login);
	}

	private void setViewEvent() {
		btn_login.setOnClickListener(this);
	}

	private void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;

		default:
			break;
		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		if (null != response) {
			MUser user = (MUser) response;
			// The fields are read again when the reply arrives, so the saved values are whatever
			// the fields hold at that moment.
			user.setUserName(et_user.getText().toString().trim());
			byte[] bytes;
			try {
				bytes = et_pass.getText().toString().trim().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				bytes = et_pass.getText().toString().trim().getBytes();
			}
			// Each call draws a new salt, so the stored string differs between logins even for the
			// same password.
			user.setPassword(hashPassword(bytes));

			user.setLastLogTime(new Date());
			MApplication.setUser(user);
			StatService.onEvent(this, "Login", "JalviLix Login Success");
			gotoMainPage();
			mProgressDialog.dismiss();
		} else {
			mProgressDialog.dismiss();
			Toast.makeText(LoginByMengyou.this, "用户名或密码错误",
					2).show();
		}
	}

	private void login() {
		if (checkInput()) {
			mProgressDialog = ProgressDialog.show(this, null, "登录中，请稍候");
			mProgressDialog.setCancelable(true);

			NetHelper.requestLogin(et_user.getText().toString().trim(), et_pass
					.getText().toString().trim(), this);
		}
	}

	/**
	 * 只存加盐的SHA-256摘要（"盐:摘要"，都是Base64），还原不出密码；自动登录只看它是否为空
	 */
	private static String hashPassword(byte[] bytes) {
		// 16 salt bytes give 24 Base64 characters and the 32-byte digest gives 44, so the result
		// is 24 + 1 + 44 = 69 characters.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// The salt goes in before the password bytes, so the digest covers salt followed by
			// password.
			digest.update(salt);
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
					+ Base64.encodeToString(digest.digest(bytes), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean checkInput() {
		return true;
	}

	private void gotoMainPage() {
		Intent intent = new Intent(LoginByMengyou.this, MainActivity.class);
		this.startActivity(intent);

		// Finishing takes the login screen off the back stack, so Back from MainActivity does not
		// return here.
		this.finish();
	}
}
