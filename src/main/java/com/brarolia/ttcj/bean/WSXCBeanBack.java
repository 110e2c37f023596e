/*
 * Holds one item read from JSON: a number, a title and a list of image strings. Unknown keys are
 * skipped, and the accessors store and return values unchanged.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WSXCBeanBack implements Serializable {
    private String goods_number;
    /**
     * The list reference is shared with callers rather than copied, and it is null when the key
     * imgs is absent.
     */
    private List<String> imgs;
    private String title;

    public String getGoods_number() {
        return goods_number;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getTitle() {
        return title;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
