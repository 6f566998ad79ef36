/*
 * Database row for one queued tracking event: the event text, and the time it was queued as a
 * decimal string of epoch milliseconds. The id is filled in by the database on insert and stays
 * null before that.
 */
package com.torbetra.unitylib.tracker;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TrackMsgInfo")
public class TrackMsgInfo {
    @DatabaseField(columnName = "_id", generatedId = true)
    private Long id;
    @DatabaseField(columnName = "eventInfoMsg")
    private String eventInfoMsg;
    /**
     * Readers parse this value with Long.parseLong, so it must hold digits only; a value that does
     * not parse makes the whole batch query fail.
     */
    @DatabaseField(columnName = "eventInfoTIme")
    private String eventInfoTime;

    /**
     * Returns this so the time setter can be chained; that setter returns void, so it must come
     * last in the chain.
     */
    public TrackMsgInfo setEventInfoMsg(String message) {
        this.eventInfoMsg = message;
        return this;
    }

    public String getEventInfoMsg() {
        return eventInfoMsg;
    }

    public void setEventInfoTime(String eventInfoTime) {
        this.eventInfoTime = eventInfoTime;
    }

    public String getEventInfoTime() {
        return eventInfoTime;
    }

    public Long getId() {
        return id;
    }
}
