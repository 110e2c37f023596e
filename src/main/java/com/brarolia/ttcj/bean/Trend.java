/*
 * Holds one row of a trend list as parsed from JSON: the poster's identity, contacts,
 * certification and guarantee state, the trend's number, title, pictures and times, and flags
 * about this user's relation to it. Jackson fills it through the setters and skips unknown keys;
 * ints such as type, sort, is_favorites and is_add stay 0 when their key is missing. Several
 * fields change meaning with the row: an ad row reuses img_url for its pictures, and type decides
 * which certification fields apply. imagesLastFirst turns the '|'-joined dynamic_img into a new
 * list in reverse order.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A trend (an album post) with its poster's shop card. A row without dynamic_number is an ad row,
 * whose pictures are in img_url.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Trend implements Serializable {

    private String id;
    private String user_id;
    private String nickname;
    /**
     * The name this user gave the poster; shown instead of nickname when set.
     */
    private String remark_name;
    private String head_img;
    private String sign;
    /**
     * Contact values copied as sent; null when the JSON leaves them out.
     */
    private String wx;
    private String qq;
    private String tel;
    /**
     * The poster's certification: 2 a company (license_...), otherwise a person (real_name).
     */
    private int type;
    private String real_name;
    private String license_name;
    private String license_code;
    private String license_address;
    private int pass_status;
    /**
     * "1" when the poster has paid the guarantee.
     */
    private String guarantee_status;
    /**
     * The poster's VIP icon; in an ad row, the ad's pictures joined by "|".
     */
    private String img_url;
    /**
     * The after-sale service the poster offers, e.g. "支持换码".
     */
    private String content;
    private String dynamic_number;
    private String dynamic_title;
    /**
     * The pictures' urls joined by "|".
     */
    private String dynamic_img;
    /**
     * cover_img, date and the times below stay the text the JSON sends; nothing here parses them.
     */
    private String cover_img;
    private String date;
    private String refresh_time;
    private String share_time;
    /**
     * For a shared trend, the trend it was shared from; share_time is when.
     */
    private String source_dynamic_id;
    /**
     * 0 when the trend is not pinned to the top.
     */
    private int sort;
    /**
     * Non-zero when this user keeps it in a favourites folder.
     */
    private int is_favorites;
    /**
     * 1 when the trend is already in the category being edited.
     */
    private int is_add;
    /**
     * Whether the trend is ticked in a batch list; kept on this side only.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Test with TextUtils.isEmpty, which covers null and empty alike, before preferring it to
     * nickname.
     */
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

    /**
     * A missing type gives 0, which falls to the person branch, not the company one.
     */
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
     * A String: test with "1".equals(...), which also copes with null, not with ==.
     */
    public String getGuarantee_status() {
        return guarantee_status;
    }

    /**
     * In an ad row, split on "\\|" as for dynamic_img; otherwise this is a single icon url.
     */
    public String getImg_url() {
        return img_url;
    }

    public String getContent() {
        return content;
    }

    public String getDynamic_number() {
        return dynamic_number;
    }

    public String getDynamic_title() {
        return dynamic_title;
    }

    /**
     * The '|'-separated pictures of dynamic_img, last first: "a|b|c" gives [c, b, a], the order in
     * which the screens save a trend's pictures.
     */
    public List<String> imagesLastFirst() {
        // Inserting each part at index 0 reverses the order: for "a|b|c" the list grows [a], [b,
        // a], [c, b, a].
        List<String> images = new ArrayList<>();
        // split takes a regex, hence the escaped pipe; trailing empty parts are dropped, so "a|b|"
        // gives [b, a], and a null dynamic_img throws NullPointerException.
        for (String image : dynamic_img.split("\\|")) {
            images.add(0, image);
        }
        // A new list on every call; changing it leaves dynamic_img untouched.
        return images;
    }

    public String getDynamic_img() {
        return dynamic_img;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getDate() {
        return date;
    }

    public String getRefresh_time() {
        return refresh_time;
    }

    public String getShare_time() {
        return share_time;
    }

    public String getSource_dynamic_id() {
        return source_dynamic_id;
    }

    /**
     * Any non-zero value counts as pinned, and zero is also what a missing key gives.
     */
    public int getSort() {
        return sort;
    }

    /**
     * Test it against zero rather than 1, since any non-zero value means kept.
     */
    public int getIs_favorites() {
        return is_favorites;
    }

    /**
     * Only 1 means already added; compare with 1, since a missing key gives 0.
     */
    public int getIs_add() {
        return is_add;
    }

    /**
     * Jackson sees isCheck and setCheck as a property named check, so a serialized Trend carries
     * it too.
     */
    public boolean isCheck() {
        return check;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public void setDynamic_number(String dynamic_number) {
        this.dynamic_number = dynamic_number;
    }

    public void setDynamic_title(String dynamic_title) {
        this.dynamic_title = dynamic_title;
    }

    /**
     * imagesLastFirst reads this field on each call, so a new value changes its next result.
     */
    public void setDynamic_img(String dynamic_img) {
        this.dynamic_img = dynamic_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRefresh_time(String refresh_time) {
        this.refresh_time = refresh_time;
    }

    public void setShare_time(String share_time) {
        this.share_time = share_time;
    }

    public void setSource_dynamic_id(String source_dynamic_id) {
        this.source_dynamic_id = source_dynamic_id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setIs_favorites(int is_favorites) {
        this.is_favorites = is_favorites;
    }

    public void setIs_add(int is_add) {
        this.is_add = is_add;
    }

    /**
     * A fresh parse leaves this false unless the JSON holds a check key.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
