/*
 * Holds four string properties that Jackson reads from and writes to JSON. Each getter and setter
 * pair names the snake_case key of its field, so getAd_id maps to ad_id. Unknown keys are skipped,
 * and a missing key leaves its field null.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdBean implements Serializable {

    private String ad_id;
    private String media_id;
    private String media_name;
    private String position_name;

    public String getAd_id() {
        return ad_id;
    }

    public String getMedia_id() {
        return media_id;
    }

    public String getMedia_name() {
        return media_name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }
}
