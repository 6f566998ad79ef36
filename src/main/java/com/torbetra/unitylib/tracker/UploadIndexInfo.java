/*
 * Table meant to hold one row: the next sequence number appended to uploaded messages. Only the
 * first row is read, and a null id means the counter has not been saved yet.
 */
package com.torbetra.unitylib.tracker;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UploadIndexInfo")
public class UploadIndexInfo {
    @DatabaseField(columnName = "_id", generatedId = true)
    private Long id;

    @DatabaseField(columnName = "index")
    private long index;

    public Long getId() {
        return id;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

}
