/*
 * Keeps signed-in accounts as rows of UserInfoTable and maps them back to UserInfo. insert removes
 * any row with the same user id before adding the new one, so each id has at most one row. Both
 * queries go through read, which turns each cursor row into a UserInfo built from the same eight
 * columns that insert writes.
 */
package com.brarolia.ttcj.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.database.ChatDatabase;
import com.brarolia.ttcj.database.CursorUtils;
import com.brarolia.ttcj.database.UserInfoTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts signed in on this device, kept in UserInfoTable (one row per user id).
 */
public class AccountDao {

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static AccountDao instance;

    public static synchronized AccountDao getInstance() {
        if (instance == null) {
            instance = new AccountDao();
        }
        return instance;
    }

    /** Keeps the user, replacing the row of the same user id. */
    public void insert(UserInfo user) {
        // Deleting first gives a re-saved account a fresh row at the end: with A and then B saved,
        // saving A again makes query() return B, A.
        delete(user.getUserId());
        ContentValues values = new ContentValues();
        values.put(UserInfoTable.userIdColumn, user.getUserId());
        values.put(UserInfoTable.tokenColumn, user.getToken());
        values.put(UserInfoTable.mobileColumn, user.getMobile());
        values.put(UserInfoTable.headImgColumn, user.getHeadImg());
        values.put(UserInfoTable.nickNameColumn, user.getNickName());
        values.put(UserInfoTable.wxColumn, user.getWx());
        values.put(UserInfoTable.qqColumn, user.getQq());
        values.put(UserInfoTable.signColumn, user.getSign());
        ChatDatabase.getInstance().getDatabase().insert(UserInfoTable.tableName, SQLiteDatabase.CONFLICT_NONE, values);
    }

    public void delete(String userId) {
        // The id is passed as a bound argument; a null id matches no row, so nothing is deleted.
        ChatDatabase.getInstance().getDatabase().delete(UserInfoTable.tableName,
                UserInfoTable.userIdColumn + " = ?", new Object[]{userId});
    }

    /** Every kept account, oldest first. */
    public List<UserInfo> query() {
        return read("SELECT * FROM " + UserInfoTable.tableName + " ORDER BY " + UserInfoTable._ID, new Object[]{});
    }

    /**
     * Returns a list rather than one user: it is empty when the id is unknown and holds at most
     * one entry while rows come only from insert.
     */
    public List<UserInfo> queryByUserId(String userId) {
        return read("SELECT * FROM " + UserInfoTable.tableName + " WHERE " + UserInfoTable.userIdColumn + " = ?",
                new Object[]{userId});
    }

    private List<UserInfo> read(String sql, Object[] args) {
        List<UserInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a column read throws.
        try (Cursor c = ChatDatabase.getInstance().getDatabase().query(sql, args)) {
            while (c.moveToNext()) {
                UserInfo user = new UserInfo();
                user.setUserId(CursorUtils.getString(c, UserInfoTable.userIdColumn));
                user.setToken(CursorUtils.getString(c, UserInfoTable.tokenColumn));
                user.setMobile(CursorUtils.getString(c, UserInfoTable.mobileColumn));
                user.setHeadImg(CursorUtils.getString(c, UserInfoTable.headImgColumn));
                user.setNickName(CursorUtils.getString(c, UserInfoTable.nickNameColumn));
                user.setWx(CursorUtils.getString(c, UserInfoTable.wxColumn));
                user.setQq(CursorUtils.getString(c, UserInfoTable.qqColumn));
                user.setSign(CursorUtils.getString(c, UserInfoTable.signColumn));
                list.add(user);
            }
        }
        return list;
    }
}
