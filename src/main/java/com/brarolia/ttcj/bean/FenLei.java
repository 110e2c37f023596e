/*
 * Holds one category's id, name and cover picture url, filled from JSON through the setters with
 * unknown keys skipped.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FenLei implements Serializable {

    /**
     * Text even when the JSON sends a number, since Jackson turns a scalar into a String field.
     */
    private String id;
    private String class_name;
    private String cover_img;

    public String getId() {
        return id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }
}
