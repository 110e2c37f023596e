/*
 * Holds the entries found under is_prize, each with grade, name, code and cover picture url; both
 * levels skip unknown JSON keys.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HitPrizeBean implements Serializable {

    /**
     * Null when the JSON has no is_prize key, empty for an empty array; handle both before
     * iterating.
     */
    private List<IsPrizeBean> is_prize;

    /**
     * Static, so Jackson can create entries without an outer HitPrizeBean; it cannot build a
     * non-static inner class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IsPrizeBean implements Serializable {
        /**
         * Text here, while Prize holds the same key as an int.
         */
        private String prize_grade;
        private String prize_name;
        private String code;
        private String cover_img;

        public String getPrize_grade() {
            return prize_grade;
        }

        public String getPrize_name() {
            return prize_name;
        }

        public String getCode() {
            return code;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setPrize_grade(String prize_grade) {
            this.prize_grade = prize_grade;
        }

        public void setPrize_name(String prize_name) {
            this.prize_name = prize_name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }
    }

    public List<IsPrizeBean> getIs_prize() {
        return is_prize;
    }

    public void setIs_prize(List<IsPrizeBean> is_prize) {
        this.is_prize = is_prize;
    }
}
