/*
 * Holds one activity read from JSON, unknown keys skipped; being Serializable, it can go into an
 * Intent or Bundle as an extra.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The latest activity that MainActivity hands to ActivityDialog: its picture and the page it opens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityBean implements Serializable {

    private String id;
    private String title;
    private String img_url;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Jackson fills the fields through these setters, matching JSON keys by name, underscore
     * included, so img_url maps to setImg_url.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
