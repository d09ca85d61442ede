/*
 * Settings screen: one onClick routes each row to opening another screen, clearing the disk cache,
 * checking for an update, or logging out. A checkbox mirrors the "wifi_upload" shared config,
 * stored as the strings "true" and "false". The update check sends the app's versionCode through
 * NetHelper and keeps the returned tag in mCheckTag. A repeated click or onPause cancels the
 * earlier request by that tag, and the reply arrives in OnResponse.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.AboutUsActivity;
import com.jalvilix.yueyoo.activity.EditUserInfoActivity;
import com.jalvilix.yueyoo.activity.FeedbackActivity;
import com.jalvilix.yueyoo.activity.LoginActivity;
import com.jalvilix.yueyoo.activity.UserAgreement;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

public class SettingFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, NetHelper.OnResponseListener {

	private TitleBar mTitleBar;
	/**
	 * Tag of the version-check request last issued; onPause sets it back to null.
	 */
	private Object mCheckTag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container,
				false);
		TableRow editInfo = (TableRow) view.findViewById(R.id.edit_info);
		editInfo.setOnClickListener(this);
		CheckBox cbuploadwifi = (CheckBox) view.findViewById(R.id.cb_upload_wifi);
		String ble = MApplication.getShardConfig("wifi_upload");
		// Any stored value other than exactly "true" leaves the box unchecked.
		boolean b = ble.equals("true");
		if (b) {
			cbuploadwifi.setChecked(true);
		} else {
			cbuploadwifi.setChecked(false);
		}
		// The listener is attached after setChecked, so showing the stored value does not write it
		// back.
		cbuploadwifi.setOnCheckedChangeListener(this);

		TableRow clearCache = (TableRow) view.findViewById(R.id.clear_cache);
		clearCache.setOnClickListener(this);
		TableRow checkInfo = (TableRow) view.findViewById(R.id.edit_check);

		checkInfo.setOnClickListener(this);
		view.findViewById(R.id.feedback).setOnClickListener(this);
		view.findViewById(R.id.about_us).setOnClickListener(this);
		view.findViewById(R.id.btn).setOnClickListener(this);
		view.findViewById(R.id.about_agreement).setOnClickListener(this);

		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View v) {
				// The click can arrive after the fragment has been detached, when there is no
				// activity to finish.
				if (SettingFragment.this.getActivity() != null)
					SettingFragment.this.getActivity().finish();
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_info:
			Intent intent = new Intent();
			intent.setClass(getActivity(), EditUserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.clear_cache:
			MApplication.clearDiskCache();
			Toast.makeText(getActivity(), R.string.clear_cache_success,
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.feedback:
			Intent intentF = new Intent();
			intentF.setClass(getActivity(), FeedbackActivity.class);
			startActivity(intentF);
			break;
		case R.id.about_us:
			Intent intentA = new Intent();
			intentA.setClass(getActivity(), AboutUsActivity.class);
			startActivity(intentA);
			break;
		case R.id.edit_check:
			PackageManager packageManager = getActivity().getPackageManager();
			PackageInfo packInfo = null;
			try {
				packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The integer versionCode is sent as its decimal string, for example 37 becomes "37".
			String version = String.valueOf(packInfo.versionCode);

			// The previous check is cancelled first, so a new click replaces an outstanding
			// request instead of adding a second one.
			NetHelper.cancel(mCheckTag);
			mCheckTag = NetHelper.requsetVersionCheck(version, SettingFragment.this);
			break;
		case R.id.about_agreement:
			Intent intentU = new Intent();
			intentU.setClass(getActivity(), UserAgreement.class);
			startActivity(intentU);
			break;
		case R.id.btn:
			// Logout clears the disk cache, the third-party account and the database, and stops
			// push. It then opens the login screen and finishes this activity so Back does not
			// return to settings.
			MApplication.clearDiskCache();
			MApplication.clearThirdAccount();
			MApplication.clearDB();
			Intent intentL = new Intent();
			intentL.setClass(getActivity(), LoginActivity.class);
			MApplication.stopPush();
			
			startActivity(intentL);
			this.getActivity().finish();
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
		// Leaving the screen drops any pending update check and forgets its tag.
		NetHelper.cancel(mCheckTag);
		mCheckTag = null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			MApplication.setShardConfig("wifi_upload", "true");
		} else {
			MApplication.setShardConfig("wifi_upload", "false");
		}

	}

	@Override
	public void OnResponse(Object tag, Object responseString) {
		// A null response means the request failed. An empty string means no update is needed, and
		// anything else is passed to the update dialog.
		if (responseString != null) {
			String json = responseString.toString();
			if (!TextUtils.isEmpty(json)) {
				MApplication.showUpdateDialog(getActivity(), json);
			} else {
				Toast.makeText(getActivity(), R.string.no_need_update, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(getActivity(), R.string.request_check_update_failed, Toast.LENGTH_SHORT)
					.show();
		}
	}


}
