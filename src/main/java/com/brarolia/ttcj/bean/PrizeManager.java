/*
 * Holds one won prize with everything both sides need: its order and task numbers, draw code, the
 * prize itself, the redemption state with its times, the shipping details and the contact fields
 * of both parties. Jackson fills each field through its setter from the JSON key of the same name
 * and skips unknown keys. Nothing here ties the fields together: setting the status changes no
 * time, and the address and courier stay in their joined text form until a reader splits them.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A won prize as its initiator (merchant_...) and its winner (user_...) manage it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrizeManager implements Serializable {

    private String id;
    /**
     * order_number and task_number are separate text values from the JSON; neither is derived from
     * id here.
     */
    private String order_number;
    private String task_number;
    /**
     * Text, so any leading zeros in the code are kept.
     */
    private String code;
    private String prize_name;
    /**
     * Same int scale as Prize.prize_grade; HitPrizeBean carries its grade as text instead.
     */
    private int prize_grade;
    private int prize_number;
    private String cover_img;
    private String remarks;
    /**
     * 0 to redeem, 2 to ship, 3 to receive, 9 expired, 10 done.
     */
    private int exchange_prize_status;
    /**
     * These times are kept as the text the JSON sends; nothing here parses or checks them.
     */
    private String create_time;
    private String draw_time;
    private String exchange_prize_time;
    private String send_time;
    private String sign_time;
    private String invalid_time;
    /**
     * The winner's address, its parts joined by "|".
     */
    private String address;
    /**
     * The courier, "name:code"; the part before ":" is shown.
     */
    private String delivery_type;
    /**
     * Shown next to the courier name; kept as text so leading zeros survive.
     */
    private String delivery_no;
    /**
     * merchant_ fields describe the initiator and user_ fields the winner, in matching order: id,
     * nickname, head picture, wx, tel and qq.
     */
    private String merchant_id;
    private String merchant_nickname;
    private String merchant_head_img;
    private String merchant_wx;
    /**
     * Phone numbers are text, so a leading zero or plus sign survives.
     */
    private String merchant_tel;
    private String merchant_qq;
    private String user_id;
    private String user_nickname;
    private String user_head_img;
    private String user_wx;
    private String user_tel;
    private String user_qq;

    public String getId() {
        return id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getTask_number() {
        return task_number;
    }

    public String getCode() {
        return code;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public int getPrize_grade() {
        return prize_grade;
    }

    public int getPrize_number() {
        return prize_number;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * A missing key gives 0, which reads as to redeem; values other than 0, 2, 3, 9 and 10 have no
     * meaning given here.
     */
    public int getExchange_prize_status() {
        return exchange_prize_status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDraw_time() {
        return draw_time;
    }

    public String getExchange_prize_time() {
        return exchange_prize_time;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getSign_time() {
        return sign_time;
    }

    public String getInvalid_time() {
        return invalid_time;
    }

    /**
     * Split with split("\\|"), not split("|"): the argument is a regex, and a bare "|" splits
     * between every character, so "a|b" would give [a, |, b].
     */
    public String getAddress() {
        return address;
    }

    /**
     * For "name:code", substring(0, indexOf(':')) gives "name"; when ':' is missing indexOf
     * returns -1 and substring throws.
     */
    public String getDelivery_type() {
        return delivery_type;
    }

    public String getDelivery_no() {
        return delivery_no;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getMerchant_nickname() {
        return merchant_nickname;
    }

    public String getMerchant_head_img() {
        return merchant_head_img;
    }

    public String getMerchant_wx() {
        return merchant_wx;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public String getMerchant_qq() {
        return merchant_qq;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public String getUser_wx() {
        return user_wx;
    }

    public String getUser_tel() {
        return user_tel;
    }

    public String getUser_qq() {
        return user_qq;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setTask_number(String task_number) {
        this.task_number = task_number;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public void setPrize_grade(int prize_grade) {
        this.prize_grade = prize_grade;
    }

    public void setPrize_number(int prize_number) {
        this.prize_number = prize_number;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Changes only the status; the matching time field is a separate setter.
     */
    public void setExchange_prize_status(int exchange_prize_status) {
        this.exchange_prize_status = exchange_prize_status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDraw_time(String draw_time) {
        this.draw_time = draw_time;
    }

    public void setExchange_prize_time(String exchange_prize_time) {
        this.exchange_prize_time = exchange_prize_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public void setInvalid_time(String invalid_time) {
        this.invalid_time = invalid_time;
    }

    /**
     * Expects the parts already joined with "|"; nothing here joins or checks them.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Keep the "name:code" form; readers take the part before ":" for display.
     */
    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public void setDelivery_no(String delivery_no) {
        this.delivery_no = delivery_no;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setMerchant_nickname(String merchant_nickname) {
        this.merchant_nickname = merchant_nickname;
    }

    public void setMerchant_head_img(String merchant_head_img) {
        this.merchant_head_img = merchant_head_img;
    }

    public void setMerchant_wx(String merchant_wx) {
        this.merchant_wx = merchant_wx;
    }

    public void setMerchant_tel(String merchant_tel) {
        this.merchant_tel = merchant_tel;
    }

    public void setMerchant_qq(String merchant_qq) {
        this.merchant_qq = merchant_qq;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    public void setUser_wx(String user_wx) {
        this.user_wx = user_wx;
    }

    public void setUser_tel(String user_tel) {
        this.user_tel = user_tel;
    }

    public void setUser_qq(String user_qq) {
        this.user_qq = user_qq;
    }
}
