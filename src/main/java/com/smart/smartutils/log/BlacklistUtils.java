/*
 * Reads and maintains a blacklist table reached through the ContactLogColumns content URI, checks
 * numbers against it and against the system contacts, and keeps it in step with the phone's
 * contacts. getBlacklist turns every row into a BlacklistEntry. syncContactsToBlacklist walks the
 * contacts and the blacklist side by side, both sorted by contact id, and updates, deletes or
 * inserts rows through ContactLogDao before broadcasting ACTION_BLACK_LIST_UPDATE. The flag
 * setters hand their work to ContactLogDao. The class holds no state, and each method goes through
 * the content resolver of the Context it is given.
 */
package com.smart.smartutils.log;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.ContactLogDao;
import com.smart.smartutils.config.ContactLogDao.ContactLogColumns;

import java.util.LinkedList;
import java.util.List;

/**
 * 黑名单工具类
 */
public class BlacklistUtils {


    /**
     * Returns every blacklist row with no filter, including both flag columns, ordered by the
     * table's sort key, so getBlacklist lists entries in that order. The caller owns the cursor
     * and must close it.
     */
    private Cursor queryBlacklistCursor(Context context) {
        final String[] PROJECTION = new String[]{ContactLogColumns._ID,
                ContactLogColumns.CONTACT_ID, ContactLogColumns.NAME,
                ContactLogColumns.NUMBER, ContactLogColumns.SMS_TYPE,
                ContactLogColumns.CALL_TYPE};
        return context.getContentResolver().query(
                ContactLogColumns.CONTENT_URI, PROJECTION, null, null,
                ContactLogColumns.SORT_KEY + " ASC");
    }

