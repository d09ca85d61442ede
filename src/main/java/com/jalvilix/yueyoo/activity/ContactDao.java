/*
 * Reads the device's phone contacts through the contacts provider, sorted by display name. Each
 * row with a non-empty number becomes an MUser holding the contact id, name, number and photo id.
 * The INDEX constants must stay in step with the order of PHONES_PROJECTION.
 */
package com.jalvilix.yueyoo.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;

import com.jalvilix.yueyoo.db.MUser;

import java.util.ArrayList;

public class ContactDao {
	public static final String LOG_TAG = "ContactsDao";

	/**
	 * Column order here sets the INDEX values below: id 0, name 1, number 2, photo 3.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
			Photo.PHOTO_ID };

	private static final int INDEX_CONTACT_ID = 0;
	private static final int INDEX_DISPLAY_NAME = 1;
	private static final int INDEX_PHONE_NUMBER = 2;
	private static final int INDEX_PHOTO_ID = 3;

	public static ArrayList<MUser> queryContacts(Context context) {
		ArrayList<MUser> contactList = new ArrayList<>();

		ContentResolver resolver = context.getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, Phone.DISPLAY_NAME);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(INDEX_PHONE_NUMBER);

				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人ID
				long contactId = phoneCursor.getLong(INDEX_CONTACT_ID);

				MUser contact = new MUser();
				contact.setId(contactId);
				contact.setNickName(phoneCursor.getString(INDEX_DISPLAY_NAME));
				contact.setTel(phoneNumber);
				// The photo id is kept in the publishID field.
				contact.setPublishID(phoneCursor.getLong(INDEX_PHOTO_ID));
				contactList.add(contact);
			}

			// A null cursor skips the loop, so the caller gets an empty list.
			phoneCursor.close();
		}
		return contactList;
	}

}
