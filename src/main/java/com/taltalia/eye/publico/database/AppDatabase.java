/*
 * Static DBFlow queries over the locally stored read-alarm records, which are looked up or deleted
 * by account id.
 */
package com.taltalia.eye.publico.database;

import com.taltalia.eye.publico.entity.LocalReadAlarmInfo;
import com.taltalia.eye.publico.entity.LocalReadAlarmInfo_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class AppDatabase {
    public final static int VERSION = 1;
    public final static String NAME = "Main";

    /**
     * Matches on both account id and alarm id; querySingle yields null when no record exists,
     * meaning the alarm is unread.
     */
    public static LocalReadAlarmInfo getReadAlarmInfo(String accountId, String alarmId) {
        return SQLite.select()
                .from(LocalReadAlarmInfo.class)
                .where(LocalReadAlarmInfo_Table.accountId.eq(accountId))
                .and(LocalReadAlarmInfo_Table.alarmId.eq(alarmId))
                .querySingle();
    }

    /**
     * 清除警报已读列表
     *
     * @param accountId 账号ID
     */
    public static void clearAllReadAlarmInfo(String accountId) {
        // Deletes every record for the account in one statement, regardless of alarm id.
        SQLite.delete(LocalReadAlarmInfo.class)
                .where(LocalReadAlarmInfo_Table.accountId.eq(accountId))
                .execute();
    }
}
