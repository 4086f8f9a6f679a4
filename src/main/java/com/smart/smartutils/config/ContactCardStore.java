/*
 * Keeps contact cards as JSON objects in a single JSONArray that WatchSettings stores through
 * getNfcDb and setNfcDb, and turns a card into vCard 3.0 text. Each add, update and delete reads
 * the whole array, changes it, and writes it back through saveArray, which rebuilds the array from
 * its object entries. A card has no id of its own: its position in the array is its identity, so a
 * delete shifts every later card down by one. JSONArray.remove, used in deleteContact, needs API
 * 19, which the class-level KITKAT target covers.
 */
package com.smart.smartutils.config;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import com.smart.smartutils.log.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片管理
 * 
 * 
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ContactCardStore {
	/**
	 * Mutable value holder; nothing checks for null, and toVCard writes a null text field as the
	 * letters null because StringBuilder appends a null reference that way.
	 */
	public static class ContactCard {
		// 姓名
		private String name;
		// 公司
		private String company;
		// 地址
		private String address;
		// 电话
		private String tel;
		// 网站
		private String web;
		// 生日
		private Date birthday;

		@SuppressWarnings("unused")
		private ContactCard() {

		}

		public ContactCard(String name, String company, String address,
				String tel, String web, Date birthday) {
			super();
			this.name = name;
			this.company = company;
			this.address = address;
			this.tel = tel;
			this.web = web;
			this.birthday = birthday;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getWeb() {
			return web;
		}

		public void setWeb(String web) {
			this.web = web;
		}

		public Date getBirthday() {
			return birthday;
		}

		public void setBirthday(Date birthday) {
			this.birthday = birthday;
		}

		/**
		 * Lines are joined with \n and there is no newline after END:VCARD; the address goes in
		 * the third semicolon-separated ADR component, with the components around it left empty.
		 */
		public String toVCard() {
			StringBuilder stringBuilder = new StringBuilder().append("BEGIN:VCARD\n").append("VERSION:3.0\n");
			stringBuilder.append("FN:").append(getName()).append("\n");
			stringBuilder.append("ORG:").append(getCompany()).append("\n");

			stringBuilder.append("ADR:;;").append(getAddress())
					.append(";;;;;\n");
			stringBuilder.append("TEL:").append(getTel()).append("\n");
			stringBuilder.append("URL:").append(getWeb()).append("\n");
			stringBuilder.append("BDAY:").append(DateUtils2.formatDate(getBirthday())).append("\n");
			stringBuilder.append("END:VCARD");

			return stringBuilder.toString();
		}
	}

	/**
	 * 名片公司 key
	 */
	public static final String KEY_COMPANY = "COMPANY";
	/**
	 * 用户名片地址
	 */
	public static final String KEY_ADDRESS = "ADDRESS";
	/**
	 * 名片姓名
	 */
	public static final String KEY_NAME = "NAME";
	/**
	 * 名片电话
	 */
	public static final String KEY_TEL = "TEL";
	/**
	 * 用户名片网址
	 */
	public static final String KEY_WEB = "WEB";
	/**
	 * 用户名片生日
	 */
	public static final String KEY_BIRTHDAY = "BIRTHER";

	/**
	 * 添加名片到本地
	 * 
	 * @param contactCard
	 */
	@SuppressLint("NewApi")
	public void addContact(ContactCard contactCard) {
		try {
			JSONArray jsonArray = WatchSettings.getInstance().getNfcDb();

			// A null array from settings is replaced by an empty one, so the first card saved
			// starts a new list.
			if (jsonArray == null || jsonArray.toString().equals("")) {
				jsonArray = new JSONArray();
			}
			JSONObject jsonObject = new JSONObject();
			// JSONObject.put with a null value removes the key, so a null field is simply absent
			// in storage; for the name this later makes getString fail, and getContact then
			// returns null for that index.
			jsonObject.put(KEY_NAME, contactCard.getName());
			jsonObject.put(KEY_COMPANY, contactCard.getCompany());
			jsonObject.put(KEY_ADDRESS, contactCard.getAddress());
			jsonObject.put(KEY_TEL, contactCard.getTel());
			jsonObject.put(KEY_WEB, contactCard.getWeb());
			// The birthday is stored as epoch milliseconds; a null birthday throws
			// NullPointerException here, which the JSONException handler does not catch, so
			// callers must supply one.
			jsonObject.put(KEY_BIRTHDAY, contactCard.getBirthday().getTime());
			// The card is appended at the end, so its index equals the array length before this
			// call.
			jsonArray.put(jsonObject);
			saveArray(jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新指定名片
	 * 
	 * @param index
	 * @param contactCard
	 */
	public void updateContact(int index, ContactCard contactCard) {
		try {
			JSONArray jsonArray = WatchSettings.getInstance().getNfcDb();

			// The object is changed inside the array just read, and the whole array is then
			// written back. An index outside 0..length-1 makes get throw JSONException, which is
			// printed, and nothing is saved.
			JSONObject jsonObject = (JSONObject) jsonArray.get(index);
			jsonObject.put(KEY_NAME, contactCard.getName());
			jsonObject.put(KEY_COMPANY, contactCard.getCompany());
			jsonObject.put(KEY_ADDRESS, contactCard.getAddress());
			jsonObject.put(KEY_TEL, contactCard.getTel());
			jsonObject.put(KEY_WEB, contactCard.getWeb());
			jsonObject.put(KEY_BIRTHDAY, contactCard.getBirthday().getTime());
			saveArray(jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回指定的名片
	 * 
	 * @param index
	 * @return
	 */
	public ContactCard getContact(int index) {
		JSONArray jsonArray = WatchSettings.getInstance().getNfcDb();
		ContactCard contactCard = null;
		// Returns null when the index is out of range or the stored object lacks the name or
		// birthday key.
		try {
			JSONObject jsonObject = (JSONObject) jsonArray.get(index);
			Calendar calendar = Calendar.getInstance();
			// The stored milliseconds go back through a Calendar into a Date for the same instant.
			calendar.setTimeInMillis(jsonObject.getLong(KEY_BIRTHDAY));
			// optString with a null fallback returns null for an absent key, so optional fields
			// saved as null read back as null rather than as empty text.
			contactCard = new ContactCard(jsonObject.getString(KEY_NAME),
					jsonObject.optString(KEY_COMPANY, null),
					jsonObject.optString(KEY_ADDRESS, null),
					jsonObject.optString(KEY_TEL, null), jsonObject.optString(KEY_WEB, null),
					calendar.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contactCard;
	}

	/**
	 * 删除指定名片
	 * 
	 * @param index
	 */
	public void deleteContact(int index) {
		JSONArray jsonArray = WatchSettings.getInstance().getNfcDb();
		if (jsonArray == null || jsonArray.toString().equals("")) {
			jsonArray = new JSONArray();
		}
		// Only an index below the current length is removed. Later cards shift down by one, so the
		// indices callers hold for them become one too high. The array is saved even when nothing
		// was removed.
		if (index < jsonArray.length()) {
			jsonArray.remove(index);
		}
		saveArray(jsonArray);
	}

	private void saveArray(JSONArray jsonArray) {
		// Passing through toJsonList drops any entry that is not a JSONObject before the array is
		// stored.
		List<JSONObject> jsonObjects = toJsonList(jsonArray);
		JSONArray array = new JSONArray(jsonObjects);
		WatchSettings.getInstance().setNfcDb(array);
	}



	private List<JSONObject> toJsonList(JSONArray jsonArray) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// getJSONObject throws for a non-object entry; that entry is logged and skipped
				// while the loop goes on.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				list.add(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取所有存储的名片列表
	 * 
	 * @return
	 */
	public List<ContactCard> getAllContacts() {
		JSONArray jsonArray = WatchSettings.getInstance().getNfcDb();
		List<ContactCard> contacts = new ArrayList<ContactCard>();
		try {
			// The try wraps the whole loop, so the first entry that lacks a name or birthday, or
			// is not an object, ends the scan; cards read before it are still returned.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				long date = jsonObject.getLong(KEY_BIRTHDAY);
				Date birthday = new Date();
				birthday.setTime(date);
				contacts.add(new ContactCard(jsonObject.getString(KEY_NAME),
						jsonObject.optString(KEY_COMPANY, null),
						jsonObject.optString(KEY_ADDRESS, null),
						jsonObject.optString(KEY_TEL, null),
						jsonObject.optString(KEY_WEB, null), birthday));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contacts;
	}

}
