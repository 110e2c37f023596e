/*
 * Sends a web page card to a single WeChat chat. The constructor reads the app id from SpUtils and
 * registers it with a new IWXAPI. shareWebPage then fills a WXWebpageObject, wraps it in a
 * WXMediaMessage with an optional scaled thumbnail, and sends it as a SendMessageToWX request
 * whose result is returned as is.
 */
package com.brarolia.ttcj.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarolia.ttcj.constants.ApiConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends a web page card to a WeChat chat through the WeChat SDK, with the app id the server
 * configured (KEY_WX_APP_ID). Without WeChat on the device the SDK sends nothing.
 */
public class ShareHelper2 {

    /**
     * Edge in pixels of the square thumbnail; any bitmap is stretched to 120 by 120 whatever its
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 120;

    private final IWXAPI api;

    public ShareHelper2(Context context) {
        // The String default selects the getString branch of SpUtils.get, so the id must have been
        // stored as a string or the read fails with a ClassCastException.
        String appId = (String) SpUtils.get(ApiConstants.keyWxAppId, "");
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    /**
     * The page at url titled title with description and a thumbnail of bitmap; id (the trend's
     * or the user's) names the request. Returns whether WeChat took it.
     */
    public boolean shareWebPage(String title, String description, String url, Bitmap bitmap, String id) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        // With a null bitmap the card goes out with no thumbnail.
        if (bitmap != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix is joined to the id by plain concatenation, e.g. id 42 gives "webpage42" and
        // a null id gives "webpagenull".
        req.transaction = "webpage" + id;
        req.message = message;
        // WXSceneSession sends to a chat chosen by the user, not to Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    public boolean share(String title, String description, String url, Bitmap bitmap, String id) {
        return shareWebPage(title, description, url, bitmap, id);
    }
}
