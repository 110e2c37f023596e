/*
 * Holds one item record that Jackson binds from JSON. Its keys match the snake_case accessor
 * names, and unknown keys are skipped. The object only carries values and runs no logic.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WSXCBean implements Serializable {
    private String content;
    private String cover_img;
    private String date;
    private String goods_id;
    /**
     * The list is stored and returned as the same reference, so changes made through getPhoto show
     * in this object. Java serialization of the object succeeds only when that list instance is
     * itself serializable.
     */
    private List<String> photo;
    /**
     * Bound to the key checked through isChecked and setChecked. It stays false when the payload
     * lacks that key, and a caller can flip it later with setChecked.
     */
    private boolean checked;
    private String shop_name;
    private String shop_id;

    public String getContent() {
        return content;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getDate() {
        return date;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
