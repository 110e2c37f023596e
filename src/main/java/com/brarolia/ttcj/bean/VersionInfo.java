/*
 * Holds the four values of an update check read from JSON. Each value is bound from a key that
 * differs from its field name: new_version, info, type and url. Unknown keys are skipped, and each
 * accessor only stores or returns its string.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionInfo {

    /**
     * The renamed keys also apply on output, so serializing writes new_version rather than
     * newversion.
     */
    @JsonProperty("new_version")
    private String newversion;

    @JsonProperty("info")
    private String updinfo;

    @JsonProperty("type")
    private String updtype;

    @JsonProperty("url")
    private String updurl;

    public String getNewversion() {
        return newversion;
    }

    public String getUpdinfo() {
        return updinfo;
    }

    public String getUpdtype() {
        return updtype;
    }

    public String getUpdurl() {
        return updurl;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    public void setUpdinfo(String updinfo) {
        this.updinfo = updinfo;
    }

    public void setUpdtype(String updtype) {
        this.updtype = updtype;
    }

    public void setUpdurl(String updurl) {
        this.updurl = updurl;
    }

}
