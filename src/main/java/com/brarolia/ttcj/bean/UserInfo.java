/*
 * Holds one user record that Jackson binds from JSON. The mapper builds the object with the
 * implicit no-argument constructor. It then matches each JSON key to a field through the getter
 * and setter pairs below, and the name after get or set gives the key, so getCard_id binds
 * card_id. Four fields carry @JsonProperty, so their JSON keys differ from their Java names. The
 * class has no logic or checks: every setter stores its argument unchanged and every getter
 * returns the stored value, so any validation of these values falls to the caller.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys in the payload that match no property are skipped instead of making Jackson throw. A
 * misspelled or renamed key is therefore dropped silently, and its field keeps its default of null
 * or 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
    /**
     * Fields keep the snake_case spelling of the JSON keys, and their accessors copy that spelling
     * (getCard_id, setCard_id), which is what lets Jackson match them without annotations.
     * Renaming both accessors to camel case, such as getCardId, would make Jackson expect the key
     * cardId and skip card_id.
     */
    private String card_id;
    private String channel_name;
    private String content;
    private String dk_content;
    private String dk_end_time;
    /**
     * An int field is 0 when its key is absent. Under Jackson's default settings a JSON null also
     * becomes 0, and a numeric string such as "12" is coerced to 12. A non-numeric string fails
     * the whole bind, and a stored 0 cannot be told apart from a missing value.
     */
    private int dk_guarantee_price;
    private String dk_guarantee_status;
    private String dk_head_img;
    private String dk_img_url;
    /**
     * Flag-like values such as this one, is_member and is_vip are plain ints, so callers compare
     * them against numbers; nothing in this class gives any value a meaning.
     */
    private int dk_is_vip;
    private String dk_nickname;
    private String dk_qq;
    private String dk_sign;
    private String dk_tel;
    private String dk_wx;
    private String end_time;
    private int guarantee_price;
    private String guarantee_status;
    /**
     * The JSON key head_img binds to headImg. The annotation on the field also renames the
     * property reached through getHeadImg and setHeadImg, so serializing this object writes
     * head_img rather than headImg.
     */
    @JsonProperty("head_img")
    private String headImg;
    private String img_url;
    private int initial_month;
    /**
     * getIs_member and getIs_vip start with get rather than is, so the is stays part of the key
     * and Jackson reads is_member and is_vip as ints, not as boolean is-getters.
     */
    private int is_member;
    /**
     * 是否是vip
     */
    private int is_vip;
    private String login_ip;
    /**
     * Times such as login_time, reg_time, end_time and the member start and end times are kept as
     * raw strings, and this class never parses them or checks their format. Comparing or ordering
     * them needs a conversion by the caller.
     */
    private String login_time;
    private String member_end_time;
    private String member_start_time;
    /**
     * The merchant_ and dk_ groups each repeat a set of profile keys (head image, nickname, qq,
     * sign, tel, wx) next to the unprefixed ones. They are separate fields, and setting one never
     * updates another.
     */
    private String merchant_head_img;
    private String merchant_nickname;
    private String merchant_qq;
    private String merchant_sign;
    private String merchant_tel;
    private String merchant_wx;
    /**
     * The JSON key phone binds to mobile, so code reads it through getMobile. The separate tel
     * field binds to the key tel and is not linked to mobile.
     */
    @JsonProperty("phone")
    private String mobile;
    /**
     * The JSON key nickname binds to nickName. Without this annotation getNickName would make
     * Jackson expect the key nickName, and under ignoreUnknown the lowercase key would be skipped.
     */
    @JsonProperty("nickname")
    private String nickName;
    private String password;
    private String photo_code;
    private String photo_link;
    private String platform;
    private String qq;
    private String reg_source;
    private String reg_time;
    private String remark_name;
    private String sign;
    private int status;
    private String tel;
    /**
     * Held exactly as received, like every other string here. It is written back out if this
     * object is serialized, because it has a public getter.
     */
    private String token;
    private String unionid;
    /**
     * The JSON key id binds to userId. Under Jackson's default coercion a numeric id such as 42 is
     * accepted and stored as the text "42".
     */
    @JsonProperty("id")
    private String userId;
    private String user_type;
    private String version;
    private String wx;

    public String getCard_id() {
        return card_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getContent() {
        return content;
    }

    public String getDk_content() {
        return dk_content;
    }

    public String getDk_end_time() {
        return dk_end_time;
    }

    public int getDk_guarantee_price() {
        return dk_guarantee_price;
    }

    public String getDk_guarantee_status() {
        return dk_guarantee_status;
    }

    public String getDk_head_img() {
        return dk_head_img;
    }

    public String getDk_img_url() {
        return dk_img_url;
    }

    public int getDk_is_vip() {
        return dk_is_vip;
    }

    public String getDk_nickname() {
        return dk_nickname;
    }

    public String getDk_qq() {
        return dk_qq;
    }

    public String getDk_sign() {
        return dk_sign;
    }

    public String getDk_tel() {
        return dk_tel;
    }

    public String getDk_wx() {
        return dk_wx;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getGuarantee_price() {
        return guarantee_price;
    }

    public String getGuarantee_status() {
        return guarantee_status;
    }

    /**
     * Returns the value bound from head_img, or null if the payload had no such key.
     */
    public String getHeadImg() {
        return headImg;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getInitial_month() {
        return initial_month;
    }

    public int getIs_member() {
        return is_member;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public String getLogin_ip() {
        return login_ip;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getMember_end_time() {
        return member_end_time;
    }

    public String getMember_start_time() {
        return member_start_time;
    }

    public String getMerchant_head_img() {
        return merchant_head_img;
    }

    public String getMerchant_nickname() {
        return merchant_nickname;
    }

    public String getMerchant_qq() {
        return merchant_qq;
    }

    public String getMerchant_sign() {
        return merchant_sign;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public String getMerchant_wx() {
        return merchant_wx;
    }

    /**
     * Returns the value bound from the phone key; it is null when that key was absent, because no
     * default is set.
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * Returns the value bound from the lowercase nickname key.
     */
    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoto_code() {
        return photo_code;
    }

    public String getPhoto_link() {
        return photo_link;
    }

    public String getPlatform() {
        return platform;
    }

    public String getQq() {
        return qq;
    }

    public String getReg_source() {
        return reg_source;
    }

    public String getReg_time() {
        return reg_time;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public String getSign() {
        return sign;
    }

    public int getStatus() {
        return status;
    }

    public String getTel() {
        return tel;
    }

    public String getToken() {
        return token;
    }

    public String getUnionid() {
        return unionid;
    }

    /**
     * Returns the value bound from the id key as a string, even when the JSON sent a number.
     */
    public String getUserId() {
        return userId;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getVersion() {
        return version;
    }

    public String getWx() {
        return wx;
    }

    /**
     * Jackson calls each setter once for each matching key during binding. A key absent from the
     * payload leaves its field untouched, and a later direct call overwrites the value with no
     * merge.
     */
    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDk_content(String dk_content) {
        this.dk_content = dk_content;
    }

    public void setDk_end_time(String dk_end_time) {
        this.dk_end_time = dk_end_time;
    }

    public void setDk_guarantee_price(int dk_guarantee_price) {
        this.dk_guarantee_price = dk_guarantee_price;
    }

    public void setDk_guarantee_status(String dk_guarantee_status) {
        this.dk_guarantee_status = dk_guarantee_status;
    }

    public void setDk_head_img(String dk_head_img) {
        this.dk_head_img = dk_head_img;
    }

    public void setDk_img_url(String dk_img_url) {
        this.dk_img_url = dk_img_url;
    }

    public void setDk_is_vip(int dk_is_vip) {
        this.dk_is_vip = dk_is_vip;
    }

    public void setDk_nickname(String dk_nickname) {
        this.dk_nickname = dk_nickname;
    }

    public void setDk_qq(String dk_qq) {
        this.dk_qq = dk_qq;
    }

    public void setDk_sign(String dk_sign) {
        this.dk_sign = dk_sign;
    }

    public void setDk_tel(String dk_tel) {
        this.dk_tel = dk_tel;
    }

    public void setDk_wx(String dk_wx) {
        this.dk_wx = dk_wx;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGuarantee_price(int guarantee_price) {
        this.guarantee_price = guarantee_price;
    }

    public void setGuarantee_status(String guarantee_status) {
        this.guarantee_status = guarantee_status;
    }

    /**
     * Jackson calls this for the head_img key; a direct call has the same effect as that key.
     */
    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setInitial_month(int initial_month) {
        this.initial_month = initial_month;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setLogin_ip(String login_ip) {
        this.login_ip = login_ip;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public void setMember_end_time(String member_end_time) {
        this.member_end_time = member_end_time;
    }

    public void setMember_start_time(String member_start_time) {
        this.member_start_time = member_start_time;
    }

    public void setMerchant_head_img(String merchant_head_img) {
        this.merchant_head_img = merchant_head_img;
    }

    public void setMerchant_nickname(String merchant_nickname) {
        this.merchant_nickname = merchant_nickname;
    }

    public void setMerchant_qq(String merchant_qq) {
        this.merchant_qq = merchant_qq;
    }

    public void setMerchant_sign(String merchant_sign) {
        this.merchant_sign = merchant_sign;
    }

    public void setMerchant_tel(String merchant_tel) {
        this.merchant_tel = merchant_tel;
    }

    public void setMerchant_wx(String merchant_wx) {
        this.merchant_wx = merchant_wx;
    }

    /**
     * Jackson calls this for the phone key.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Jackson calls this for the nickname key.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoto_code(String photo_code) {
        this.photo_code = photo_code;
    }

    public void setPhoto_link(String photo_link) {
        this.photo_link = photo_link;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setReg_source(String reg_source) {
        this.reg_source = reg_source;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * Jackson calls this for the id key, after any numeric value has been turned into text.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
