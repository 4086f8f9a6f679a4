/*
 * Keeps the watch's settings and the user's profile in the app's default SharedPreferences, behind
 * one static WatchSettings instance. createInstance must run before getInstance, because the
 * instance, its preferences and its shared Editor are only built there. Each getter reads a single
 * key and supplies its own default. Each setter writes one key and commits at once. Times of day
 * are stored as strings through DateUtils2, and JSON lists are stored as their toString text. The
 * time-zone getter can fall back to matching the system zone's short name against a string-array
 * resource.
 */
package com.smart.smartutils.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.smart.smartutils.res.ArrayResources;
import com.smart.smartutils.log.DateUtils2;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 手表设置
 */
public class WatchSettings {

	public final static int MAX_LIST_SIZE = 500;

	public final static int RETRY_COUNT = 10;
	public final static int MAX_DATA_LENGTH = 249;
	public final static int DEFAULT_TIMEOUT = 30;
	/**
	 * Public so other code can refer to the same key; setProtocolVersion and getProtocolVersion
	 * store an int under it, defaulting to 0.
	 */
	public final static String PROTOCOL_VERSION_KEY = "PROTOCAL_VERSON";
	/**
	 * Assigned only by createInstance and replaced on every call; it holds null until the first
	 * call.
	 */
	public static WatchSettings instance;

	// keys
	// 用户设置
	private final static String updateDataKey = "UPDATE_DATA";
	private final static String filterAllKey = "FILTER_ALL";
	private final static String healthKey = "HEALTH";
	private final static String airKey = "AIR";
	private final static String alarmClock1Key = "ALARM_CLOCK1";
	private final static String alarmClock2Key = "ALARM_CLOCK2";
	private final static String alarmClock3Key = "ALARM_CLOCK3";
	private final static String lostStartTimeKey = "LOST_START_TIME";//防丢时间段
	private final static String lostEndTimeKey = "LOST_END_TIME";//防丢时间段
	private final static String navigationKey = "NAVIGATION";
	
	//WURAO
	private final static String wuraoStartTimeKey = "WURAO_START_TIME";
	private final static String wuraoEndTimeKey = "WURAO_END_TIME";
	
	private final static String isOpenKey = "IS_OPEN";
	private final static String cameraVoiceKey = "CAMERA_VOICE";//拍照模式的声音
	/**
	 * Public, static and not final, so any code can reassign it; setSetTime and getSetTime use
	 * whatever string it holds at the moment of the call.
	 */
	public static String setTimeKey="SET_TEIM";

	/**
	 * The preference key itself is the string "0"; getDefaultValue and setDefaultValue read and
	 * write a String under that key.
	 */
	private final String defaultValueKey = "0";
	private final String emptyValue = "";
	private final static String hourTypeKey = "HOUR_TYPE";
	private final static String unitTypeKey = "UNIT_TYPE";
	private final static String watchNameKey = "WATCH_NAME";
	private final static String userStepTargetKey = "USER_STEP_TARGET"; // 用户目标 计步
	private final static String userSleepTargetKey = "USER_SLEEP_TARGET";
	private final static String userSportCalKey = "USER_SPORT_CAL"; // 用户目标 运动
	private final static String userSitTypeKey = "USER_SIT_TYPE";//久坐提醒总开关
	private final static String userSitTargetKey = "USER_SIT_TARGET"; // 用户目标 久坐
	private final static String userUvTargetKey = "USER_UV_TARGET"; // 用户目标 UV
	private final static String userTodayStepsKey = "USER_TODAY_STEPS";// 今日步数
	private final static String userOneOpenKey = "USER_ONE_OPEN";

