/*
 * LitePal entity stored as one table row per scan. type, content and time are non-null columns,
 * while dataType lives only in memory to tell list rows apart.
 */
package com.zenlatia.can.bean;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * One scanned code: its format name (type), its text (content) and when it was scanned (time, in
 * epoch milliseconds).
 */
public class ScanHistory extends LitePalSupport {

    @Column(nullable = false)
    private String type;
    @Column(nullable = false)
    private String content;
    @Column(nullable = false)
    private long time;
    /**
     * Excluded from the table: 1 marks a code row and 2 a date header in the history list. A
     * loaded record reads back as 0 until it is set.
     */
    @Column(ignore = true)
    private int dataType;

    /**
     * dataType is left at 0 here, so the history list must set it before it uses the record.
     */
    public ScanHistory(String type, String content, long time) {
        this.type = type;
        this.content = content;
        this.time = time;
    }

    /**
     * The no-argument constructor lets LitePal create records when it reads rows back from the
     * table.
     */
    public ScanHistory() {
    }

    public String getContent() {
        return content;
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
