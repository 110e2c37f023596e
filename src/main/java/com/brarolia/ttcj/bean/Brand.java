/*
 * Holds seven properties that Jackson fills from JSON keys matching the snake_case field names,
 * ignoring unknown keys. The class also supports Java serialization. Its toString gives only the
 * brand name, so any code that turns a Brand into text shows that name and no other field.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Brand implements Serializable {

    private String id;
    private String brand_name;
    private String initials;
    private String img_url;
    /**
     * A primitive int, so a missing key reads as 0.
     */
    private int pass_status;
    private String pinyin;
    private String title;

    public String getBrand_name() {
        return brand_name;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getInitials() {
        return initials;
    }

    public int getPass_status() {
        return pass_status;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getTitle() {
        return title;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setPass_status(int pass_status) {
        this.pass_status = pass_status;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns null when brand_name was never set; string concatenation then shows the word null
     * instead of failing.
     */
    @Override
    public String toString() {
        return getBrand_name();
    }
}
