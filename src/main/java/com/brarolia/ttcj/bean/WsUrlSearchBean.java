/*
 * Adds only name to what WsUrlSearchBean2 holds; JSON keys that neither class knows are skipped,
 * and a missing name stays null.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A visited link: the url of WsUrlSearchBean2 with the shop name found there.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WsUrlSearchBean extends WsUrlSearchBean2 {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
