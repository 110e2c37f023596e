/*
 * Carries one record of seventeen properties that Jackson binds from JSON by key name; for
 * example, getIdentity_expire_start_date gives the key identity_expire_start_date, the same as its
 * field. Keys the class does not declare are ignored rather than failing the read. Missing keys
 * keep Java defaults: null for the fifteen strings and 0 for the two ints. The class only stores
 * values, and nothing here checks one field against another.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthDetailBean implements Serializable {

    private String id;
    /**
     * Primitive int, so an absent key leaves 0, which cannot be told apart from an explicit 0 in
     * the JSON.
     */
    private int type;
    private String identity_id;
    private String real_name;
    /**
     * Both expiry dates are kept as raw text and are never parsed or validated here, so any date
     * comparison has to parse them first.
     */
    private String identity_expire_start_date;
    private String identity_expire_end_date;
    /**
     * The two image fields hold strings exactly as read; nothing in this class loads or checks
     * them.
     */
    private String identity_img_front;
    private String identity_img_contrary;
    private String merchant_id;
    private String group_id;
    private String license_img;
    private String license_type;
    private String license_name;
    private String license_code;
    private String license_address;
    /**
     * Also unparsed text, like the identity dates above; an empty or malformed value is stored
     * unchanged.
     */
    private String license_expire_date;
    /**
     * Like type, a primitive int that defaults to 0 when the key is missing, and it accepts any
     * value without a range check.
     */
    private int pass_status;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getIdentity_id() {
        return identity_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getIdentity_expire_start_date() {
        return identity_expire_start_date;
    }

    public String getIdentity_expire_end_date() {
        return identity_expire_end_date;
    }

    public String getIdentity_img_front() {
        return identity_img_front;
    }

    public String getIdentity_img_contrary() {
        return identity_img_contrary;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getLicense_img() {
        return license_img;
    }

    public String getLicense_type() {
        return license_type;
    }

    public String getLicense_name() {
        return license_name;
    }

    public String getLicense_code() {
        return license_code;
    }

    public String getLicense_address() {
        return license_address;
    }

    public String getLicense_expire_date() {
        return license_expire_date;
    }

    public int getPass_status() {
        return pass_status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIdentity_id(String identity_id) {
        this.identity_id = identity_id;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setIdentity_expire_start_date(String identity_expire_start_date) {
        this.identity_expire_start_date = identity_expire_start_date;
    }

    public void setIdentity_expire_end_date(String identity_expire_end_date) {
        this.identity_expire_end_date = identity_expire_end_date;
    }

    public void setIdentity_img_front(String identity_img_front) {
        this.identity_img_front = identity_img_front;
    }

    public void setIdentity_img_contrary(String identity_img_contrary) {
        this.identity_img_contrary = identity_img_contrary;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setLicense_img(String license_img) {
        this.license_img = license_img;
    }

    public void setLicense_type(String license_type) {
        this.license_type = license_type;
    }

    public void setLicense_name(String license_name) {
        this.license_name = license_name;
    }

    public void setLicense_code(String license_code) {
        this.license_code = license_code;
    }

    public void setLicense_address(String license_address) {
        this.license_address = license_address;
    }

    public void setLicense_expire_date(String license_expire_date) {
        this.license_expire_date = license_expire_date;
    }

    public void setPass_status(int pass_status) {
        this.pass_status = pass_status;
    }
}
