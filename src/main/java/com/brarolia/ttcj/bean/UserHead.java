/*
 * Holds one user's shop card as Jackson reads it from JSON: each getX_y/setX_y pair binds the JSON
 * key x_y, and keys with no matching setter are skipped instead of failing the read. A key missing
 * from the JSON leaves its field at the Java default, null for strings and 0 for ints, so an
 * absent type reads as a person and an absent is_attention as not following. Implementing
 * Serializable lets the whole card go through Java serialization, and every field is a String or
 * int, so nothing more is needed for that.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A user's shop card, as UserDetailActivity shows it above the user's trends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserHead implements Serializable {

    /**
     * Ids and contact strings are kept as text exactly as sent; nothing here checks their format
     * or emptiness, so callers must handle both null and "".
     */
    private String user_id;
    private String nickname;
    private String remark_name;
    private String head_img;
    private String sign;
    private String wx;
    private String qq;
    private String tel;
    /**
     * 2 a company (license_...), otherwise a person (real_name).
     */
    private int type;
    /**
     * real_name and the three license_ fields are all read whatever type holds; choosing which set
     * to show by type is left to the caller.
     */
    private String real_name;
    private String license_name;
    private String license_code;
    private String license_address;
    /**
     * A plain int with no range check here; an absent key gives 0.
     */
    private int pass_status;
    /**
     * "1" when the guarantee is paid, "0" when not.
     */
    private String guarantee_status;
    /**
     * The VIP icon.
     */
    private String img_url;
    /**
     * The after-sale service offered, e.g. "支持换码".
     */
    private String content;
    /**
     * Shop start and end dates; the months shown count from start_time plus initial_month.
     */
    private String start_time;
    private String end_time;
    /**
     * Being an int, a missing key counts as 0 months.
     */
    private int initial_month;
    /**
     * 0 when this user does not follow them.
     */
    private int is_attention;
    /**
     * These three counters default to 0 when absent and are stored without any bounds check.
     */
    private int start_new_dynamic_num;
    private int start_browse_num;
    private int start_total_attention_num;

    /**
     * The accessors carry no logic; Jackson decapitalises the part after get or set, so getUser_id
     * maps to the key user_id.
     */
    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getSign() {
        return sign;
    }

    public String getWx() {
        return wx;
    }

    public String getQq() {
        return qq;
    }

    public String getTel() {
        return tel;
    }

    public int getType() {
        return type;
    }

    public String getReal_name() {
        return real_name;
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

    public int getPass_status() {
        return pass_status;
    }

    /**
     * Being a String, compare it with "1".equals(...); a missing key returns null, which matches
     * neither "1" nor "0".
     */
    public String getGuarantee_status() {
        return guarantee_status;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getContent() {
        return content;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getInitial_month() {
        return initial_month;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public int getStart_new_dynamic_num() {
        return start_new_dynamic_num;
    }

    public int getStart_browse_num() {
        return start_browse_num;
    }

    public int getStart_total_attention_num() {
        return start_total_attention_num;
    }

    /**
     * Jackson calls these setters while reading; a non-numeric value for an int field fails the
     * read instead of reaching the setter.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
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

    public void setPass_status(int pass_status) {
        this.pass_status = pass_status;
    }

    public void setGuarantee_status(String guarantee_status) {
        this.guarantee_status = guarantee_status;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setInitial_month(int initial_month) {
        this.initial_month = initial_month;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public void setStart_new_dynamic_num(int start_new_dynamic_num) {
        this.start_new_dynamic_num = start_new_dynamic_num;
    }

    public void setStart_browse_num(int start_browse_num) {
        this.start_browse_num = start_browse_num;
    }

    public void setStart_total_attention_num(int start_total_attention_num) {
        this.start_total_attention_num = start_total_attention_num;
    }
}
