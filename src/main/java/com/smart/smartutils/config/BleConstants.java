/*
 * Holds the string names used as broadcast actions, intent extra keys and stored-setting keys,
 * along with a set of device command strings and a few time and state numbers. It also has one
 * helper that registers a BroadcastReceiver for the app's own actions. Senders and receivers meet
 * only through these values. An IntentFilter or an extras lookup matches the string value exactly
 * as written, never the field name. Changing a value therefore breaks every sender and receiver
 * pair that used the old text, even when the field keeps its name.
 */
package com.smart.smartutils.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 
 * BLE 相关的常量
 * 
 */
public class BleConstants {
	/**
	 * OTA发送的命令进行相应
	 */
	public final static String ACTION_OTA_CAN_UPDATE = "BLE_OTA_CAN_UPDATE_ACTION";
	/**
	 * A separate action from ACTION_OTA_CAN_UPDATE: filters match whole strings, so registering
	 * for one does not deliver the other.
	 */
	public final static String ACTION_OTA_CAN_UPDATE_WURAO = "BLE_OTA_CAN_UPDATE_WURAO";
	/**
	 * BIN文件下载成功
	 */
	public final static String ACTION_OTA_BIN_DOWN_SUCCEED = "BLE_OTA_BIN_DOWN_SUCCEE_ACTION";
	/**
	 * 请求OTA_BIN文件的长度
	 */
	public final static String ACTION_OTA_ASK_BIN_LENGTH = "BLE_OTA_ASK_BIN_LENGHT_ACTION";
	/**
	 * 请求OTA_BIN文件的 标志
	 */
	public final static String ACTION_OTA_ASK_BIN_FLAG = "BLE_OTA_ASK_BIN_FLAG_ACTION";
	/**
	 * 请求OTA_BIN文件的 烧写起始地址信息
	 */
	public final static String ACTION_OTA_ASK_BIN_FLAG_INDEX = "BLE_OTA_ASK_BIN_FLAG_INDEX_ACTION";
	/**
	 * 同意OTA更改,开始OTA升级
	 */
	public final static String ACTION_OTA_ASK_UPDATE_SUCCEED = "BLE_OTA_ASK_UPDATE_SUCCEE";
	/**
	 * 重新连接蓝牙成功,已经会是蓝牙OTA模式
	 */
	public final static String ACTION_OTA_RESTART_BLE_SUCCEED = "BLE_OTA_RESTART_BLE_SUCCEE";
	/**
	 * 发送BIN文件的下一个偏移量
	 */
	public final static String ACTION_OTA_SEND_NEXT_OFFSET = "BLE_OTA_SEND_NEXT_OFFSET_ACTION";
	/**
	 * Extra key, not an action; whoever puts the value into an Intent and whoever reads it back
	 * must use this same key.
	 */
	public final static String EXTRA_OTA_SEND_NEXT_OFFSET_DATA = "BLE_OTA_SEND_NEXT_OFFSET_DATA";
	/**
	 * OTA检查文件
	 */
	public final static String ACTION_OTA_CHECK_FILE = "BLE_OTA_CHECK_FILE_ACTION";
	/**
	 * 计时时间到结束
	 */
	public final static String ACTION_TYPE_FINISH = "BLE_TYPE_FINISH_ACTION";
	/**
	 * 黑名单更新
	 */
	public final static String ACTION_BLACK_LIST_UPDATE = "BLACK_LIST_UPDATE_ACTION";
	/**
	 * 警报事件更新
	 */
	public final static String ACTION_ALARM_EVENT_UPDATE = "BLE_ALARM_EVENT_UPDATE_ACTION";
	
	/**
	 * 设置手环闹铃
	 */
	public final static String ACTION_MCU_ALARM_EVENT = "BLE_MCU_ALARM_EVENT_ACTION";
	/**
	 * 认证成功成功
	 */
	public final static String AUTHORIZATION_SUCCEED = "AUTHORIZATION_SUCCESS";
	
