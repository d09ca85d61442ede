/*
 * Shows the app name and the installed package's version name on a screen whose title-bar back
 * button closes it. If the package lookup fails or reports no version name, the version stays an
 * empty string and the label shows only its prefix.
 */
package com.jalvilix.yueyoo.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.widget.TitleBar;

/** 关于我们：应用名称和版本 */
public class AboutUsActivity extends BaseActivity {

	private TitleBar mTitleBar;
	private TextView mAppName;
	private TextView mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mAppName = (TextView) findViewById(R.id.about_app_name);
		mVersion = (TextView) findViewById(R.id.about_version);

		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void OnLeftClick(View v) {
				finish();
			}
		});

		mAppName.setText(R.string.app_name);

		// 版本号取自安装包
		String versionName = "";
		PackageManager packageManager = getPackageManager();
		try {
			// Flags 0 ask for no extra package details, since only versionName is read.
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			if (packInfo.versionName != null) {
				versionName = packInfo.versionName;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		mVersion.setText("版本 " + versionName);
	}
}
