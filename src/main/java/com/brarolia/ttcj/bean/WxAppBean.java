/*
 * Holds three string values read from JSON under the keys app_id, app_secrete and original_id,
 * with unknown keys skipped.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WxAppBean  implements Serializable {

    private String app_id;
    /**
     * The key keeps the spelling app_secrete, which Jackson takes from getApp_secrete, so a
     * payload must use exactly that key for this field to be filled.
     */
    private String app_secrete;
    private String original_id;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_secrete() {
        return app_secrete;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_secrete(String app_secrete) {
        this.app_secrete = app_secrete;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

}
