/*
 * Holds one record that Jackson binds from JSON, with brand and qualification keys bound through
 * snake_case accessors and unknown keys skipped. The object only stores values: each setter
 * assigns its argument and each getter returns it, with no checks or conversions.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZiZhiDetailBean implements Serializable {
    /**
     * Ids such as brand_id, brand_qualification_type_id and id are strings. Under Jackson's
     * default coercion a numeric JSON id is accepted and kept as its text.
     */
    private String brand_id;
    private String brand_name;
    private String brand_qualification_type_id;
    private String channel;
    /**
     * Held as raw text; nothing in this class parses it or checks its format.
     */
    private String create_time;
    private String id;
    /**
     * The only int field. It is 0 when the key is absent or, under Jackson's defaults, null, so 0
     * cannot be told apart from a missing value. No number is given a meaning in this class.
     */
    private int pass_status;
    private String qualification_auth_id;
    /**
     * Stored exactly as received, with no check on its form.
     */
    private String qualification_img;
    private String reg_source;
    private String remarks;
    private String title;

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getBrand_qualification_type_id() {
        return brand_qualification_type_id;
    }

    public String getChannel() {
        return channel;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public int getPass_status() {
        return pass_status;
    }

    public String getQualification_auth_id() {
        return qualification_auth_id;
    }

    public String getQualification_img() {
        return qualification_img;
    }

    public String getReg_source() {
        return reg_source;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTitle() {
        return title;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public void setBrand_qualification_type_id(String brand_qualification_type_id) {
        this.brand_qualification_type_id = brand_qualification_type_id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Under Jackson's defaults a numeric string such as "1" is coerced to 1 before this setter
     * runs, while a non-numeric string makes binding fail.
     */
    public void setPass_status(int pass_status) {
        this.pass_status = pass_status;
    }

    public void setQualification_auth_id(String qualification_auth_id) {
        this.qualification_auth_id = qualification_auth_id;
    }

    public void setQualification_img(String qualification_img) {
        this.qualification_img = qualification_img;
    }

    public void setReg_source(String reg_source) {
        this.reg_source = reg_source;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
