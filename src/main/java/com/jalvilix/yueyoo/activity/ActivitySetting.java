/*
 * Settings screen whose rows all go through one onClick switch to open other screens, clear the
 * disk cache, check for updates or log out. The Wi-Fi upload checkbox mirrors the shared config
 * value wifi_upload, stored as the string true or false. A version check sends the installed
 * version code through NetHelper and keeps its tag in mCheckTag so onPause can cancel it.
 * OnResponse then shows an update dialog or a toast.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TableRow;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.net.NetHelper.OnResponseListener;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.TitleBar.OnLeftClickListener;

public class ActivitySetting extends BaseActivity implements OnClickListener,OnCheckedChangeListener,OnResponseListener{
	private TitleBar mTitleBar;
	/**
	 * Tag of the pending version check, cancelled before a new check starts and again on pause.
	 */
	private Object mCheckTag;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_setting);
		initView();
	}

	private void initView() {
		TableRow editInfo = (TableRow) findViewById(R.id.edit_info);
		editInfo.setOnClickListener(this);
		
		CheckBox uploadWifi = (CheckBox) findViewById(R.id.cb_upload_wifi);
		// Any stored value other than the string true leaves the box unchecked.
		boolean isUploadWifi = MApplication.getShardConfig("wifi_upload").equals("true");
		if (isUploadWifi) {
			uploadWifi.setChecked(true);
		} else {
			uploadWifi.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so loading the saved state does
		// not write it back.
		uploadWifi.setOnCheckedChangeListener(this);
		
		TableRow clearCache = (TableRow) findViewById(R.id.clear_cache);
		clearCache.setOnClickListener(this);
		
		TableRow checkInfo = (TableRow) findViewById(R.id.edit_check);
		checkInfo.setOnClickListener(this);
		
		TableRow agreement=(TableRow) findViewById(R.id.about_agreement);
		agreement.setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.about_us).setOnClickListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
		
		
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new OnLeftClickListener() {

			@Override
			public void OnLeftClick(View view) {
				if (this != null) {
					finish();
				}
			}
		});	
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Logging out clears the disk cache, third-party account and database, stops push, then
		// opens the login screen and finishes this one.
		case R.id.btn:
			MApplication.clearDiskCache();
			MApplication.clearThirdAccount();
			MApplication.clearDB();
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			MApplication.stopPush();
			startActivity(intent);
			finish();
			break;
		case R.id.edit_info:
			Intent intent2 = new Intent();
			intent2.setClass(this, EditUserInfoActivity.class);
			startActivity(intent2);
			break;
		case R.id.clear_cache:
			// This clears only the disk cache; account and database data stay.
			MApplication.clearDiskCache();
			Toast.makeText(this, R.string.clear_cache_success, Toast.LENGTH_SHORT).show();
			break;
		case R.id.feedback:
			Intent intent3 = new Intent();
			intent3.setClass(this, FeedbackActivity.class);
			startActivity(intent3);	
			break;
		case R.id.about_us:
			Intent intent4 = new Intent();
			intent4.setClass(this, AboutUsActivity.class);
			startActivity(intent4);
			break;
		case R.id.edit_check:
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = null;
			try {
				packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			// The installed versionCode is sent as a decimal string.
			String version = String.valueOf(packInfo.versionCode);
			// Any earlier check still pending is cancelled, so only the newest request's reply is
			// expected.
			NetHelper.cancel(mCheckTag);
			mCheckTag = NetHelper.requsetVersionCheck(version, this);

			break;
		case R.id.about_agreement: 
			Intent intent5=new Intent();
			intent5.setClass(this, UserAgreement.class);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		NetHelper.cancel(mCheckTag);
		mCheckTag = null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox state is saved as the string true or false, which initView reads back.
		if (isChecked) {
			MApplication.setShardConfig("wifi_upload", "true");
		} else {
			MApplication.setShardConfig("wifi_upload", "false");
		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// A non-empty body is passed to the update dialog as its content. An empty body means no
		// update is needed, and a null response means the request failed.
		if (response != null) {
			String content = response.toString();
			if (!TextUtils.isEmpty(content)) {
				MApplication.showUpdateDialog(this, content);
			} else {
				Toast.makeText(this, R.string.no_need_update, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.request_check_update_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
