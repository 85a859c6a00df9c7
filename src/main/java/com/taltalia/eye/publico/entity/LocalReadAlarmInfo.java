/*
 * DBFlow model row; BaseModel supplies save, update and delete through the generated table class.
 */
package com.taltalia.eye.publico.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A row of tb_local_read_alarm in AppDatabase: an alarm the account has read. The columns are
 * mapped by LocalReadAlarmInfo_Table.
 */
public class LocalReadAlarmInfo extends BaseModel {
    /**
     * A boxed Long, so a row can exist with no id; it stays null until something sets it.
     */
    private Long id;
    private String accountId;
    private String alarmId;
    /**
     * The class never sets this itself, so it holds whatever value the caller stored.
     */
    private long saveTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
