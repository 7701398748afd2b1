/*
 * A LitePal model that stores one history entry as a row with four non-null columns: type,
 * content, time and createType. dataType is marked ignore, so it exists only in memory and is
 * compared against the TYPE_ constants.
 */
package com.zenlatia.can.bean;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class CreateHistory extends LitePalSupport {

    @Column(nullable = false)
    private String type;
    @Column(nullable = false)
    private String content;
    @Column(nullable = false)
    private long time;
    @Column(nullable = false)
    private String createType;
    /**
     * Not persisted, so an entry loaded from the database has 0 here, which matches none of
     * TYPE_DATA, TYPE_TIME or TYPE_AD.
     */
    @Column(ignore = true)
    private int dataType;

    public static final int TYPE_DATA = 0x01;
    public static final int TYPE_TIME = 0x02;

    public static final int TYPE_AD = 0x03;

    /**
     * Sets three of the columns; createType stays null until setCreateType is called.
     */
    public CreateHistory(String type, String content, long time) {
        this.type = type;
        this.content = content;
        this.time = time;
    }

    public CreateHistory() {
    }

    public String getContent() {
        return content;
    }

    public String getCreateType() {
        return createType;
    }

    public int getDataType() {
        return dataType;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
