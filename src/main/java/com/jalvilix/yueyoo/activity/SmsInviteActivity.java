/*
 * Lists the phone's contacts and sends any chosen one an SMS invitation to the trip given by yid.
 * onResume starts a background query while no contacts are loaded and registers a receiver for the
 * send result; onPause cancels the query and unregisters the receiver. Each row's button shows a
 * progress dialog and sends the SMS with a PendingIntent whose action the receiver listens for.
 * The receiver then closes the dialog and reports success or failure. The right title button
 * filters the full contact list by nickname into the shown list.
 */
package com.jalvilix.yueyoo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.utils.AsyncTask;
import com.jalvilix.yueyoo.widget.RecyclingImageView;
import com.jalvilix.yueyoo.widget.TitleBar;
import com.jalvilix.yueyoo.widget.XListView;

import java.io.InputStream;
import java.util.ArrayList;

public class SmsInviteActivity extends BaseActivity {
    private XListView mContactListView;

    /**
     * This is the list the adapter shows. It is null until the first query succeeds, and after
     * that it is a filtered copy of allmContactList.
     */
    private ArrayList<MUser> mContactList;
    /**
     * Every contact from the last query, kept whole so a search can be undone.
     */
    private ArrayList<MUser> allmContactList;
    private ContactListAdapter mContactListAdapter;
    /**
     * Held so that onPause can cancel a query that is still running.
     */
    private QueryContactAsyncTask mQueryTask;

    private static final int QUERY_CONTACTS =1;

    /**
     * One action string names both the PendingIntent broadcast and the receiver's filter, and the
     * two must stay equal for results to arrive.
     */
    private static final String SEND_INVITE_MESSAGE = "SEND_INVITE_MESSAGE";