	private final static String userOneOpen1Key = "USER_ONE_OPEN1";
	private final static String userSitStartTimeKey = "USER_SIT_START_TIME";// 久坐提醒 开始时间
	private final static String userSitEndTimeKey = "USER_SIT_END_TIME";// 久坐提醒 结束时间
	private final static String userIsConfigKey = "USER_IS_CONFIG";//是否配置
	private final static String deviceBeforeUuidKey = "DEVICE_BEFORE_UUID"; // 上次连接设备UUID
	private final static String deviceUuidKey = "DEVICE_UUID"; // 连接设备UUID
	private final static String deviceNameKey = "DEVICE_NAME"; // 连接设备 名称
	private final static String deviceFwNameKey = "DEVICE_FW_NAME"; // 连接设备 固件
	private final static String devicePowerKey = "DEVICE_POWRE"; // 连接设备 电量
	private final static String isCallNotifyKey = "IS_CALL_NOTIFLY"; // 来电消息通知//总开关
	private final static String isSmsNotifyKey = "IS_SMS_NOTIFLY"; // 短信消息通知//总开关
	private final static String isEmailNotifyKey = "IS_EMAIL_NOTIFLY"; // 邮件消息通知
	private final static String callNotifyTypeKey = "CALL_NOTIFLY_TYPE"; // 通话类型
	private final static String smsNotifyTypeKey = "SMS_NOTIFLY_TYPE"; // 短信类型
	private final static String isFilterNotifyKey = "IS_FILTER_NOTIFLY"; // 勿扰
	private final static String filterNotifyStartKey = "FILTER_NOTIFLY_START"; // 勿扰
	private final static String filterNotifyEndKey = "FILTER_NOTIFLY_END"; // 勿扰
	private final static String lostNotifyKey = "LOST_NOTIFLY"; // 丢失提醒
	private final static String findNotifyKey = "FIND_NOTIFLY"; // 寻找手机
	/**
	 * An instance field that is public and not final; getTakePhotoTime and setTakePhotoTime use
	 * its current value as the key.
	 */
	public String takePhotoTimeKey = "TAKE_PHOTO_TIME"; // 拍照时间

	private final static String eventListKey = "EVENT_LIST";
	private final static String eventTimeKey = "EVENT_TIME";
	private final static String eventTypeKey = "EVENT_TYPE";
	private final static String eventRepeatKey = "EVENT_REPEAT";

	private final static String alarmEventListKey = "ALARM_EVENT_LIST";
	private final static String updateBlackTimeKey = "UPDATE_BLACK_TIME";
	// 用户信息
	private final static String userInfoHeadImageUrlKey = "USER_INFO_HEADIMAGEURL";
	private final static String userInfoNicknameKey = "USER_INFO_NICKNAME";
	private final static String userInfoSexKey = "USER_INFO_SEX";
	private final static String userInfoBirthYearKey = "USER_INFO_BIRTHER_YEAR";
	private final static String userInfoWorkKey = "USER_INFO_WORK";
	private final static String userInfoWeightKey = "USER_INFO_WEIGHT";
	private final static String userInfoHeightKey = "USER_INFO_HEIGHT";
	private final static String userInfoAddress1Key = "USER_INFO_ADDRESS1";
	private final static String userInfoAddress2Key = "USER_INFO_ADDRESS2";
	private final static String userInfoAddress3Key = "USER_INFO_ADDRESS3";
	private final static String timeZoneKey = "TIME_ZONE";
	private final static String autoTimeZoneKey = "AUTO_TIME_ZONG";
	private final static String timeIsSummerKey = "TIME_IS_SUMMER";
	private final static String isAsyncKey = "IS_ASYNC";
	private final static String otherMotorTypeKey = "OTHER_MOTOR_TYPE";
	private final static String otherSportTypeKey = "OTHER_SPORT_TYPE";
	private final static String nfcDbKey = "NFC_DB";
	private final static String laserPhotoPathKey = "LASET_PHOTO_PATH";
	/**
	 * This string is itself the key that getHexCode and setHexCode use.
	 */
	private final static String hexCodeKey = "06FF5030303031";
	private final static String nfcNameKey = "NFC_NAME";
	private final static String nfcTelKey = "NFC_TEL";
	private final static String nfcEmailKey = "NFC_EMAIL";
	private final static String nfcCommKey = "NFC_COMM";
	private final static String nfcAddressKey = "NFC_ADDRESS";
	private final static String nfcWebKey = "NFC_WEB";

	private final static String otaDownVersionKey = "OTA_DOWN_VERSION";
	private final static String otaDownPathKey = "OTA_DOWN_PATH";
	private final static String otaDownForceUpdateKey = "OTA_DOWN_FOCE_UPDATE";
	/**
	 * Default for the String getters that hold counts or codes, such as getUserTodaySteps and
	 * getHexCode.
	 */
	private final String zeroValue = "0";

	private final static String connectingKey = "CONNING"; // 是否正在连接
	private final static String alarmRemindKey = "ALARM_REMIND"; // 闹钟提醒
	/**
	 * Kept so that getTimeZone can load the zone-name string array from resources.
	 */
	private Context context;
	private SharedPreferences preferences;
	/**
	 * Obtained once in the constructor and shared by most setters; each put is followed by
	 * commit(), so no edits are left pending between calls.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Builds a new object on every call and overwrites the static reference, so callers that held
	 * the old object keep their own copy of the Editor.
	 */
	public static WatchSettings createInstance(Application application) {
		instance = new WatchSettings(application);
		return instance;
	}

