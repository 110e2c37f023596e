/*
 * Holds a ranking as two parts: the listed entries in data and one separate entry in my_data, each
 * carrying count, head picture and nickname.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RankBean implements Serializable {
    /**
     * Null when the key is missing, empty when the array is; my_data is a single object, null when
     * absent.
     */
    private List<DataBean> data;
    private MyDataBean my_data;

    /**
     * Static and Serializable so that RankBean, which holds these in data and my_data, can itself be
     * serialized.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean implements Serializable {
        /**
         * count is text, so parse it before comparing or sorting numerically.
         */
        private String count;
        private String head_img;
        private String nickname;
        private int ranking;
        private String user_id;

        public String getCount() {
            return count;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * Same fields as DataBean but its own type, so the two can't be used in place of each other.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyDataBean implements Serializable {
        private String count;
        private String head_img;
        private String nickname;
        private int ranking;
        private String user_id;

        public String getCount() {
            return count;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public List<DataBean> getData() {
        return data;
    }

    public MyDataBean getMy_data() {
        return my_data;
    }
}
