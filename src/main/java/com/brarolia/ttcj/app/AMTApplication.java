/*
 * Keeps the signed-in user in static fields and mirrors it as JSON in the preferences, through
 * SpUtils and Jackson. onCreate records the instance and reads the stored user back, so the
 * getters work from then on. setCurrentUser writes memory and storage together. Sign-out is stored
 * as an empty string, which readUser turns back into null.
 */
package com.brarolia.ttcj.app;

import android.app.Application;
import android.text.TextUtils;

import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.util.SpUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The application. It holds the signed-in user, kept as JSON in the preferences so that the app
 * still knows who is signed in after a restart.
 */
public class AMTApplication extends Application {

    private static final String KEY_USER = "KEY_CURRENT_USER";
    /**
     * One shared mapper for every read and write. It is never reconfigured here.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static AMTApplication instance;
    private static UserInfo currentUser;
    private static boolean dataReady;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned only here, before readUser runs, so getInstance returns null until the
        // Application has been created.
        instance = this;
        currentUser = readUser();
    }

    public static AMTApplication getInstance() {
        return instance;
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * The signed-in user, or an empty one when nobody is signed in.
     */
    public static UserInfo getUserInfo() {
        // Returns a new UserInfo on each call while signed out, so changes made to it are not
        // kept.
        return currentUser != null ? currentUser : new UserInfo();
    }

    /**
     * Keeps user (null signs out) in memory and in the preferences.
     */
    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
        try {
            // An empty string stands for no user, and readUser maps it back to null.
            SpUtils.put(KEY_USER, user == null ? "" : MAPPER.writeValueAsString(user));
        } catch (JsonProcessingException e) {
            // currentUser has already changed in memory when this is thrown, so memory and storage
            // can differ after a failure.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the signed-in user's data may be loaded (MainActivity sets it from the login state).
     */
    public static void setDataReady(boolean ready) {
        dataReady = ready;
    }

    private static UserInfo readUser() {
        String json = SpUtils.getString(KEY_USER, "");
        // Covers both a missing key, through the "" default, and a stored sign-out.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return MAPPER.readValue(json, UserInfo.class);
        } catch (JsonProcessingException e) {
            // A stored value that is not valid UserInfo JSON throws here, during onCreate.
            throw new IllegalStateException(e);
        }
    }
}