	/**
	 * Returns null if createInstance has not run yet.
	 */
	public static WatchSettings getInstance() {
		return instance;
	}

	/**
	 * Leaves context, preferences and editor null, so any getter or setter on such an object
	 * throws NullPointerException; it can only be called from inside this class.
	 */
	private WatchSettings() {
	}

	private WatchSettings(Context context) {
		this.context = context;
		// Uses the context's default preferences file, so these keys share a namespace with any
		// other code that uses the default preferences.
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		editor = preferences.edit();
	}

	public int getUserStepTarget() {
		// Returns 10000 until a target has been stored.
		return preferences.getInt(userStepTargetKey, 10000);
	}

	public void setUserStepTarget(int value) {
		editor.putInt(userStepTargetKey, value).commit();
	}

	public void setHourType(String value) {
		editor.putString(hourTypeKey, value).commit();
	}

	public String getHourType() {
		// The default is a display string literal; callers that compare against it must use the
		// same text.
		return preferences.getString(hourTypeKey, "24小时");
	}

	public void setUnitType(String value) {
		editor.putString(unitTypeKey, value).commit();
	}

	public String getUnitType() {
		return preferences.getString(unitTypeKey, "公制");
	}

	public int getUserSportCal() {
		return preferences.getInt(userSportCalKey, 400);
	}

	public void setUserSportCal(int value) {
		editor.putInt(userSportCalKey, value).commit();
	}

	public int getUserSleepTarget() {
		return preferences.getInt(userSleepTargetKey, 480);
	}

	public void setUserSleepTarget(int value) {
		editor.putInt(userSleepTargetKey, value).commit();
	}

	public int getConning() {
		return preferences.getInt(connectingKey, 0);
	}

	public void setConning(int value) {
		editor.putInt(connectingKey, value).commit();
	}

	public boolean isUserSitType() {
		return preferences.getBoolean(userSitTypeKey, false);
	}

	public void setUserSitType(boolean value) {
		editor.putBoolean(userSitTypeKey, value).commit();
	}

	public int getUserUvTarget() {
		return preferences.getInt(userUvTargetKey, 0);
	}

	public void setUserUvTarget(int value) {
		editor.putInt(userUvTargetKey, value).commit();
	}

	public String getUserTodaySteps() {
		// Steps are kept as a String, with "0" returned while unset, so callers must parse the
		// value themselves.
		return preferences.getString(userTodayStepsKey, zeroValue);
	}

	public void setUserTodaySteps(String value) {
		editor.putString(userTodayStepsKey, value).commit();
	}

	public boolean isUserOneOpen() {
		return preferences.getBoolean(userOneOpenKey, false);
	}

	public void setUserOneOpen(boolean value) {
		editor.putBoolean(userOneOpenKey, value).commit();
	}

	public int getUserOneOpen1() {
		return preferences.getInt(userOneOpen1Key, 0);
	}

	public void setUserOneOpen1(int value) {
		editor.putInt(userOneOpen1Key, value).commit();
	}

	public int getUserSitTarget() {
		return preferences.getInt(userSitTargetKey, 0);
	}

	public void setUserSitTarget(int value) {
		editor.putInt(userSitTargetKey, value).commit();
	}

	public Date getUserSitStartTime() throws ParseException {
		// Returns "00:00" while unset; the string is parsed by DateUtils2, and ParseException
		// reaches the caller if the stored text does not parse.
		String str = preferences.getString(userSitStartTimeKey, "00:00");
		return DateUtils2.parseHourMinute(str);
	}

	public void setUserSitStartTime(Date value) {
		String str = DateUtils2.formatHourMinute(value);
		editor.putString(userSitStartTimeKey, str).commit();
	}

	public Date getUserSitEndTime() throws ParseException {
		// While unset, the range runs from the start default "00:00" to "23:59".
		String str = preferences.getString(userSitEndTimeKey, "23:59");
		return DateUtils2.parseHourMinute(str);
	}

	public void setUserSitEndTime(Date value) {
		String str = DateUtils2.formatHourMinute(value);
		editor.putString(userSitEndTimeKey, str).commit();
	}

	public boolean isCallNotify() {
		return preferences.getBoolean(isCallNotifyKey, false);
	}

	public void setCallNotify(boolean value) {
		editor.putBoolean(isCallNotifyKey, value).commit();
	}

