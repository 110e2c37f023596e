/*
 * Holds a url, an id and a link_name read from JSON under those same keys, with unknown keys
 * skipped. Each accessor only stores or returns its string, and an absent key leaves its field
 * null.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WsUrlSearchBean2 implements Serializable {
    private String url;
    private String id;
    private String link_name;

    public String getId() {
        return id;
    }

    public String getLink_name() {
        return link_name;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink_name(String link_name) {
        this.link_name = link_name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