	/**
	 * Distinct from AUTHORIZATION_SUCCEED above; a receiver needs both actions in its filter to
	 * hear both.
	 */
	public final static String ACTION_CONNECT_AUTHORIZATION_SUCCEED = "CONNECT_AUTHORIZATION_SUCCESS";

	/**
	 * Signature permission the app's receivers require below API 33, so only this app's broadcasts
	 * reach them; from API 33 they are registered not exported.
	 */
	public final static String BROADCAST_PERMISSION = "cn.pritenix.app.permission.BROADCAST";

	/**
	 * Registers a receiver of the app's own actions so that other apps' broadcasts don't reach it:
	 * not exported from API 33, BROADCAST_PERMISSION below it. System broadcasts arrive either way.
	 */
	public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// Chooses the registration form by the running API level, so the same call site works on
		// both sides of API 33.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out without any permission
			// string.
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// The null scheduler argument makes onReceive run on the process's main thread; a
			// broadcast is delivered here only if its sender holds BROADCAST_PERMISSION.
			context.registerReceiver(receiver, filter, BROADCAST_PERMISSION, null);
		}
	}
	
	/**
	 * 认证失败
	 */
	public final static String AUTHORIZATION_FAILURE = "AUTHORIZATION_FAILURE";
	/**
	 * 蓝牙发送/接收到数据
	 */
	public final static String ACTION_BLE_DATA = "BLE_DATA";
	/**
	 * 重新创建MainACtivity
	 */
	public final static String ACTION_RECREATE_MAIN = "RECREATE_MAINACTIVITY";
	/**
	 * 退出当前activity
	 */
	public final static String ACTION_FINISH_ACTIVITY = "FINISH_ACTIVITY";
	/**
	 * 久坐提醒
	 */
	public final static String ACTION_SEDENTARY_REMIND = "SEDENTARY_REMIND";
	/**
	 * 更新数据
	 */
	public final static String ACTION_UPDATE_SPORT_DATA = "UPDATE_SPORT_DATA";
	/**
	 * 数据总数
	 */
	public final static String EXTRA_ALL_COUNT = "ALL_COUNT";
	/**
	 * 目前已经同步的数据数
	 */
	public final static String EXTRA_CURRENT_COUNT = "CURRENT_COUNT";
	/**
	 * 手表无数据可 同步
	 */
	public final static String EXTRA_NO_DATA = "NO_DATA";
	/*
	 * 新的短信到来
	 */
	public final static String ACTION_SMS_NEW_IN = "SMS_NEW_IN_ACTION";
	/**
	 * 主动请求还是自动上传的数据
	 */
	public final static String EXTRA_IS_CURRENT_DATA = "IS_CURRENT_DATA";
	
	/**
	 * 读取当前步数
	 */
	public final static String EXTRA_CURRENT_STEP = "CURRENT_STEP";
	
	/**
	 * UV数据刷新成功时，通知进度
	 */
	public final static String EXTRA_SUCCEED_ONE_TIMING = "SUCC_ONE_TIMING";
	
	/**
	 * UV 数据
	 */
	public final static String EXTRA_DATA_UV ="DATA_UV";
	
	/**
	 * Plain int codes 0 to 3, and this class enforces no order among them; ERROR_CODE_UNKNOWN is
	 * 999, outside that range, so it cannot be mistaken for one of the states.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_DONE = 3;
	public static final int ERROR_CODE_UNKNOWN = 999;
	/**
	 * 蓝牙更新计步数据
	 */
	public final static String ACTION_BLE_UPDATE_SPORT = "BLE_UPDATE_SPORT";
	/**
	 * 开启蓝牙，获取设备数据
	 */
	public final static String ACTION_BLE_START_DATA = "BLE_START_DATA";
	/**
	 * 添加新设备
	 */
	public final static String ACTION_ADD_NEW_DEVICE = "ADD_NEW_DEVICE";
	/**
	 * 用户更改设置
	 */
	public final static String ACTION_USER_OPERATOR_APP = "USER_OPERATOR_APP";
	/**
	 * 更新数据
	 */
	public final static String ACTION_UPDATE_DATA = "UPDATE_DATA";

	/**
	 * 发送时间
	 */
	public final static String ACTION_SEND_TIME = "SEND_TIME";
	/**
	 * 自动发送，自动读取数据
	 */
	public final static String ACTION_SEND_TIME_TO_BEGIN = "SEND_TIME_TO_BEGIN";
	/**
	 * 同步的时间
	 */
	public final static String EXTRA_TIME = "TIME";

	/**
	 * Key names for stored values; changing a value makes entries saved under the old key
	 * unreachable.
	 */
	public final static String SN_PER_14_KEY = "BLE_SN_PER_14";
	public final static String SN_NEXT_6_KEY = "BLE_SN_NEX_6";
	public final static String PREF_LOW_POWER_KEY = "LOW_POWER_KEY";
	public final static String PREF_LAST_REMIND_KEY = "LAST_REMIND_KEY";
	// 一天毫秒值
	public final static long ONE_DAY_MILLIS = (long) 24 * 60 * 60 * 1000;
	// 3天毫秒值
	public final static long THREE_DAYS_MILLIS = (long) 24 * 3 * 60 * 60 * 1000;
	public final static int DEFAULT_DAYS_LIMIT = 30;// 默认显示天数
	/**
	 * 低电提醒
	 */
	public final static String ACTION_LOW_POWER_REMIND = "LOW_POWER_REMIND";
	/*
	 * 发送 通知 消息 通知栏内容改变
	 */
	public final static String ACTION_NOTIFICATION_CHANGED = "NOTIFICATION_CHANGEED";
	/*
	 * 通知栏内容移除
	 */
	public final static String ACTION_NOTIFICATION_REMOVED = "NOTIFICATION_CHANGEED_REMOVED";
	/*
	 * 通知栏的 应用包名
	 */
	public final static String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";
	/*
	 * 数据上传成功
	 */
	public final static String ACTION_UPLOAD_SUCCEED = "BLE_UPLOAD_SUCCEE_ACTION";
	/*
	 * 数据上传失败
	 */
	public final static String ACTION_UPLOAD_FAIL = "BLE_UPLOAD_FAIL_ACTION";
	/*
	 * 事件通知
	 */
	public final static String ACTION_EVENT_NOTIFY = "EVENT_NOTIFLY_ACTION";
	/**
	 * Its value is ACTION_EVENT_NOTIFY's value plus a suffix; filters compare the whole string, so
	 * a filter for one never matches the other.
	 */
	public static final String ACTION_EVENT_NOTIFY_REMOVED = "EVENT_NOTIFLY_ACTION_REMOVED";
	/*
	 * 查找设备
	 */
	public final static String ACTION_FIND_DEVICE = "BLE_FIND_DEVICE_ACTION";
	/*
	 * 挂断电话
	 */
	public final static String ACTION_END_CALL = "END_CALL_ACTION";
	/**
	 * 拍照事件
	 */
	public final static String ACTION_TAKE_PHOTO = "TAKE_PHOTO_ACTION";
	
	// =====================================================广播
	// 蓝牙部分============================================================================
	
	public final static String ACTION_GET_POWER = "BLE_GET_POWER";
	
	/**
	 * Bare action names under the BLE group; as with the rest, only the string value is matched,
	 * not the field name.
	 */
	public final static String ACTION_GET_FW_VERSION = "BLE_GET_FW_VERSION";
	
	public final static String ACTION_PUT_NEW_STEPS = "BLE_PUT_NEW_STEPS";
	/**
	 * OTA升级
	 */
	public final static String ACTION_OTA_UPDATE = "BLE_OTA_UPDATE_ACTION";
	/**
	 * OTA重新升级
	 */
	public final static String ACTION_OTA_RE_UPDATE = "BLE_OTA_RE_UPDATE_ACTION";
	/**
	 * 读取蓝牙通知信息
	 */
	public static String NOTIFICATION_SEND_ACTION = "NOTIFICATION_SEND";
	/**
	 * 读取蓝牙计记录读取直接发送过滤
	 */
	public static String DATA_SEND_ACTION = "DATA_SEND";

	/**
	 * 设备命令
	 */
	public static String COMMAND_01 = "06FF5030303031";
	/**
	 * Each command value is 14 characters long and all of them share the same first six; the
	 * numbers in the field names do not follow the order of the values, so refer to a command by
	 * its field, never by its position in this list.
	 */
	public static String COMMAND_02 = "06FF5030303033";
	public static String COMMAND_03 = "06FF5030303034";
	public static String COMMAND_04 = "06FF5030303032";
	public static String COMMAND_05 = "06FF5030303036";
	public static String COMMAND_06 = "06FF5030303037";
	public static String COMMAND_07 = "06FF5030303038";
	public static String COMMAND_08 = "06FF5030303039";
	public static String COMMAND_09 = "06FF5030303130";
	public static String COMMAND_10 = "06FF5030303131";
	public static String COMMAND_11 = "06FF5030303132";
	public static String COMMAND_12 = "06FF5030303133";
	public static String COMMAND_13 = "06FF5030303134";
	public static String COMMAND_14 = "06FF5030303135";
	public static String COMMAND_15 = "06FF5030303138";
	public static String COMMAND_16 = "06FF5030303237";
	public static String COMMAND_17 = "06FF5030303238";
	public static String COMMAND_18 = "06FF5030303239";
	public static String COMMAND_19 = "06FF5030303330";
	public static String COMMAND_20 = "06FF5030303331";
	public static String COMMAND_21 = "06FF5030303332";
	public static String COMMAND_22 = "06FF5030303333";
	public static String COMMAND_23 = "06FF5030303334";
	public static String COMMAND_24 = "06FF5030303335";
	public static String COMMAND_25 = "06FF5030303336";
	public static String COMMAND_26 = "06FF5030303337";
	public static String COMMAND_27 = "06FF5030303533";
	public static String COMMAND_28 = "06FF5031303033";
	public static String COMMAND_29 = "06FF5033303035";
	public static String COMMAND_30 = "06FF5035303035";
	public static String COMMAND_31 = "06FF5036303035";
	public static String COMMAND_32 = "06FF5035303036";
	public static String COMMAND_33 = "06FF5033303036";
	public static String COMMAND_34 = "06FF5031303030";
	public static String COMMAND_35 = "06FF5032303031";
	public static String COMMAND_36 = "06FF5033303030";
	public static String COMMAND_37 = "06FF5034303030";
	public static String COMMAND_38 = "06FF5035303031";
	public static String COMMAND_39 = "06FF5036303031";
	public static String COMMAND_40 = "06FF5031303035";
	public static String COMMAND_41 = "06FF5034303035";
	public static String COMMAND_42 = "06FF5034303031";
	public static String COMMAND_43 = "06FF5033303036";
	public static String COMMAND_44 = "06FF5032303035";
	public static String COMMAND_45 = "06FF5032303036";
	public static String COMMAND_46 = "06FF5033303033";
	public static String COMMAND_47 = "06FF5034303034";
	public static String COMMAND_48 = "06FF5035303033";
	public static String COMMAND_49 = "06FF5036303034";
	public static String COMMAND_50 = "06FF5037303033";
	public static String COMMAND_51 = "06FF5037303034";
	public static String COMMAND_52 = "06FF5043303033";
	public static String COMMAND_53 = "06FF5043303034";
	public static String COMMAND_54 = "06FF504B303033";

	public static String NOTIFY_KEY = "NOTIFY";

}