    /**
     * 获得黑名单
     */
    public List<BlacklistEntry> getBlacklist(Context context) {
        // Stays null if the query itself throws, so a caller can receive null as well as an empty
        // or partial list.
        List<BlacklistEntry> result = null;
        Cursor cursor = null;
        try {
            cursor = queryBlacklistCursor(context);
            result = new LinkedList<BlacklistEntry>();
            // If the query returned null, this call throws before the loop, and the catch below
            // then leaves the empty list as the result.
            Logger.log("BlacklistUtils queryBlackList  " + cursor.getCount());
            while (cursor != null && cursor.moveToNext()) {
                BlacklistEntry entry = new BlacklistEntry();
                // Columns are looked up by name here, so the order of PROJECTION does not matter
                // to this loop.
                entry.recordId = cursor
                        .getString(cursor.getColumnIndex(ContactLogColumns._ID));
                entry.contactName = cursor.getString(cursor.getColumnIndex(ContactLogColumns.NAME));
                entry.phoneNumber = cursor.getString(cursor.getColumnIndex(ContactLogColumns.NUMBER));
                // A flag reads true only when the stored value is exactly 1; a 0 or any other
                // value gives false.
                entry.isCall = (cursor.getInt(cursor.getColumnIndex(ContactLogColumns.CALL_TYPE))) == 1;
                entry.isSms = (cursor.getInt(cursor.getColumnIndex(ContactLogColumns.SMS_TYPE))) == 1;
                result.add(entry);
            }
        } catch (Exception e) {
            // 出错时返回已读取的结果
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }


    /**
     * 是否在联系人内
     */
    public boolean isPhoneInContacts(Context context, String num) {
        Cursor cursor = null;
        String olNum;
        String[] params;
        try {
            // Both branches pass num unchanged as the query argument, so the match does not depend
            // on its length. A null num throws NullPointerException at length().
            if (num.length() == 11) {
                olNum = num.substring(0, 3) + " " + num.substring(3, 7) + " " + num.substring(7, 11);
                params = new String[]{num};
            } else {
                params = new String[]{num};
            }
            ContentResolver cr = context.getContentResolver();
            // SQL replace strips spaces from the stored number before the comparison, so a contact
            // saved with spaces between digit groups still matches the same digits given without
            // spaces. Other characters, such as dashes or a leading plus, are compared as stored.
            cursor = cr.query(Phone.CONTENT_URI,
                    new String[]{Phone._ID}, "replace(" + Phone.NUMBER + ", ' ', '') = ?", params,
                    null);
            // 该号码在联系人里存在
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            } else {
                // 该号码在联系人里不存在
                return false;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 是否是拦截的号码 (黑名单号码)
     */
    public boolean isBlacklistedNumber(Context context, String phoneNumber) {
        Cursor cursor = null;
        try {
            boolean result = false;
            final String[] PROJECTION = new String[]{ContactLogColumns._ID,
                    ContactLogColumns.CONTACT_ID, ContactLogColumns.NAME,
                    ContactLogColumns.NUMBER,};
            // Matches on the SMS flag only. A number that is in the table with an sms_type other
            // than 1 returns false, whatever its call flag. As in isPhoneInContacts, spaces are
            // stripped from the stored number before the comparison.
            cursor = context.getContentResolver().query(
                    ContactLogColumns.CONTENT_URI, PROJECTION,
                    "replace(number, ' ', '') = ? and sms_type = ?", new String[]{phoneNumber, "1"},
                    "contact_id ASC");
            if (cursor != null && cursor.getCount() != 0) {
                result = true;
            }
            return result;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    /**
     * The single-pass pairing below depends on both cursors being sorted by contact id ascending,
     * which their ORDER BY clauses provide.
     */
    public void syncContactsToBlacklist(Context context) {
        Cursor phoneCursor = null;
        Cursor blacklistCursor = null;
        try {
            // Reads every phone-number row from the contacts data table. The positional reads
            // below expect this column order: 0 contact id, 1 display name, 2 number, 3 sort key.
            phoneCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1, ContactsContract.Data.SORT_KEY_PRIMARY}, "(" + ContactsContract.CommonDataKinds.Phone.NUMBER + " IS NOT NULL) AND (" + "mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')", null, "contact_id asc, " + ContactsContract.Data.DATA1 + " asc ");
            String[] blacklistProjection = new String[]{ContactLogColumns._ID, ContactLogColumns.CONTACT_ID, ContactLogColumns.NAME, ContactLogColumns.NUMBER,};
            // Blacklist rows in contact id order, then number order; the loop reads position 0 as
            // _id and position 1 as contact id.
            blacklistCursor = context.getContentResolver().query(ContactLogColumns.CONTENT_URI, blacklistProjection, null, null, "contact_id ASC, number ASC");
            // Without a blacklist cursor nothing is changed and no broadcast is sent.
            if (blacklistCursor == null)
                return;

            if (phoneCursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is true. So an empty
                // contacts list deletes every blacklist row, and an empty blacklist inserts every
                // contact.
                phoneCursor.moveToFirst();
                blacklistCursor.moveToFirst();
                //遍历联系人
                while (!blacklistCursor.isAfterLast() && !phoneCursor.isAfterLast()) {
                    int phoneContactId = phoneCursor.getInt(0);
                    int blacklistContactId = blacklistCursor.getInt(1);
                    // Example with contact ids 1,3 and blacklist ids 1,2: 1 equals 1, so that row
                    // is updated and both cursors advance; 3 is greater than 2, so row 2 is
                    // deleted; the blacklist is then used up, and the trailing loop inserts
                    // contact 3.
                    if (phoneContactId == blacklistContactId) {
                        // The row keeps its _id and takes the contact's current name, number and
                        // sort key. A contact with several numbers pairs one number with each of
                        // its blacklist rows, in number order.
                        updateBlacklistEntry(context, blacklistCursor.getString(0), phoneCursor.getString(1), phoneCursor.getString(2), phoneCursor.getString(3));
                        phoneCursor.moveToNext();
                        blacklistCursor.moveToNext();
                    } else if (phoneContactId > blacklistContactId) {
                        removeBlacklistEntry(context, blacklistCursor.getString(0));
                        blacklistCursor.moveToNext();
                    } else {
                        // The contact has no blacklist row yet. The arguments go in this order:
                        // name, number, contact id, sort key.
                        ContactLogDao.insertContact(context, phoneCursor.getString(1), phoneCursor.getString(2), phoneCursor.getString(0), phoneCursor.getString(3));
                        phoneCursor.moveToNext();
                    }
                }
                // Rows left after the contacts run out belong to no contact, and all of them are
                // deleted.
                if (!blacklistCursor.isAfterLast()) {
                    do {
                        removeBlacklistEntry(context, blacklistCursor.getString(0));
                    } while (blacklistCursor.moveToNext());
                }
                // Contacts left after the blacklist runs out are all inserted.
                if (!phoneCursor.isAfterLast()) {
                    do {
                        ContactLogDao.insertContact(context, phoneCursor.getString(1), phoneCursor.getString(2), phoneCursor.getString(0), phoneCursor.getString(3));
                    } while (phoneCursor.moveToNext());
                }
                // Sent only once the whole merge has finished. An exception anywhere skips the
                // broadcast but leaves in place the changes made before it.
                context.sendBroadcast(new Intent(BleConstants.ACTION_BLACK_LIST_UPDATE));
            }
        } catch (Exception e) {
            // 同步失败时忽略
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
            if (blacklistCursor != null) {
                blacklistCursor.close();
            }
            System.gc();
        }
    }

    /**
     * 设置阻止位
     */
    public void setCallFlag(Context context, String id, boolean blocked) {
        // blocked is passed straight through, so the same call both sets and clears the call flag.
        ContactLogDao.updateCallType(context, id, blocked);
    }

    /**
     * 设置组阻止位
     */
    public void setCallFlag(Context context, String[] ids, boolean blocked) {
        // Batch form: all ids go to ContactLogDao in a single call.
        ContactLogDao.updateCallTypes(context, ids, blocked);
    }

    /**
     * Writes the sms type flag, and blocked is passed through, so it can set the flag as well as
     * clear it.
     */
    public void setSmsFlag(Context context, String id, boolean blocked) {
        ContactLogDao.updateSmsType(context, id, blocked);
    }

    /**
     * Batch form of the single-id SMS setter, passing all ids to ContactLogDao in a single call.
     */
    public void setSmsFlag(Context context, String[] ids, boolean blocked) {
        ContactLogDao.updateSmsTypes(context, ids, blocked);
    }

    /**
     * 更新黑名单记录
     */
    public void updateBlacklistEntry(Context context, String id, String name,
                                     String phoneNumber, String sortKey) {
        // In the sync, id receives the blacklist row's _id and name the contact's display name.
        ContactLogDao.updateContact(context, id, name, phoneNumber, sortKey);

    }

    /**
     * The sync calls this for blacklist rows whose contact id no longer appears among the phone
     * contacts; id is the row's _id.
     */
    public void removeBlacklistEntry(Context context, String id) {
        ContactLogDao.deleteContact(context, id);
    }




    /**
     * Non-static inner class, so each entry is created through a BlacklistUtils instance, as
     * getBlacklist does. recordId holds the row's _id as a string.
     */
    public class BlacklistEntry {
        public String recordId;
        public String contactName;
        public String phoneNumber;
        public boolean isCall;
        public boolean isSms;
        /**
         * Not read from the table; getBlacklist leaves it false.
         */
        public boolean isChange = false;
        @Override
        public String toString() {
            return "id:" + recordId + " name:" + contactName + " num:"
                    + phoneNumber +" isCall:"+ isCall +" isSms:"+ isSms + " isChange:" + isChange;
        }
    }
}
