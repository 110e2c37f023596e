/*
 * Holds one entry of fourteen properties that Jackson binds from JSON keys equal to the snake_case
 * field names, such as img_url from getImg_url. Unknown keys are dropped instead of failing the
 * read, and missing keys leave null or 0. Unlike AdBean, AuthDetailBean and Brand, it does not
 * implement Serializable, so Java object serialization rejects it as it stands.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 *   轮播图
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerBean {

    private String id;
    private String user_id;
    private String img_url;
    private String url_id;
    /**
     * url_type, status and carousel_type are ints, so each defaults to 0 when its key is absent,
     * and no range is enforced on them.
     */
    private int url_type;
    /**
     * Start, end and add times stay as unparsed strings; ordering or comparing them needs parsing
     * first.
     */
    private String start_time;
    private String end_time;
    private String goods_class_id;
    private int status;
    private int carousel_type;
    /**
     * total and price are strings, not numbers, so arithmetic or numeric comparison needs parsing
     * first, and a value such as 9.90 keeps its trailing zero exactly as read.
     */
    private String total;
    private String price;
    private String add_time;
    private String chaos_class_id;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getUrl_id() {
        return url_id;
    }

    public int getUrl_type() {
        return url_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGoods_class_id() {
        return goods_class_id;
    }

    public int getStatus() {
        return status;
    }

    public int getCarousel_type() {
        return carousel_type;
    }

    public String getTotal() {
        return total;
    }

    public String getPrice() {
        return price;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getChaos_class_id() {
        return chaos_class_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setUrl_id(String url_id) {
        this.url_id = url_id;
    }

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGoods_class_id(String goods_class_id) {
        this.goods_class_id = goods_class_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCarousel_type(int carousel_type) {
        this.carousel_type = carousel_type;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setChaos_class_id(String chaos_class_id) {
        this.chaos_class_id = chaos_class_id;
    }
}