	public String getDefaultValue() {
		// Reads the key named "0", not a shared default; it returns zeroValue ("0") while unset.
		return preferences.getString(defaultValueKey, zeroValue);
	}

	public void setDefaultValue(String value) {
		editor.putString(defaultValueKey, value).commit();
	}

	/**
	 * Stored as the int codes 0, 1 and 2 through the explicit switches below, so reordering the
	 * constants does not change the stored values.
	 */
	public enum CallNotifyType {
		CALL_ALL, CALL_CONTACT, CALL_SET
	}

	/**
	 * Any code other than 0 to 2 falls back to CALL_ALL; for example, 7 maps to CALL_ALL.
	 */
	private CallNotifyType toCallNotifyType(int value) {
		CallNotifyType type = CallNotifyType.CALL_ALL;
		switch (value) {
		case 0:
			type = CallNotifyType.CALL_ALL;
			break;
		case 1:
			type = CallNotifyType.CALL_CONTACT;
			break;
		case 2:
			type = CallNotifyType.CALL_SET;
			break;
		}
		return type;
	}

	/**
	 * CALL_ALL keeps the initial 0; passing null throws NullPointerException, because Java cannot
	 * switch on a null enum.
	 */
	private int toCallNotifyValue(CallNotifyType type) {
		int value = 0;
		switch (type) {
		case CALL_ALL:
			break;
		case CALL_CONTACT:
			value = 1;
			break;
		case CALL_SET:
			value = 2;
			break;
		}
		return value;
	}

	public boolean isSmsNotify() {
		return preferences.getBoolean(isSmsNotifyKey, false);
	}

	public void setSmsNotify(boolean value) {
		editor.putBoolean(isSmsNotifyKey, value).commit();
	}

	public boolean isEmailNotify() {
		return preferences.getBoolean(isEmailNotifyKey, false);
	}

	public void setEmailNotify(boolean value) {
		editor.putBoolean(isEmailNotifyKey, value).commit();
	}

	public enum SmsNotifyType {
		SMS_ALL, SMS_CONTACT, SMS_SET
	}

	public SmsNotifyType getSmsNotifyType() {
		// Decodes the stored int code, so an unset key (0) and an unknown code both give SMS_ALL.
		return toSmsNotifyType(preferences.getInt(smsNotifyTypeKey, 0));
	}

	public void setSmsNotifyType(SmsNotifyType type) {
		// Stores the numeric code, not the enum name, so it round-trips through toSmsNotifyType.
		editor.putInt(smsNotifyTypeKey, toSmsNotifyValue(type)).commit();
	}

	/**
	 * Works like toCallNotifyType: codes 0 to 2 map in order, and anything else gives SMS_ALL.
	 */
	private SmsNotifyType toSmsNotifyType(int value) {
		SmsNotifyType type = SmsNotifyType.SMS_ALL;
		switch (value) {
		case 0:
			type = SmsNotifyType.SMS_ALL;
			break;
		case 1:
			type = SmsNotifyType.SMS_CONTACT;
			break;
		case 2:
			type = SmsNotifyType.SMS_SET;
			break;
		}
		return type;
	}

	private int toSmsNotifyValue(SmsNotifyType type) {
		// SMS_ALL keeps the initial 0; a null type throws NullPointerException at the switch.
		int value = 0;
		switch (type) {
		case SMS_ALL:
			break;
		case SMS_CONTACT:
			value = 1;
			break;
		case SMS_SET:
			value = 2;
			break;
		}
		return value;
	}

	public boolean isFilterNotify() {
		return preferences.getBoolean(isFilterNotifyKey, false);
	}

	public void setFilterNotify(boolean value) {
		editor.putBoolean(isFilterNotifyKey, value).commit();
	}

	public Date getFilterNotifyStart() throws ParseException {
		// The default start, "23:00", is later than the default end, "6:00", so the unset window
		// crosses midnight and callers must handle start later than end.
		String str = preferences.getString(filterNotifyStartKey, "23:00");
		return DateUtils2.parseHourMinute(str);
	}

	public void setFilterNotifyStart(Date value) {
		String str = DateUtils2.formatHourMinute(value);
		editor.putString(filterNotifyStartKey, str).commit();
	}

	public Date getFilterNotifyEnd() throws ParseException {
		String str = preferences.getString(filterNotifyEndKey, "6:00");
		return DateUtils2.parseHourMinute(str);
	}

	public void setFilterNotifyEnd(Date value) {
		String str = DateUtils2.formatHourMinute(value);
		editor.putString(filterNotifyEndKey, str).commit();
	}

