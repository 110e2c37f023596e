/*
 * Carries one VIP benefit read from JSON: name, info, details and img_url, each bound to its
 * snake_case key through its getter and setter pair. Unknown keys are ignored and missing ones
 * stay null, and Serializable lets the item be passed whole.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VipQuanYi implements Serializable {

    private String name;
    private String info;
    /**
     * Shown by VipSecondActivity; info is the line under the name in the list.
     */
    private String details;
    private String img_url;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getDetails() {
        return details;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
