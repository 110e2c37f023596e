/*
 * Holds a searched keyword and the time of the search, with plain accessors and no JSON mapping.
 */
package com.brarolia.ttcj.bean;

/**
 * A keyword search kept on the device by SearchHistoryDao (SearchTable).
 */
public class SearchBean {

    private String keywords;
    /**
     * When it was searched, in epoch milliseconds.
     */
    private long time;

    public String getKeywords() {
        return keywords;
    }

    /**
     * A long, as epoch milliseconds are far beyond the int range.
     */
    public long getTime() {
        return time;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
