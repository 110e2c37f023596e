/*
 * Public fields, no accessors: callers fill what they need and leave the rest null.
 */
package com.brarolia.ttcj.bean;

import android.graphics.Bitmap;

/**
 * What a screen hands to ShareHelper/ShareHelper2: a web page (title, intro, url, picture) or
 * the trend's pictures (urlArray). Made on the device, never parsed from JSON.
 */
public class ShareInfoBean {

    public String share_title;
    public String share_intr;
    public String share_img;
    public String share_url;
    /**
     * The bean is not Serializable, so it can't go into an Intent extra as one.
     */
    public Bitmap share_bitmap;
    public String[] urlArray;
    public String trendId;
    public String userId;
}
