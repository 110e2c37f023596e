/*
 * Records searched keywords in SearchTable and lists them. insert drops any earlier row with the
 * same keyword before adding the new one, query orders the rows by time and then by _ID, both
 * descending, and deleteAll clears the table.
 */
package com.brarolia.ttcj.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.brarolia.ttcj.bean.SearchBean;
import com.brarolia.ttcj.database.ChatDatabase;
import com.brarolia.ttcj.database.CursorUtils;
import com.brarolia.ttcj.database.SearchTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyword searches kept on the device (SearchTable), one row per keyword, newest first.
 */
public class SearchHistoryDao {

    private static final SearchHistoryDao instance = new SearchHistoryDao();

    public static SearchHistoryDao getInstance() {
        return instance;
    }

    /** Keeps the keyword with its time; a keyword searched again moves to the front. */
    public void insert(SearchBean bean) {
        SupportSQLiteDatabase db = ChatDatabase.getInstance().getDatabase();
        // A null keyword matches no earlier row in SQL, so each such insert adds another row.
        db.delete(SearchTable.tableName, SearchTable.searchKeywordsColumn + " = ?", new Object[]{bean.getKeywords()});
        ContentValues values = new ContentValues();
        values.put(SearchTable.searchKeywordsColumn, bean.getKeywords());
        values.put(SearchTable.searchTimeColumn, bean.getTime());
        db.insert(SearchTable.tableName, SQLiteDatabase.CONFLICT_NONE, values);
    }

    public List<SearchBean> query() {
        List<SearchBean> list = new ArrayList<>();
        try (Cursor c = ChatDatabase.getInstance().getDatabase().query("SELECT * FROM " + SearchTable.tableName
                + " ORDER BY " + SearchTable.searchTimeColumn + " DESC, " + SearchTable._ID + " DESC")) {
            while (c.moveToNext()) {
                SearchBean bean = new SearchBean();
                bean.setKeywords(CursorUtils.getString(c, SearchTable.searchKeywordsColumn));
                // time is read back as a long, the same value insert stored from getTime.
                bean.setTime(CursorUtils.getLong(c, SearchTable.searchTimeColumn));
                list.add(bean);
            }
        }
        return list;
    }

    public void deleteAll() {
        // A null where clause deletes every row.
        ChatDatabase.getInstance().getDatabase().delete(SearchTable.tableName, null, null);
    }
}
