/*
 * Stores the user profile and the search history locally for callers holding the DbOperator
 * interface. The constructor makes up to three attempts to create a DB instance and records
 * success in mOpened. The add, update and delete methods check that flag and silently do nothing
 * while it is false. Profile fields move between UserInfo.Info and the tab_userinfo table by the
 * column names in DbConfig, and search terms go into tab_search.
 */
package com.calrarel.cnshengxian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calrarel.cnshengxian.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DbModel implements DbOperator{
	
	private Context mContext;
	
	/**
	 * Set once a DB instance exists and cleared by close. While it is false, the add, update and
	 * delete calls are no-ops.
	 */
	private boolean mOpened = false;
	
	private DB mDb;
	
	public DbModel(Context context) {
		mContext = context;
		openDatabase();
	}
	
	/**
	 * Retries while mDb is still null. If every attempt throws, the loop runs three times (times
	 * 0, 1, 2), prints each stack trace, and leaves mDb null and mOpened false.
	 */
	private void openDatabase () {
		try {
			// up to three attempts to open the database
			int times = 0;
			while((mDb == null) && (times < 3)) {
				try {
					mDb = new DB(mContext);
					mOpened = (mDb != null);
					// The flag is a static field on DB, shared by every DbModel. Clearing it
					// before initDefaultValue means only the first instance that sees it set runs
					// that step.
					if (DB.mCreateDb) {
						DB.mCreateDb = false;
						initDefaultValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Counted even after a success, but the loop condition already stops once mDb is
				// non-null.
				times ++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isOpen() {
		return mOpened;
	}

	@Override
	public void close() {
		try {
			if (mDb != null) {
				mDb.close();
			}
			// Cleared even when mDb was null, so afterwards each add, update and delete call on
			// this instance is skipped.
			mOpened = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initDefaultValue() {
	}
	
	@Override
	public void addUserInfo(UserInfo.Info info) {
		if (mOpened) {
			ContentValues values = new ContentValues();
			values.put(DbConfig.USER_TEL, info.getUserTel());
			values.put(DbConfig.USER_IMG, info.getImgUrl());
			values.put(DbConfig.USER_NICK, info.getNickName());
			values.put(DbConfig.USER_SEX, info.getSex());
			values.put(DbConfig.USER_FACE_IMG, info.getIdFaceImage());
			values.put(DbConfig.USER_BACK_IMG, info.getIdBackImage());
			values.put(DbConfig.USER_PERSON_IMG, info.getIdPersonImage());
			values.put(DbConfig.USER_BUSINESS_ONE_IMG, info.getBusinessOneImage());
			values.put(DbConfig.USER_BUSINESS_TWO_IMG, info.getBusinessTwoImage());
			values.put(DbConfig.USER_BUSINESS_THREE_IMG, info.getBusinessThreeImage());
			values.put(DbConfig.USER_BUSINESS_CONETEXT, info.getBusinessConetext());
			mDb.insert("tab_userinfo", values);
		}
	}

	@Override
	public UserInfo.Info getUserInfo() {
		// Returns a new Info filled from the first row only. With no rows or a null cursor, the
		// fields stay as the Info constructor left them.
		UserInfo.Info info = new UserInfo.Info();
		Cursor cursor = mDb.query("tab_userinfo", DbConfig.PROJECTION_USERINFO, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			boolean moveToFirst = cursor.moveToFirst();
			if(moveToFirst) {
				String userTel = cursor.getString(cursor.getColumnIndex(DbConfig.USER_TEL));
				String imgUrl = cursor.getString(cursor.getColumnIndex(DbConfig.USER_IMG));
				String nickName = cursor.getString(cursor.getColumnIndex(DbConfig.USER_NICK));
				String sex = cursor.getString(cursor.getColumnIndex(DbConfig.USER_SEX));
				String idFaceImage = cursor.getString(cursor.getColumnIndex(DbConfig.USER_FACE_IMG));
				String idBackImage = cursor.getString(cursor.getColumnIndex(DbConfig.USER_BACK_IMG));
				String idPersonImage = cursor.getString(cursor.getColumnIndex(DbConfig.USER_PERSON_IMG));
				String businessOneImage = cursor.getString(cursor.getColumnIndex(DbConfig.USER_BUSINESS_ONE_IMG));
				String businessTwoImage = cursor.getString(cursor.getColumnIndex(DbConfig.USER_BUSINESS_TWO_IMG));
				String businessThreeImage = cursor.getString(cursor.getColumnIndex(DbConfig.USER_BUSINESS_THREE_IMG));
				String businessConetext = cursor.getString(cursor.getColumnIndex(DbConfig.USER_BUSINESS_CONETEXT));
				
				info.setUserTel(userTel);
				info.setImgUrl(imgUrl);
				info.setNickName(nickName);
				info.setSex(sex);
				info.setIdFaceImage(idFaceImage);
				info.setIdBackImage(idBackImage);
				info.setIdPersonImage(idPersonImage);
				info.setBusinessOneImage(businessOneImage);
				info.setBusinessTwoImage(businessTwoImage);
				info.setBusinessThreeImage(businessThreeImage);
				info.setBusinessConetext(businessConetext);
			}
		}
		// The cursor is closed whether or not a row was read.
		if (cursor != null) {
			cursor.close();
		}
		
		return info;
	}

	@Override
	public void updateUserInfo(UserInfo.Info info) {
		if (mOpened) {
			ContentValues values = new ContentValues();
			values.put(DbConfig.USER_TEL, info.getUserTel());
			values.put(DbConfig.USER_IMG, info.getImgUrl());
			values.put(DbConfig.USER_NICK, info.getNickName());
			values.put(DbConfig.USER_SEX, info.getSex());
			values.put(DbConfig.USER_FACE_IMG, info.getIdFaceImage());
			values.put(DbConfig.USER_BACK_IMG, info.getIdBackImage());
			values.put(DbConfig.USER_PERSON_IMG, info.getIdPersonImage());
			values.put(DbConfig.USER_BUSINESS_ONE_IMG, info.getBusinessOneImage());
			values.put(DbConfig.USER_BUSINESS_TWO_IMG, info.getBusinessTwoImage());
			values.put(DbConfig.USER_BUSINESS_THREE_IMG, info.getBusinessThreeImage());
			values.put(DbConfig.USER_BUSINESS_CONETEXT, info.getBusinessConetext());
			
			// Looks for any existing row first. When one is found, the values go to update with no
			// selection; otherwise they are inserted, so the first call on an empty table creates
			// the row.
			Cursor cursor = mDb.query("tab_userinfo", DbConfig.PROJECTION_USERINFO, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				boolean moveToFirst = cursor.moveToFirst();
				if(moveToFirst) {
					mDb.update("tab_userinfo",values, null, null);
				}
			} else {
				// A null cursor also lands here and leads to an insert.
				mDb.insert("tab_userinfo", values);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void deleteUserInfo() {
		if (mOpened) {
			if (mDb != null && mDb.getDbImpl() != null) {
				// Raw SQL removes every row of tab_userinfo; the call is skipped when getDbImpl
				// returns null.
				mDb.getDbImpl().execSQL("delete from tab_userinfo");
			}
		}
	}

	@Override
	public void addSearch(String str_name) {
		// The term is stored as given, with no duplicate check, so repeated searches come back as
		// repeated entries from getSearch.
		if (mOpened) {
			ContentValues values = new ContentValues();
			values.put(DbConfig.SEARCH_NAME, str_name);
			mDb.insert("tab_search", values);
		}
	}

	@Override
	public List<String> getSearch() {
		// Callers get an empty list, not null, when there are no rows.
		List<String> search_list = new ArrayList<String>();
		Cursor cursor = mDb.query("tab_search", DbConfig.PROJECTION_SEARCH, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			// Walks every row from first to last, and moveToNext returns false after the last one.
			// For example, three stored terms give a list of three, in cursor order.
			for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor
					.moveToNext()) {
				String str_name = cursor.getString(cursor.getColumnIndex(DbConfig.SEARCH_NAME));
				search_list.add(str_name);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return search_list;
	}

	@Override
	public void deleteSearch() {
		if (mOpened) {
			if (mDb != null && mDb.getDbImpl() != null) {
				// Clears the whole search history in one statement.
				mDb.getDbImpl().execSQL("delete from tab_search");
			}
		}
	}
	
}
