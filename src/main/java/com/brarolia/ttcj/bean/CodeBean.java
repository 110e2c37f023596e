/*
 * Wraps a single string, photo_code, read from the JSON key of the same name, with other keys
 * ignored.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CodeBean {
    String photo_code;

    public String getPhoto_code() {
        return photo_code;
    }

    public void setPhoto_code(String photo_code) {
        this.photo_code = photo_code;
    }
}
