/*
 * Owns the single open helper for the app database and reads and writes chat rows through it.
 * getInstance builds the helper lazily, and every other class here reaches the tables through
 * getDatabase, so they all share one connection. insert writes one message row, and query reads
 * back every row for one user id as ChatBean objects.
 */
package com.brarolia.ttcj.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.ChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database (tables made by DatabaseCallback), and the chat messages kept in
 * ChatHistoryTable, keyed by the other user's id.
 */
public class ChatDatabase {

    /**
     * Created on the first getInstance call, which is synchronized so that two threads can't build
     * two helpers.
     */
    private static ChatDatabase instance;
    private final SupportSQLiteOpenHelper helper;

    private ChatDatabase() {
        // Uses the application context, so the helper never holds an activity; the database file
        // is opened only when getDatabase is first called.
        helper = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration
                .builder(AMTApplication.getInstance()).name("ttcj.db").callback(new DatabaseCallback()).build());
    }

    public static synchronized ChatDatabase getInstance() {
        if (instance == null) {
            instance = new ChatDatabase();
        }
        return instance;
    }

    public SupportSQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public void insert(ChatBean chat) {
        ContentValues values = new ContentValues();
        values.put(ChatHistoryTable.chatHeadColumn, chat.getHead());
        values.put(ChatHistoryTable.chatContentColumn, chat.getContent());
        values.put(ChatHistoryTable.chatUserIdColumn, chat.getUserId());
        values.put(ChatHistoryTable.chatTimeColumn, chat.getTime());
        values.put(ChatHistoryTable.chatTypeColumn, chat.getType());
        getDatabase().insert(ChatHistoryTable.tableName, SQLiteDatabase.CONFLICT_NONE, values);
    }

    /** The messages with that user, oldest first. */
    public List<ChatBean> query(String userId) {
        List<ChatBean> list = new ArrayList<>();
        // userId is bound, not concatenated into the SQL; a null userId matches no row, because
        // NULL = NULL is not true in SQL, and yields an empty list.
        try (Cursor c = getDatabase().query("SELECT * FROM " + ChatHistoryTable.tableName + " WHERE "
                + ChatHistoryTable.chatUserIdColumn + " = ? ORDER BY " + ChatHistoryTable._ID, new Object[]{userId})) {
            while (c.moveToNext()) {
                list.add(new ChatBean(CursorUtils.getString(c, ChatHistoryTable.chatHeadColumn),
                        CursorUtils.getString(c, ChatHistoryTable.chatContentColumn),
                        CursorUtils.getString(c, ChatHistoryTable.chatUserIdColumn),
                        CursorUtils.getString(c, ChatHistoryTable.chatTimeColumn),
                        CursorUtils.getInt(c, ChatHistoryTable.chatTypeColumn)));
            }
        }
        return list;
    }
}