	public String getUserInfoHeadImageUrl() {
		return preferences.getString(userInfoHeadImageUrlKey, null);
	}

	public void setUserInfoHeadImageUrl(String value) {
		editor.putString(userInfoHeadImageUrlKey, value).commit();
	}

	public String getUserInfoNickname() {
		return preferences.getString(userInfoNicknameKey, "DEMOBAND");
	}

	public void setUserInfoNickname(String value) {
		editor.putString(userInfoNicknameKey, value).commit();
	}

	public boolean isUserInfoSex() {
		return preferences.getBoolean(userInfoSexKey, true);
	}

	public void setUserInfoSex(boolean value) {
		editor.putBoolean(userInfoSexKey, value).commit();
	}

	public String getUserInfoBirthYear() {
		// Returns the stored string unchanged; despite the method name it holds a full date, with
		// "1990-01-31" returned while unset.
		return preferences.getString(userInfoBirthYearKey, "1990-01-31");
	}

	public void setUserInfoBirthYear(Date value) {
		// Stores the DateUtils2.formatDate text, which the String overload below checks with
		// DateUtils2.parseDate.
		String str = DateUtils2.formatDate(value);
		editor.putString(userInfoBirthYearKey, str).commit();
	}

	public String getUserInfoWork() {
		return preferences.getString(userInfoWorkKey, "");
	}

	public void setUserInfoWork(String value) {
		editor.putString(userInfoWorkKey, value).commit();
	}

	public void setUserInfoBirthYear(String value) {
		// Acts as a check only: if parseDate returns null, nothing is written and the old value
		// stays. On success, the caller's original string is stored, not a reformatted one.
		Date date = DateUtils2.parseDate(value);
		if (date != null) {
			editor.putString(userInfoBirthYearKey, value).commit();
		}
	}

	public float getUserInfoWeight() {
		float weight = 60;
		try {
			// SharedPreferences throws ClassCastException when the key holds a different type, so
			// a weight stored as an int fails here.
			weight = preferences.getFloat(userInfoWeightKey, 60);
		} catch (Exception e) {
			// Reads the value as an int and widens it to float; for example, a stored int 65 comes
			// back as 65.0.
			weight = preferences.getInt(userInfoWeightKey, 60);
		}
		return weight;
	}

	public void setUserInfoWeight(float value) {
		editor.putFloat(userInfoWeightKey, value).commit();
	}

	public int getUserInfoHeight() {
		return preferences.getInt(userInfoHeightKey, 170);
	}

	public void setUserInfoHeight(int value) {
		editor.putInt(userInfoHeightKey, value).commit();
	}

	public String getUserInfoAddress1() {
		return preferences.getString(userInfoAddress1Key, null);
	}

	public void setUserInfoAddress1(String value) {
		editor.putString(userInfoAddress1Key, value).commit();
	}

	public String getUserInfoAddress2() {
		return preferences.getString(userInfoAddress2Key, null);
	}

	public void setUserInfoAddress2(String value) {
		editor.putString(userInfoAddress2Key, value).commit();
	}

	public String getUserInfoAddress3() {
		return preferences.getString(userInfoAddress3Key, null);
	}

	public void setUserInfoAddress3(String value) {
		editor.putString(userInfoAddress3Key, value).commit();
	}

	public boolean isAutoTimeZone() {
		return preferences.getBoolean(autoTimeZoneKey, true);
	}

	public void setAutoTimeZone(boolean value) {
		editor.putBoolean(autoTimeZoneKey, value).commit();
	}

