/*
 * Writes rows of a contact table through the app's ContentResolver, at the URI built from
 * AUTHORITY and /contact. ContactLogColumns names the columns, the two flag values and the URIs.
 * insertContact adds a row with both flags off. The update methods set CALL_TYPE or SMS_TYPE to
 * FLAG_ON or FLAG_OFF, either for one _id or for a list of ids. Every selection passes ids as
 * bound ? arguments instead of splicing them into the SQL text, and row counts from update and
 * delete are not handed back to callers.
 */
package com.smart.smartutils.config;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Locale;

/**
 * 
 * 与ContactLogColumns定义的字段相对应的方法
 * 
 */
public final class ContactLogDao {

	public static final String AUTHORITY = "com.ldhs.w05.data";

	/*
	 * 通过ContactLogColumns定义表里要保存的信息
	 */
	public static final class ContactLogColumns implements BaseColumns {
		public static final String TABLE_NAME = "contactlog";

		public static final int VERSION = 1;

		public static final String SORT_ORDER = "date DESC";

		/*
		 * 表里对应每个字段名字
		 */
		public static final String NAME = "name";

		public static final String NUMBER = "number";

		public static final String CONTACT_ID = "contact_id";

		public static final String CALL_TYPE = "call_type";

		public static final String SMS_TYPE = "sms_type";

		public static final String SORT_KEY = "sort_key";

		/**
		 * Flags are stored as ints: true maps to 1 and false to 0.
		 */
		public static final int FLAG_ON = 1;
		public static final int FLAG_OFF = 0;

		private static final String PATH_CONTACT = "/contact";// 路径

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ ContactLogDao.AUTHORITY + ContactLogColumns.PATH_CONTACT);

		/**
		 * /# is the UriMatcher wildcard for a numeric path segment, matching a single row's URI;
		 * the methods in this class all use CONTENT_URI.
		 */
		public static final Uri CONTENT_URI_ITEM = Uri.parse("content://"
				+ ContactLogDao.AUTHORITY + ContactLogColumns.PATH_CONTACT
				+ "/#");

		public static final Uri CONTENT_URI_DIR = Uri.parse("content://"
				+ ContactLogDao.AUTHORITY + ContactLogColumns.PATH_CONTACT
				+ "/");
	}

	/**
	 * 插入新的电话记录
	 * 
	 * @param context
	 * @param name
	 *            联系人姓名
	 * @param number
	 *            联系人电话
	 * @return 插入内容的uri
	 */
	public static Uri insertContact(Context context, String name, String number, String contactId, String sortkey) {

		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(6);
		values.put(ContactLogColumns.NAME, name);
		values.put(ContactLogColumns.NUMBER, number);
		values.put(ContactLogColumns.CONTACT_ID, contactId);
		// The sort key is trimmed and upper-cased in the default locale, so " li " is stored as
		// LI; a null sortkey throws NullPointerException before anything is inserted.
		values.put(ContactLogColumns.SORT_KEY, sortkey.trim().toUpperCase(Locale.getDefault()));
		// A new row starts with both the call flag and the SMS flag off.
		values.put(ContactLogColumns.CALL_TYPE, ContactLogColumns.FLAG_OFF);
		values.put(ContactLogColumns.SMS_TYPE, ContactLogColumns.FLAG_OFF);

		Uri uri = resolver.insert(ContactLogColumns.CONTENT_URI, values);
		return uri;
	}

	/**
	 * 更新电话标志
	 * 
	 * @param context
	 * @param id
	 *            更新条目的id
	 * @param bFlag
	 *            电话标志
	 */
	public static void updateCallType(Context context, String id, boolean bFlag) {
		// bFlag true gives FLAG_ON (1); false keeps FLAG_OFF (0).
		int type = ContactLogColumns.FLAG_OFF;
		if (bFlag)
			type = ContactLogColumns.FLAG_ON;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);

		values.put(ContactLogColumns.CALL_TYPE, type);
		// The id is bound to the ? placeholder, and the row count returned by update is dropped.
		resolver.update(ContactLogColumns.CONTENT_URI, values, "_id = ? ",
				new String[] { id });
	}

	/**
	 * 批量更新电话标志
	 * 
	 * @param context
	 * @param ids
	 *            更新条目的id
	 * @param bFlag
	 *            电话标志
	 */
	public static void updateCallTypes(Context context, String[] ids,
			boolean bFlag) {
		int type = ContactLogColumns.FLAG_OFF;
		if (bFlag)
			type = ContactLogColumns.FLAG_ON;

		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);

		// 每个id用占位符绑定
		String strWhere = "(";
		// Builds one ? per id: three ids give (?,?,?) and the selection _id in (?,?,?), with the
		// ids bound in order. Null or empty ids leave () with no arguments.
		if (ids != null) {
			for (int i = 0; i < ids.length; ++i) {
				if (i == 0)
					strWhere += "?";
				else
					strWhere += ",?";
			}
		}
		strWhere += ")";

		values.put(ContactLogColumns.CALL_TYPE, type);
		resolver.update(ContactLogColumns.CONTENT_URI, values, "_id in "
				+ strWhere, ids);
	}

	/**
	 * 更新短信标志
	 * 
	 * @param context
	 * @param id
	 *            更新条目的id
	 * @param bFlag
	 *            短信标志
	 */
	public static void updateSmsType(Context context, String id, boolean bFlag) {
		int type = ContactLogColumns.FLAG_OFF;
		if (bFlag)
			type = ContactLogColumns.FLAG_ON;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);

		values.put(ContactLogColumns.SMS_TYPE, type);
		resolver.update(ContactLogColumns.CONTENT_URI, values, "_id = ? ",
				new String[] { id });
	}

	/**
	 * Uses the same placeholder scheme as updateCallTypes, applied to SMS_TYPE; putting the value
	 * in before building the selection makes no difference to the result.
	 */
	public static void updateSmsTypes(Context context,String[] ids, boolean bFlag) {
		int type = ContactLogColumns.FLAG_OFF;
		if (bFlag)
			type = ContactLogColumns.FLAG_ON;

		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);

		values.put(ContactLogColumns.SMS_TYPE, type);

		// 每个id用占位符绑定
		String strWhere = "(";
		if (ids != null) 
		{	for (int i = 0; i < ids.length; ++i) 
			{
				if (i == 0)
					strWhere += "?";
				else
					strWhere += ",?";
			}
		}
		strWhere += ")";

		resolver.update(ContactLogColumns.CONTENT_URI, values, "_id in "+ strWhere, ids);
	}

	/**
	 * 更新电话记录
	 * 
	 * @param context
	 * @param id
	 *            更新条目的id
	 * @param name
	 *            更新名称
	 * @param number
	 *            更新电话
	 */
	public static void updateContact(Context context, String id, String name,
			String number, String sortkey) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(3);
		values.put(ContactLogColumns.NAME, name);
		values.put(ContactLogColumns.NUMBER, number);
		// Unlike insertContact, the sort key is stored exactly as passed, without trimming or
		// upper-casing, and a null sortkey is accepted here.
		values.put(ContactLogColumns.SORT_KEY, sortkey);

		resolver.update(ContactLogColumns.CONTENT_URI, values, "_id = ? ",
				new String[] { id });
	}

	/**
	 * 删除电话记录
	 * 
	 * @param context
	 * @param id
	 *            要删除的条目的id
	 */
	public static void deleteContact(Context context, String id) {
		// Removes the rows whose _id equals id; the deleted count is not returned.
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(ContactLogColumns.CONTENT_URI, "_id = ? ",
				new String[] { id });
	}
	
	
}
