/*
 * Holds one service entry: a name, a text content and a picture url, each from the JSON key of the
 * same name, unknown keys skipped.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportBean implements Serializable {

    private String service_name;
    private String service_content;
    /**
     * Only a url string; loading the picture is left to the caller, and null means the JSON had
     * none.
     */
    private String service_img_url;

    public String getService_name() {
        return service_name;
    }

    public String getService_content() {
        return service_content;
    }

    public String getService_img_url() {
        return service_img_url;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setService_content(String service_content) {
        this.service_content = service_content;
    }

    public void setService_img_url(String service_img_url) {
        this.service_img_url = service_img_url;
    }
}
