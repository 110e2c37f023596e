/*
 * Holds one logistics entry read from JSON. Both context and time stay strings exactly as sent;
 * nothing here parses or orders them, and unknown keys are ignored.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WuLiuInfo implements Serializable {

    /**
     * One logistics step's text; the newest step comes first.
     */
    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
