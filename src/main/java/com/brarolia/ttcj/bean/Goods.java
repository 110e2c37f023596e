/*
 * Holds a goods entry's id, class name and picture url, filled from JSON by the setters, unknown
 * keys skipped.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Goods implements Serializable {

    private String id;
    /**
     * The underscore in class_name must stay, as Jackson matches the JSON key through
     * getClass_name and setClass_name.
     */
    private String class_name;
    /**
     * Kept by GoodsCache in GoodsTable's goodsimg column.
     */
    private String img_url;

    public String getId() {
        return id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
