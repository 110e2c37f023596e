/*
 * Holds one prize of a draw in two roles: parsed from JSON with its grade, count, cover, pick-up
 * mode, draw rule and description blocks, and edited on the device together with the pictures
 * picked for it. Jackson fills fields through the setters and skips unknown keys, while
 * @JsonIgnore on both picture-list accessors keeps tImageList out of JSON both ways. Numeric
 * fields stay 0 when their key is missing, so an absent draw_type falls to the count rule and an
 * absent collar_prize to pick-up from the initiator.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.devio.takephoto.model.TImage;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Prize implements Serializable {

    private String id;
    private String prize_name;
    /**
     * 1, 2 or 3: first, second or third prize.
     */
    private int prize_grade;
    /**
     * An int like prize_grade; Jackson accepts a numeric string such as "3" but fails the parse on
     * other text.
     */
    private int prize_number;
    private String cover_img;
    /**
     * 1: sent by express; otherwise collected from the initiator (2 in the edit form).
     */
    private int collar_prize;
    private String nickname;
    private String head_img;
    /**
     * A draw code; type says how it was won: 1 by joining, 2 by watching a video.
     */
    private String code;
    private int type;
    private int status;
    private String create_time;
    /**
     * 1: drawn at draw_time (yyyy-MM-dd HH:mm:ss); otherwise once draw_count people joined.
     */
    private int draw_type;
    /**
     * Kept as text; parse it with the pattern given for draw_type, and other forms will not parse.
     */
    private String draw_time;
    /**
     * With draw_type not 1 and draw_count 100, the draw is due once join_count reaches 100.
     */
    private int draw_count;
    private int join_count;
    private String number;
    /**
     * Null when the JSON has no template; each block is handled by its own type.
     */
    private List<TemplateBean> template;
    /**
     * Whether the prize is ticked in a choosing list; kept on this side only.
     */
    private boolean check;
    /**
     * Pictures picked while editing the prize, the first one the cover; never sent as JSON.
     */
    private List<TImage> tImageList;

    /**
     * One block of a draw's description. PrizeAdapter picks the row by type; data is the
     * text, the picture url, the "|"-joined picture urls or the WeChat/QQ number.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TemplateBean implements Serializable {
        /**
         * Picks the row kind; a "|"-joined data value must be split with "\\|", because split
         * takes a regex.
         */
        private int type;
        private String data;

        public int getType() {
            return type;
        }

        public String getData() {
            return data;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    public String getId() {
        return id;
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

    public int getCollar_prize() {
        return collar_prize;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getDraw_type() {
        return draw_type;
    }

    public String getDraw_time() {
        return draw_time;
    }

    public int getDraw_count() {
        return draw_count;
    }

    public int getJoin_count() {
        return join_count;
    }

    public String getNumber() {
        return number;
    }

    public List<TemplateBean> getTemplate() {
        return template;
    }

    /**
     * Jackson sees isCheck and setCheck as a property named check, so it is written out when a
     * Prize is serialized.
     */
    public boolean isCheck() {
        return check;
    }

    /**
     * Without this, Jackson would try to map TImage objects when writing a Prize.
     */
    @JsonIgnore
    public List<TImage> getTImageList() {
        return tImageList;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setCollar_prize(int collar_prize) {
        this.collar_prize = collar_prize;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDraw_type(int draw_type) {
        this.draw_type = draw_type;
    }

    public void setDraw_time(String draw_time) {
        this.draw_time = draw_time;
    }

    public void setDraw_count(int draw_count) {
        this.draw_count = draw_count;
    }

    public void setJoin_count(int join_count) {
        this.join_count = join_count;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTemplate(List<TemplateBean> template) {
        this.template = template;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Mirrors the getter so that a tImageList key in input is not read either.
     */
    @JsonIgnore
    public void setTImageList(List<TImage> tImageList) {
        this.tImageList = tImageList;
    }
}
