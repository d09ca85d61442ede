/*
 * Runs the app's main screen inside a sliding-menu activity. At creation it starts push, location,
 * sync and a cleanup-and-upload pass, then shows a chat or notice fragment when the launching
 * intent carries a "msg" or "notify" extra, or else the main fragment, with the menu fragment
 * behind it. switchContent is the one routing point: some ids swap the fragment in
 * fragment_container and record mCurId, while the others launch ActivityContainer with a "type"
 * extra and leave mCurId as it was. onNewIntent places the parcel in mMsg or mNotice just before
 * calling switchContent, which reads it into the launch intent. The back key must be pressed twice
 * within two seconds to finish.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MNotification;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.fragment.ChatFragment;
import com.jalvilix.yueyoo.fragment.MainFragment;
import com.jalvilix.yueyoo.fragment.MainMenuFragment;
import com.jalvilix.yueyoo.fragment.NoticeFragment;
import com.jalvilix.yueyoo.fragment.SettingFragment;
import com.jalvilix.yueyoo.fragment.ShiJieBeiFragment;
import com.jalvilix.yueyoo.fragment.ShowNearByListFragment;
import com.jalvilix.yueyoo.fragment.YueSJBFragment;
import com.jalvilix.yueyoo.slidingmenu.SlidingFragmentActivity;
import com.jalvilix.yueyoo.slidingmenu.SlidingMenu;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends SlidingFragmentActivity implements
		ShiJieBeiFragment.OnYueSJBListener, YueSJBFragment.OnYueSJBItemBackListener {

	/**
	 * Screen ids passed to switchContent and sent as the "type" extra to ActivityContainer; mCurId
	 * holds the one currently in fragment_container.
	 */
	public static final int MAIN_FRAGMNET = 0x000;
	public static final int CHAT_FRAGMENT = 0x201;
	public static final int COMMENT_FRAGMENT = 0x202;
	public static final int GIFT_FRAGMENT = 0x203;
	public static final int DYNAMIC_FRAGMENT = 0x301;
	public static final int ATTEND_FRAGMENT = 0x302;
	public static final int COLLECT_FRAGMENT = 0x500;
	public static final int NOTIFICATION_FRAGMENT = 0x600;
	public static final int SETTING_FRAGMENT = 0x505;
	public static final int NEARBY_FRAGMENT = 0x702;

	/**
	 * When switchContent is asked for this same id, it skips the swap and only closes the menu.
	 */
	private int mCurId;

	/**
	 * Reused by switchContent and the target of both SJB callbacks; stays null after a chat or
	 * notice launch until MAIN_FRAGMNET is switched to.
	 */
	private MainFragment mMainFragmeng;
	private MainMenuFragment mMainMenuFragment;
	private Fragment mFragment;
	
	/**
	 * Non-null only while onNewIntent calls switchContent, whose CHAT_FRAGMENT branch copies it
	 * into the "msg" extra.
	 */
	private MMessage mMsg;

	/**
	 * Read by the NOTIFICATION_FRAGMENT branch, which sends it under the "msg" key as well, not
	 * "notify".
	 */
	private MNotification mNotice;

	/**
	 * Schedules the reset of mIsQuit; it is cancelled only on the second back press, right before
	 * finish.
	 */
	private Timer mQuitTimer = new Timer();
	/**
	 * True from the first back press until the timer task clears it two seconds later.
	 */
	private boolean mIsQuit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Background work is started before any view is set up; startUpload also prunes the stored
		// shows.
		startPush();

		updateLocation();

		synchronize();

		startUpload();

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);

		getSlidingMenu().setSlidingEnabled(true);

		getSlidingMenu().setTouchModeAbove(1);

		// set the Behind View Fragment
		mMainMenuFragment = new MainMenuFragment();

		// A "msg" extra takes precedence over "notify"; if the extra is present but yields null,
		// the code falls through to the main fragment.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("msg")) {
				MMessage msg = getIntent().getParcelableExtra("msg");
				if (msg != null) {
					mFragment = ChatFragment.newInstance(msg);
					mCurId = CHAT_FRAGMENT;
				}

			} else if (bundle.containsKey("notify")) {
				MNotification notice = getIntent().getParcelableExtra("notify");
				if (notice != null) {
					mFragment = NoticeFragment.newInstance(notice);
					mCurId = NOTIFICATION_FRAGMENT;
				}

			}
		}

		if (mFragment == null) {
			mMainFragmeng = new MainFragment();
			mFragment = mMainFragmeng;
			mCurId = MAIN_FRAGMNET;
		}

		// Content and menu are placed with two separate transactions on the same fragment manager.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, mFragment).commit();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, mMainMenuFragment).commit();

		// custom the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		// Without extras, the new intent changes nothing on screen.
		if (bundle == null) {
			return;
		}
		
		if (bundle.containsKey("msg")) {
			mMsg = intent.getParcelableExtra("msg");
			if (mMsg != null) {				
				// Switching to chat or notification starts ActivityContainer and returns false
				// without changing mCurId; mCurId is set aside meanwhile so the chat opens even
				// when the launch chat is showing.
				int curId = mCurId;
				mCurId = -1;
				switchContent(CHAT_FRAGMENT);;
				mCurId = curId;
				mMsg = null;
			}

		} else if (bundle.containsKey("notify")) {
			mNotice = intent.getParcelableExtra("notify");
			if (mNotice != null) {
				switchContent(NOTIFICATION_FRAGMENT);
				mNotice = null;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		// Returning false when the menu is showing or the key is not back leaves the event to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !getSlidingMenu().isMenuShowing()) {			
			if (!mIsQuit) {
				mIsQuit = true;
				Toast.makeText(getBaseContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				
				TimerTask task = new TimerTask() {
					@Override
					public void run(){
						mIsQuit = false;
					}
				};
				// Example: a press at 0 ms sets mIsQuit, and a second press before 2000 ms
				// finishes the activity; after 2000 ms the task, on the Timer's own thread, clears
				// the flag so the next press only shows the toast again.
				mQuitTimer.schedule(task, 2000);
			} else {				
				mQuitTimer.cancel();			
				finish();
			}
		} else {
			ret = false;
		}

		return ret;
	}

	private void startPush() {
		MApplication.startPush(null);
	}

	private void updateLocation() {
		MApplication.updateLocation();
	}

	private void synchronize() {
		MApplication.startSynchronize();
	}

	private void startUpload(){
		List<MShow> showList = DBHelper.loadAllShow();		
		if (showList != null){
			// drop stored shows, and their photos once all of them are uploaded
			
			for (MShow show : showList){			
				List<MPhoto> photoList = DBHelper.loadShowPhotos(show.getId());
				if (photoList != null){
					boolean bFinished = true;
					for(MPhoto photo : photoList){
						if (!photo.getPhotoUrl().startsWith("http://")){
							bFinished = false;							
						}
					}
					
					if (bFinished){
						DBHelper.deleteShowPhotos(show.getId());
					}
				}
				
				DBHelper.deleteShow(show.getId());
			}
		}
		
		ConnectivityManager conman = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conman.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()){	
			boolean bWifi = MApplication.getShardConfig("wifi_upload").equals("true");
			// With "wifi_upload" set to "true", a mobile connection skips the upload and Wi‑Fi
			// starts it; with any other value, any connected network starts it.
			if (!bWifi || netInfo.getType() == ConnectivityManager.TYPE_WIFI){
				MApplication.startUpload();
			}
		}	
	}
	
	public Fragment getMenuFragment() {
		return mMainMenuFragment; 
	}

	/**
	 * Returns true when the fragment was swapped or was already current, and then closes the menu.
	 * Ids that launch ActivityContainer, or unknown ids, return false before the menu is touched.
	 */
	public boolean switchContent(int id) {
		if (mCurId != id) {
			Fragment fragment = null;
			Intent intent = new Intent();

			switch (id) {
			case MAIN_FRAGMNET:
				if (mMainFragmeng == null) {
					mMainFragmeng = new MainFragment();
				}
				fragment = mMainFragmeng;
				break;
			case CHAT_FRAGMENT:
				intent.putExtra("msg", mMsg);
				intent.putExtra("type", id);
				intent.setClass(this, ActivityContainer.class);
				startActivity(intent);
				break;
			case COMMENT_FRAGMENT:
				intent.putExtra("type", id);
				intent.setClass(this, ActivityContainer.class);
				startActivity(intent);
				break;
			case GIFT_FRAGMENT:
				intent.putExtra("type", id);
				intent.setClass(this, ActivityContainer.class);
				startActivity(intent);
				break;
			case DYNAMIC_FRAGMENT:
				intent.putExtra("type", id);
				intent.setClass(this, ActivityContainer.class);
				startActivity(intent);
				break;
			case ATTEND_FRAGMENT:
				intent.putExtra("type", id);
				intent.setClass(this, ActivityContainer.class);
				startActivity(intent);
				break;
			case COLLECT_FRAGMENT:
				intent.putExtra("type", id);
				intent.setClass(this, ActivityContainer.class);
				startActivity(intent);
				break;
			case NOTIFICATION_FRAGMENT:
				intent.putExtra("msg", mNotice);
				intent.putExtra("type", id);
				intent.setClass(this, ActivityContainer.class);
				startActivity(intent);
				break;
			case SETTING_FRAGMENT:
				fragment = new SettingFragment();
				break;
			case NEARBY_FRAGMENT:
				fragment = new ShowNearByListFragment();
				break;
			}

			// A null fragment means an activity was launched or the id is unknown, so mCurId and
			// mFragment stay unchanged.
			if (fragment == null) {
				return false;
			}
    
			mFragment = fragment;
			mCurId = id;
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, fragment).commit();
		}

		// Closing the menu is posted 50 ms later on the main thread instead of being done inline.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);

		return true;
	}

	@Override
	public void onYueSJBClick(int type) {
		// Null when the activity opened on chat or notice and never switched to the main fragment;
		// the click is then ignored.
		if (mMainFragmeng != null){
			mMainFragmeng.switchSJBFragment(type);
		}
		
	}

	@Override
	public void onYueSJBItemBackClick() {
		if (mMainFragmeng != null){
			mMainFragmeng.switchSJBBack();
		}	
	}

}
