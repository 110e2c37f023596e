/*
 * Adds content and img_url to what ZiZhiDetailBean holds; content is kept as raw text and not
 * rendered here, unknown keys are skipped and missing ones stay null.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A qualification as listed: the title of ZiZhiDetailBean with its hint (HTML) and sample image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZiZhiBean extends ZiZhiDetailBean {

    private String content;
    private String img_url;

    public String getContent() {
        return content;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