	public int getTimeZone() {
		// The existing comment covers the sentinel 23. Note that explicitly storing 23 is
		// indistinguishable from never setting a value, so it triggers the lookup too.
		int value = preferences.getInt(timeZoneKey, 23);
		// 23 表示未设置，按系统时区名称在列表中查找
		if (value == 23) {
			TimeZone tz = TimeZone.getDefault();
			// Picks the daylight-saving short name when the current date falls in daylight time,
			// and the standard short name otherwise.
			String timeZone = tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);
			// The result is an index into this array, so setTimeZone callers and the array must
			// use the same order.
			String[] zones = context.getResources().getStringArray(ArrayResources.time_zongs);
			for (int i = 0; i < zones.length; i++) {
				String item = zones[i];
				// Both sides are trimmed and the first match wins; if nothing matches, the method
				// returns 23.
				if (timeZone.trim().equals(item.trim())) {
					value = i;
					break;
				}
			}
		}
		return value;
	}

	public void setTimeZone(int value) {
		editor.putInt(timeZoneKey, value).commit();
	}

	public boolean isTimeSummer() {
		return preferences.getBoolean(timeIsSummerKey, false);
	}

	public void setTimeSummer(boolean value) {
		editor.putBoolean(timeIsSummerKey, value).commit();
	}

	public boolean isLostNotify() {
		return preferences.getBoolean(lostNotifyKey, false);
	}

	public void setLostNotify(boolean value) {
		editor.putBoolean(lostNotifyKey, value).commit();
	}

	public boolean isFindNotify() {
		return preferences.getBoolean(findNotifyKey, true);
	}

	public void setFindNotify(boolean value) {
		editor.putBoolean(findNotifyKey, value).commit();
	}

	public boolean isOtherMotorType() {
		return preferences.getBoolean(otherMotorTypeKey, false);
	}

	public void setOtherMotorType(boolean value) {
		editor.putBoolean(otherMotorTypeKey, value).commit();
	}

	public boolean isOtherSportType() {
		return preferences.getBoolean(otherSportTypeKey, true);
	}

	public void setOtherSportType(boolean value) {
		editor.putBoolean(otherSportTypeKey, value).commit();
	}

	public long getUpdateBlackTime() {
		// The default is computed on each call as now minus 1000, minus 9000, minus 1, which is
		// now minus 10001 ms. For example, at now = 1,000,000 an unset key returns 989,999, just
		// over ten seconds in the past.
		return preferences.getLong(updateBlackTimeKey, System.currentTimeMillis() - 1000 - 1000
				* 9 - 1
		);
	}

	public void setUpdateBlackTime(long value) {
		editor.putLong(updateBlackTimeKey, value).commit();
	}

	public int getTakePhotoTime() {
		return preferences.getInt(takePhotoTimeKey, 0);
	}

	public void setTakePhotoTime(int value) {
		editor.putInt(takePhotoTimeKey, value).commit();
	}

	public void setLaserPhotoPath(String value) {
		editor.putString(laserPhotoPathKey, value).commit();
	}

	public void clearTakePhotoTime() {
		// The literal equals the initial value of takePhotoTimeKey. The key is removed, so
		// getTakePhotoTime returns its default of 0 afterwards.
		editor.remove("TAKE_PHOTO_TIME");
		// Without commit() the removal would stay in the shared editor and would not be saved.
		editor.commit();
	}

	public void setDeviceName(String value) {
		// Writes the same key as setDeviceName2, and either one changes what getDeviceName
		// returns.
		editor.putString(deviceNameKey, value).commit();
	}

	public boolean isUserConfig() {
		return preferences.getBoolean(userIsConfigKey, false);
	}

	public void setUserConfig(boolean value) {
		editor.putBoolean(userIsConfigKey, value).commit();
	}

	public String getDeviceBeforeUuid() {
		// Returns null while no device has been stored, and the same holds for getDeviceUuid and
		// getDeviceName.
		return preferences.getString(deviceBeforeUuidKey, null);
	}

	public void setDeviceBeforeUuid(String value) {
		editor.putString(deviceBeforeUuidKey, value).commit();
	}

	public String getDeviceUuid() {
		return preferences.getString(deviceUuidKey, null);
	}

	public void setDeviceUuid(String value) {
		editor.putString(deviceUuidKey, value).commit();
	}

	public String getDeviceName() {
		return preferences.getString(deviceNameKey, null);
	}

	public void setDeviceName2(String value) {
		editor.putString(deviceNameKey, value).commit();
	}

	public Date getEventTime() throws ParseException {
		// Returns "20:00" while unset; ParseException comes from DateUtils2 if the stored text
		// does not parse.
		String str = preferences.getString(eventTimeKey, "20:00");
		return DateUtils2.parseHourMinute(str);
	}

	public void setEventTime(Date value) {
		String str = DateUtils2.formatHourMinute(value);
		editor.putString(eventTimeKey, str).commit();
	}

	public boolean isEventType() {
		return preferences.getBoolean(eventTypeKey, false);
	}

	public void setEventType(boolean value) {
		editor.putBoolean(eventTypeKey, value).commit();
	}

	public boolean isEventRepeat() {
		return preferences.getBoolean(eventRepeatKey, false);
	}

	public void setEventRepeat(boolean value) {
		editor.putBoolean(eventRepeatKey, value).commit();
	}

	/**
	 * 获取 OTA 下载版本
	 * 
	 * @return
	 */
	public float getOtaDownVersion() {
		// The default of -1 marks that no OTA version has been stored.
		return preferences.getFloat(otaDownVersionKey, -1);
	}

	/**
	 * 设置 OTA 下载版本
	 * 
	 * @param value
	 */

	public void setOtaDownVersion(float value) {
		editor.putFloat(otaDownVersionKey, value).commit();
	}

	/**
	 * 获取 OTA 下载路径
	 * @return
	 */
	public String getOtaDownPath() {
		return preferences.getString(otaDownPathKey, null);
	}
	/**
	 * 设置 OTA 下载路径
	 * @param value
	 */
	public void setOtaDownPath(String value) {
		editor.putString(otaDownPathKey, value).commit();
	}
	/**
	 * 获取 OTA 是否是强制更新
	 * @return
	 */
	public boolean isOtaDownForceUpdate() {
		return preferences.getBoolean(otaDownForceUpdateKey, false);
	}
	
	public String getLaserPhotoPath(){
		return preferences.getString(laserPhotoPathKey, null);
	}
	
	public void setOtaDownForceUpdate(boolean value) {
		editor.putBoolean(otaDownForceUpdateKey, value).commit();
	}

	public JSONArray getEventList() {
		JSONArray array;
		try {
			// An unset key yields "", which org.json rejects with JSONException, so the first read
			// prints a stack trace and falls through to an empty array.
			String  str = preferences.getString(eventListKey, "");
			// Returns a new array parsed on each call; changes to it are only saved by passing it
			// back to setEventList.
			array = new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
			array = new JSONArray();
		}
		return array;
	}

	public void setEventList(JSONArray array) {
		// Takes a new Editor from preferences.edit() instead of the shared field, but commits
		// right away, so the effect is the same; a null array throws NullPointerException.
		preferences.edit().putString(eventListKey, array.toString()).commit();
	}

	public void setAlarmEventList(JSONArray array) {
		preferences.edit().putString(alarmEventListKey, array.toString()).commit();
	}
	
	public JSONArray getAlarmEventList() {
		JSONArray array;
		try {
			String  str = preferences.getString(alarmEventListKey, "");
			array = new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
			array = new JSONArray();
		}
		return array;
	}

	/**
	 * True once the stored alarm list holds alarms.
	 */
	public boolean isAlarmInitialized() {
		// Parses the whole stored list on each call; an unset or unparseable list counts as not
		// initialized, because the fallback array has length 0.
		return getAlarmEventList().length() > 0;
	}

	/******  NFC  ********/
	//手机NFC DB
	public JSONArray getNfcDb() {
		JSONArray array;
		try {
			// Same pattern as getEventList: an unset key or bad JSON gives an empty array after a
			// printed stack trace.
			String str = preferences.getString(nfcDbKey, "");
			array = new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
			array = new JSONArray();
		}
		return array;
	}
	
	public void setNfcDb(JSONArray array) {
		preferences.edit().putString(nfcDbKey, array.toString()).commit();
	}
	
	public String getNfcName(){
		// The NFC text getters return "" while unset, not null.
		return preferences.getString(nfcNameKey, "");
	}
	
	public void setNfcName(String value) {
		editor.putString(nfcNameKey, value).commit();
	}
	
	public String getNfcTel() {
		return preferences.getString(nfcTelKey, "");
	}
	public void setSetTime(int value) {
		// Uses the current value of the public static setTimeKey.
		editor.putInt(setTimeKey, value).commit();
	}
	
	public int getSetTime(){
		return preferences.getInt(setTimeKey, 0);
	}
	
	public void setNfcTel(String value) {
		editor.putString(nfcTelKey, value).commit();
	}
	
	public String getNfcEmail() {
		return preferences.getString(nfcEmailKey, "");
	}
	
	public void setNfcEmail(String value) {
        editor.putString(nfcEmailKey,value).commit();
	}
	
	public String getNfcComm(){
		return preferences.getString(nfcCommKey, "");
	}
	
	public void setNfcComm(String value) {
        editor.putString(nfcCommKey,value).commit();
	}
	
	public String getNfcAddress(){
		return preferences.getString(nfcAddressKey, "");
	}
	
	public void setNfcAddress(String value) {
        editor.putString(nfcAddressKey,value).commit();
	}
	
	public String getNfcWeb(){
		return preferences.getString(nfcWebKey, "");
	}
	
	public void setNfcWeb(String value) {
        editor.putString(nfcWebKey,value).commit();
	}
	

	/*******NFC END******/

    public boolean getBooleanByKey(String key,boolean defaultValue){
          // Gives access to any key in the same preferences file; reading a key that holds a
          // non-boolean value throws ClassCastException. getBooleanPref does the same thing.
          return preferences.getBoolean(key, defaultValue);
    }


	public void setBooleanByKey(String key,boolean value){
		// Like setBooleanPref, it can overwrite any key in the file, including ones the typed
		// setters above use with other types.
		editor.putBoolean(key, value).commit();
	}
	
	public boolean isOpen() {
		return preferences.getBoolean(isOpenKey, false);
	}

	public void setOpen(boolean value) {
		editor.putBoolean(isOpenKey, value).commit();
	}

	public boolean isAsync() {
		return preferences.getBoolean(isAsyncKey, false);
	}
	
	public void setAsync(boolean value){
		editor.putBoolean(isAsyncKey, value).commit();
	}
	
	public String getHexCode() {
		// Returns "0" while unset.
		return preferences.getString(hexCodeKey, zeroValue);
	}
	
	public void setHexCode(String value){
		editor.putString(hexCodeKey,value).commit();
	}
	
	public String getZeroValue(){
		// Returns the literal "0" without reading preferences; it equals zeroValue.
		return "0";
	}
	
	public void setProtocolVersion(int value) {
		editor.putInt(PROTOCOL_VERSION_KEY, value).commit();
	}

	public int getProtocolVersion() {
		return preferences.getInt(PROTOCOL_VERSION_KEY, 0);
	}

	public void setBooleanPref(String key, boolean value) {
		// Commits through the shared editor, the same way as setBooleanByKey.
		editor.putBoolean(key, value).commit();
	}

	public boolean getBooleanPref(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void setHealth(boolean value) {
		editor.putBoolean(healthKey, value).commit();
	}

	public boolean isHealth() {
		return preferences.getBoolean(healthKey,false);
	}

	public boolean isAir() {
		return preferences.getBoolean(airKey, false);
	}

	public void setAir(boolean value) {
		editor.putBoolean(airKey, value).commit();
	}
	public void setAlarmRemind(
			String value) {
		// Stored as free text; getAlarmRemind returns "" while unset.
		editor.putString(alarmRemindKey, value).commit();
	}
	public String getAlarmRemind() {
		return preferences.getString(alarmRemindKey, "");
	}
	public void setWatchName(String value) {
		editor.putString(watchNameKey, value).commit();
	}
	public String getWatchName() {
		// Returns "demowatch" until a name is stored.
		return preferences.getString(watchNameKey, "demowatch");
	}
	
	//防丢时间段
	public void setLostStartTime(int value){
		// Stored as a plain int, which this class neither checks nor converts.
		editor.putInt(lostStartTimeKey, value).commit();
	}
	//防丢时间段
	public void setLostEndTime(int value){
		editor.putInt(lostEndTimeKey, value).commit();
	}
	//防丢时间段
	public int getLostStartTime(){
		// While unset, the range is 0 to 24*60 = 1440, the number of minutes in a day.
		return preferences.getInt(lostStartTimeKey, 0);
	}
	//防丢时间段
	public int getLostEndTime(){
		// The 24*60 default gives 1440 as the end when nothing is stored.
		return preferences.getInt(lostEndTimeKey, 24*60);
	}
	
	//WURAO
	public void setWuraoStartTime(int value){
		// Same storage and defaults as the lost-time pair: start 0 and end 24*60 = 1440 when
		// unset.
		editor.putInt(wuraoStartTimeKey, value).commit();
	}
	//WURAO
	public void setWuraoEndTime(int value){
		editor.putInt(wuraoEndTimeKey, value).commit();
	}
	//WURAO
	public int getWuraoStartTime(){
		return preferences.getInt(wuraoStartTimeKey, 0);
	}
	//WURAO
	public int getWuraoEndTime(){
		// Returns 1440 while unset, matching getLostEndTime.
		return preferences.getInt(wuraoEndTimeKey, 24*60);
	}
	//开启导航
	public void setNavigation(boolean value){
		editor.putBoolean(navigationKey, value).commit();
	}
	//是否开启导航
	public boolean isNavigation(){
		return preferences.getBoolean(navigationKey, false);
	}
	
	public boolean isCameraVoice(){
		// Defaults to true, unlike most boolean flags here, which default to false.
		return preferences.getBoolean(cameraVoiceKey, true);
	}
	//拍照模式的声音 cameraVoiceKey
	public void setCameraVoice(boolean value){
		editor.putBoolean(cameraVoiceKey, value).commit();
	}
	
}
