package com.brarolia.ttcj.bean;

import java.io.Serializable;
import java.util.List;

public class RankBean implements Serializable {
    private List<DataBean> data;
    private MyDataBean my_data;

    /**
     * Static and Serializable so that RankBean, which holds these in data and my_data, can itself be
     * serialized.
     */
    public static class DataBean implements Serializable {
        private String count;
        private String head_img;
        private String nickname;
        private int ranking;
        private String user_id;
    }

    public static class MyDataBean implements Serializable {
        private String count;
        private String head_img;
        private String nickname;
        private int ranking;
        private String user_id;
    }
}
