/*
 * Lets the current user give one of seven gift types from their own stock to the user in the
 * "user" extra. onCreate checks the recipient, reads the optional "tid" and "reftype" target,
 * builds the list and asks NetHelper for the sender's stock. OnResponse routes replies by tag: the
 * stock reply fills mStock for the list, and a successful send finishes with the result. The
 * selection is a 1-based type shared by the click listener, the adapter's highlight and the send
 * request.
 */
package com.jalvilix.yueyoo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.YGift;
import com.jalvilix.yueyoo.widget.TitleBar;

/**
 * 送礼物：显示自己可赠送的礼物和数量，选择礼物和数量后送给"user"，
 * 成功后返回RESULT_OK和"type"（礼物类型1～7）、"count"（数量）。
 */
public class SendGift extends BaseActivity implements View.OnClickListener,
		NetHelper.OnResponseListener {

	/** 礼物类型1～7的名称、单位和图片 */
	private static final String[] GIFT_NAMES = { "红色玫瑰", "蓝色妖姬", "仙人掌", "月卡", "百合", "足球",
			"大力神杯" };
	private static final String[] GIFT_UNITS = { "朵", "朵", "盆", "张", "朵", "个", "个" };
	private static final int[] GIFT_RES_IDS = { R.drawable.gif1, R.drawable.gif2, R.drawable.gif3,
			R.drawable.gif4, R.drawable.gif5, R.drawable.gif6, R.drawable.gif7 };

	private TitleBar mTitleBar;
	private TextView mToTxt;
	private ListView mListView;
	private EditText mCountTxt;
	private Button mSendBtn;
	private GiftAdapter mAdapter;

	/** 收礼物的用户 */
	private MUser mUser;
	/** 送礼的对象（照片、约游等）和类型 */
	private long mTid;
	private int mRefType;

	/** 各类礼物的库存，下标为类型-1 */
	private int[] mStock = new int[GIFT_NAMES.length];
	/** 选中的礼物类型，0为未选 */
	private int mSelectType = 0;
	/**
	 * The count sent in the pending request, returned to the caller on success.
	 */
	private int mSendCount;

	private Object mGetGiftTag;
	private Object mSendGiftTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_gift);

		mUser = getIntent().getParcelableExtra("user");
		// The recipient id is compared with null, so it is an object type and must be present.
		if (mUser == null || mUser.getId() == null) {
			Toast.makeText(this, "没有收礼物的用户", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// tid有int和long两种传法
		Bundle extras = getIntent().getExtras();
		// Reading through get and Number accepts either an Integer or a Long extra; for example,
		// int 15 becomes 15L.
		Object tid = extras.get("tid");
		if (tid instanceof Number) {
			mTid = ((Number) tid).longValue();
		}
		// reftype is read as a string; empty, missing or non-numeric values give 0.
		String refType = extras.getString("reftype");
		if (!TextUtils.isEmpty(refType)) {
			try {
				mRefType = Integer.parseInt(refType);
			} catch (NumberFormatException e) {
				mRefType = 0;
			}
		}

		findViewById();
		initView();

		// 获取自己可赠送的礼物
		mGetGiftTag = NetHelper.requestGetUserGif(MApplication.getUser_2().getId(), this);
	}

	private void findViewById() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mToTxt = (TextView) findViewById(R.id.send_gift_to);
		mListView = (ListView) findViewById(R.id.send_gift_list);
		mCountTxt = (EditText) findViewById(R.id.send_gift_count);
		mSendBtn = (Button) findViewById(R.id.send_gift_send);
	}

	private void initView() {
		mTitleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {

			@Override
			public void OnLeftClick(View view) {
				finish();
			}
		});
		// 调用方多把昵称放在userName里
		String name = mUser.getUserName();
		if (TextUtils.isEmpty(name)) {
			name = mUser.getNickName();
		}
		mToTxt.setText("送给：" + (name == null ? "" : name));

		mAdapter = new GiftAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions 0 to 6 become types 1 to 7; the refresh redraws the highlight.
				mSelectType = position + 1;
				mAdapter.notifyDataSetChanged();
			}
		});
		mSendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mSendBtn) {
			send();
		}
	}

	/** 检查礼物和数量后赠送 */
	private void send() {
		if (mSelectType == 0) {
			Toast.makeText(this, "请选择礼物", Toast.LENGTH_SHORT).show();
			return;
		}
		int count = 0;
		try {
			count = Integer.parseInt(mCountTxt.getText().toString().trim());
		} catch (NumberFormatException e) {
			count = 0;
		}
		// Empty or non-numeric input parses as 0 and is rejected with the same message as an
		// explicit zero. The count is not checked against stock here.
		if (count <= 0) {
			Toast.makeText(this, "请填写赠送数量", Toast.LENGTH_SHORT).show();
			return;
		}
		// 等待上一次赠送的结果
		if (mSendGiftTag != null) {
			return;
		}
		mSendCount = count;
		// 礼物来源和refID为0，送礼的对象由tid和reftype给出
		mSendGiftTag = NetHelper.requsetSendGiftNewv31(MApplication.getUser_2().getId(), mUser.getId(),
				mSelectType, count, 0, 0, mTid, mRefType, this);
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		if (tag == mGetGiftTag) {
			mGetGiftTag = null;
			if (response instanceof YGift) {
				YGift gift = (YGift) response;
				// This order maps the response getters onto types 1 to 7, matching GIFT_NAMES.
				mStock[0] = gift.getRed();
				mStock[1] = gift.getBlut();
				mStock[2] = gift.getXrz();
				mStock[3] = gift.getYuepiao();
				mStock[4] = gift.getBaihe();
				mStock[5] = gift.getZuqiu();
				mStock[6] = gift.getDali();
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "获取礼物失败", Toast.LENGTH_SHORT).show();
			}
		} else if (tag == mSendGiftTag) {
			mSendGiftTag = null;
			// 大于0成功，0为余额不足，其他为失败
			int result = -1;
			if (response != null) {
				try {
					result = Integer.parseInt(response.toString().trim());
				} catch (NumberFormatException e) {
					result = -1;
				}
			}
			if (result > 0) {
				Toast.makeText(this, "赠送成功", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("type", mSelectType);
				data.putExtra("count", mSendCount);
				setResult(RESULT_OK, data);
				finish();
			} else if (result == 0) {
				Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "赠送失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 礼物列表：图片、名称和库存，选中的一行高亮 */
	private class GiftAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public GiftAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return GIFT_NAMES.length;
		}

		@Override
		public Object getItem(int position) {
			return GIFT_NAMES[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids equal gift types, one more than the position.
			return position + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_send_gift, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_send_gift_image);
				holder.name = (TextView) convertView.findViewById(R.id.item_send_gift_name);
				holder.count = (TextView) convertView.findViewById(R.id.item_send_gift_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setImageResource(GIFT_RES_IDS[position]);
			holder.name.setText(GIFT_NAMES[position]);
			holder.count.setText("剩余" + mStock[position] + GIFT_UNITS[position]);
			// Both branches set a background, because a recycled row may still carry the highlight
			// from another position.
			if (position + 1 == mSelectType) {
				convertView.setBackgroundColor(0xFFD6ECFA);
			} else {
				convertView.setBackgroundColor(0xFFFFFFFF);
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's views in its tag, so recycled rows skip repeated lookups.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView name;
		TextView count;
	}
}