    /**
     * Shown when an invite is tapped, and cancelled by the receiver once the send result arrives.
     */
    private ProgressDialog mProgressDialog;
    private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
    private BroadcastReceiver mSmsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mProgressDialog.cancel();
            // SmsManager reports the send outcome through the sent PendingIntent's result code,
            // and RESULT_OK means the message was sent.
            if (getResultCode() == Activity.RESULT_OK) {
                new AlertDialog.Builder(SmsInviteActivity.this).setTitle("发送成功！").setNegativeButton("确定", null).show();
            } else {
                new AlertDialog.Builder(SmsInviteActivity.this).setTitle("发送失败！").setNegativeButton("确定", null).show();
            }
        }
    };
    /**
     * These defaults are used when the launching intent carries no id; uid decides the message
     * wording in inviteBySms.
     */
    private Long uid = (long) 7;
    private Long yid = (long) 7;
    private String title;
    private String starttime;
    private String address;
    private EditText et;
    protected MUser mUser;  
    protected EditText mEditText;  
    protected long mID;
    protected int mType;
    protected String mContent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smsinvite);// 加载布局
        Intent intent = this.getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            uid = intent.getLongExtra("userid", (long) 7);// 发起者的id
            yid = intent.getLongExtra("yid", (long) 7);
            starttime = intent.getStringExtra("starttime");
            address = intent.getStringExtra("address");
        }
        et=(EditText) findViewById(R.id.show_pick_way_edit);

        mContactListAdapter = new ContactListAdapter(this);
        mContactListView = (XListView) findViewById(R.id.comment_listview);
        mContactListView.setAdapter(mContactListAdapter);
        
        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        tb.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void OnLeftClick(View v) {
            	// Opens the trip detail for yid with backTag 1, rather than just finishing.
            	Intent intent =new Intent();
      			intent.putExtra("yid", yid);
      			intent.putExtra("backTag", 1);
				intent.setClass(SmsInviteActivity.this, YueYooDetail.class);
      									
      				startActivity(intent);
            }
        });

        tb.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void OnRightClick(View v) {
            	/*隐藏软键盘*/ 
            	InputMethodManager inputMethodManager =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 


		        inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
		        // mContactList is null until the contact query finishes, so searching before that
		        // does nothing. The full list is kept in allmContactList and filtered into mContactList.
		        if (mContactList == null) {
		            return;
		        }
		        mContactList.clear();
		        // Matching is a case-sensitive substring test on the nickname, so "an" keeps "Dan"
		        // but not "Anna". An empty box restores the whole list.
		        if(et.getText()!=null && !String.valueOf(et.getText()).equals(""))
		        {
        	for(MUser us:allmContactList){
        		if(us.getNickName().contains(et.getText().toString()))
        		{
        			mContactList.add(us);
        		}
        	}
		        }
		        else {
		        	mContactList.addAll(allmContactList);
		             }
		        mContactListAdapter.notifyDataSetChanged();         	
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so send results are handled only
        // while the activity is in front.
        registerReceiver(mSmsBroadcastReceiver, new IntentFilter(SEND_INVITE_MESSAGE));
        // If onPause cancelled the query, mContactList is still null and the next onResume starts
        // it again. Once the list is loaded, it is not queried again.
        if (mContactList == null) {
            mQueryTask = new QueryContactAsyncTask();
            mQueryTask.execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mSmsBroadcastReceiver);
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
            mQueryTask = null;
        }
    }

    private class QueryContactAsyncTask extends
            AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
        	// ContactDao fills allmContactList on the worker thread, and a null result makes the
        	// task report failure.
        	allmContactList = ContactDao.queryContacts(SmsInviteActivity.this);
            return allmContactList == null ? false : true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled task publishes nothing. The copy keeps allmContactList intact when a
            // search clears mContactList.
            if (!isCancelled() && result) {
            	mContactList = new ArrayList<MUser>(allmContactList);
            	
                mContactListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void inviteBySms(MUser contact) {
        Intent i = new Intent();
        i.setAction(SEND_INVITE_MESSAGE);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

        String msg = "";
        String tieleShort = title;
        if (title.length() > 20) {
            tieleShort = tieleShort.substring(0, 20);
            tieleShort += "...";
        }
        // If the current user is the trip's initiator (uid), the message uses the "started a trip"
        // wording; anyone else gets the "saw a trip" wording. Both end with yid.
        if (MApplication.getUser_2().getId().equals(uid)) {
        	msg = "我刚在#约游#上发起了约游,http://wap.tripapp.example/triplist.aspx?yid="+yid;
        } else {
        	msg = "我刚在#约游#上看到 http://wap.tripapp.example/triplist.aspx?yid="+yid;
        }
        SmsManager sManager = SmsManager.getDefault();
        // 70 characters is the single-message limit for UCS-2 text, so longer messages are split
        // by divideMessage. Each part is sent to the contact's number with the same PendingIntent.
        if (msg.length() >= 70) {
            ArrayList<String> msgs = new ArrayList<String>();
            msgs = sManager.divideMessage(msg);

            for (int count = 0; count < msgs.size(); count++)
                sManager.sendTextMessage(contact.getTel(), null, msgs.get(count), pi,
                        null);
        } else {
            sManager.sendTextMessage(contact.getTel(), null, msg, pi, null);
        }
    }

    class ContactListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private static final int PHOTO_ID = 1;
        private static final int NAME_ID = 2;
        private static final int PHONE_NUMBER_ID = 3;
        private static final int INVITE_BUTTON_ID = 4;

        public ContactListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns zero rows before the query finishes, so the list starts empty.
            return mContactList == null ? 0 : mContactList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Holder pattern: a row's child views are looked up once when it is inflated, then
            // reused through the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.contact_item, null);
                holder = new ViewHolder();
                holder.mName = (TextView) convertView.findViewById(R.id.nikename);
                holder.mPhoneNumber = (TextView) convertView.findViewById(R.id.content);
                holder.mPhoto = (RecyclingImageView) convertView
                        .findViewById(R.id.userpic);
                holder.mInviteButton = (Button) convertView.findViewById(R.id.bt_talk);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bitmap contactPhoto = null;
            final MUser contact = mContactList.get(position);

            // A positive id is used as a contacts-provider row id to read the photo while the row
            // binds. Without a decoded photo, the addressbook drawable is shown.
            long personId = contact.getId();
            if (personId > 0) {
                Uri contactImageUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                        personId);
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                        getContentResolver(),
                        contactImageUri);
                contactPhoto = BitmapFactory.decodeStream(inputStream);
            }
            if (contactPhoto != null) {
                holder.mPhoto.setImageBitmap(contactPhoto);
            } else {
                holder.mPhoto.setImageResource(R.drawable.addressbook);
            }
            holder.mName.setText(contact.getNickName());
            holder.mPhoneNumber.setText(contact.getTel());
            // The listener is set on every bind, so a recycled row's button invites the contact
            // now at this position.
            holder.mInviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressDialog = ProgressDialog.show(SmsInviteActivity.this, null,
                            "正在发送...");
                    // Cancelable, so the user can dismiss it with Back before the result arrives.
                    mProgressDialog.setCancelable(true);
                    inviteBySms(contact);
                }
            });
            return convertView;
        }

        /**
         * Caches one row's views and is stored as that row view's tag.
         */
        private class ViewHolder {
            private ImageView mPhoto;
            private TextView mName;
            private TextView mPhoneNumber;
            private Button mInviteButton;
        }
    }
}
