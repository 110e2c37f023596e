/*
 * Holds one winner as a row of text from JSON: head picture url, nickname, prize name and wx
 * value, unknown keys skipped.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PrizeHit implements Serializable {

    private String head_img;
    private String nickname;
    private String prize_name;
    /**
     * Copied as sent; null when the JSON leaves it out, so check before showing or copying it.
     */
    private String wx;

    public String getHead_img() {
        return head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public String getWx() {
        return wx;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
