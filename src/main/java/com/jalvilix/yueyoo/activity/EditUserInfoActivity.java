/*
 * Edits the current user's nickname, sex, birthday, dream place and signature. The form is filled
 * from MApplication's user, a date picker sets the birthday, and save sends the values through
 * NetHelper. The sent values are kept in fields. When the matching response reports success, those
 * same values are written into the local user and stored with MApplication.setUser. Only one
 * request is in flight at a time, tracked by mEditTag.
 */
package com.jalvilix.yueyoo.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.widget.TitleBar;

import java.util.Calendar;
import java.util.Locale;

/**
 * 编辑资料：昵称、性别、生日、梦想旅行地、个性签名，保存后更新本地用户。
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener,
		NetHelper.OnResponseListener {

	/** 性别：女为"0"，男为"1" */
	private static final String SEX_FEMALE = "0";
	private static final String SEX_MALE = "1";

	private TitleBar mTitleBar;
	private EditText mNickName;
	private RadioButton mFemale;
	private RadioButton mMale;
	private TextView mBirthDay;
	private EditText mDreamPlace;
	private EditText mDescription;
	private Button mSave;

	/** 修改资料的请求 */
	private Object mEditTag;

	/** 提交的资料，成功后写回用户 */
	private String mSendNickName, mSendSex, mSendBirthDay, mSendDreamPlace, mSendDescription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_info);
		findViewById();
		initView();
	}

	private void findViewById() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mNickName = (EditText) findViewById(R.id.edit_info_nickname);
		mFemale = (RadioButton) findViewById(R.id.edit_info_sex_female);
		mMale = (RadioButton) findViewById(R.id.edit_info_sex_male);
		mBirthDay = (TextView) findViewById(R.id.edit_info_birthday);
		mDreamPlace = (EditText) findViewById(R.id.edit_info_dream_place);
		mDescription = (EditText) findViewById(R.id.edit_info_description);
		mSave = (Button) findViewById(R.id.edit_info_save);
	}

	private void initView() {
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View view) {
				finish();
			}
		});

		// 显示当前资料
		MUser user = MApplication.getUser_2();
		mNickName.setText(user.getNickName());
		// A sex value other than "0" or "1" leaves both radio buttons unchecked.
		if (SEX_FEMALE.equals(user.getSex())) {
			mFemale.setChecked(true);
		} else if (SEX_MALE.equals(user.getSex())) {
			mMale.setChecked(true);
		}
		mBirthDay.setText(user.getBirthDay());
		mDreamPlace.setText(user.getDreamsPlace());
		mDescription.setText(user.getDescription());

		mBirthDay.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mBirthDay) {
			showDateDialog();
		} else if (v == mSave) {
			save();
		}
	}

	/** 选择生日，初始为当前生日（yyyy-MM-dd），没有时为1990-01-01 */
	private void showDateDialog() {
		int year = 1990, month = 0, day = 1;
		String birthDay = mBirthDay.getText().toString();
		// Splits on dash, slash or space, so "1992/5/8" gives year 1992, month index 4, day 8.
		// Text with fewer than three parts keeps the defaults.
		String[] parts = birthDay.split("[-/ ]");
		if (parts.length >= 3) {
			try {
				year = Integer.parseInt(parts[0]);
				// DatePickerDialog expects a zero-based month.
				month = Integer.parseInt(parts[1]) - 1;
				day = Integer.parseInt(parts[2]);
			} catch (NumberFormatException e) {
				year = 1990;
				month = 0;
				day = 1;
			}
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// 月份从0开始
				mBirthDay.setText(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1,
						dayOfMonth));
			}
		}, year, month, day).show();
	}

	/** 提交资料，昵称不能为空 */
	private void save() {
		String nickName = mNickName.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		// 等待上一次提交的结果
		if (mEditTag != null) {
			return;
		}
		MUser user = MApplication.getUser_2();
		mSendNickName = nickName;
		if (mFemale.isChecked()) {
			mSendSex = SEX_FEMALE;
		} else if (mMale.isChecked()) {
			mSendSex = SEX_MALE;
		} else {
			// With neither button checked, the stored sex is sent unchanged.
			mSendSex = user.getSex();
		}
		// The birthday is sent as shown: either the stored text or the picker's yyyy-MM-dd.
		mSendBirthDay = mBirthDay.getText().toString();
		mSendDreamPlace = mDreamPlace.getText().toString().trim();
		mSendDescription = mDescription.getText().toString().trim();
		// 头像不修改，图片数据为空
		mEditTag = NetHelper.requestEditInfov29(user.getId(), "", mSendNickName, mSendBirthDay,
				mSendSex, mSendDreamPlace, mSendDescription, this);
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		if (tag == mEditTag) {
			// Cleared before the result is checked, so a failed save can be retried.
			mEditTag = null;
			// 成功时返回修改后的用户，失败时返回原文或null
			if (response instanceof MUser) {
				// Writes back the values that were sent, not fields taken from the response.
				MUser user = MApplication.getUser_2();
				user.setNickName(mSendNickName);
				user.setSex(mSendSex);
				user.setBirthDay(mSendBirthDay);
				user.setDreamsPlace(mSendDreamPlace);
				user.setDescription(mSendDescription);
				MApplication.setUser(user);
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				// Closing only on success keeps the form open for another attempt after a failure.
				finish();
			} else {
				Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
