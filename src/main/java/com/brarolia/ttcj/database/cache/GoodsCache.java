/*
 * Stores the goods class list in GoodsTable and reads it back as Goods objects. saveGoods clears
 * the table and writes the new list inside one transaction, and getGoodsClasses returns the rows
 * in _ID order, or an empty list before anything is saved.
 */
package com.brarolia.ttcj.database.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.brarolia.ttcj.bean.Goods;
import com.brarolia.ttcj.database.ChatDatabase;
import com.brarolia.ttcj.database.CursorUtils;
import com.brarolia.ttcj.database.GoodsTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods classes last sent by the server, kept in GoodsTable so that they outlive a restart.
 */
public class GoodsCache {

    /**
     * Built eagerly, so getInstance needs no lock.
     */
    private static final GoodsCache instance = new GoodsCache();

    public static GoodsCache getInstance() {
        return instance;
    }

    /** Replaces the kept classes with these, in their order. */
    public void saveGoods(List<Goods> goods) {
        SupportSQLiteDatabase db = ChatDatabase.getInstance().getDatabase();
        // The delete and the inserts form one transaction: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, so the previous list
        // survives. An empty list leaves the table empty, and a null list throws in the loop and
        // is rolled back the same way.
        db.beginTransaction();
        try {
            db.delete(GoodsTable.tableName, null, null);
            for (Goods item : goods) {
                ContentValues values = new ContentValues();
                values.put(GoodsTable.goodsIdColumn, item.getId());
                values.put(GoodsTable.goodsNameColumn, item.getClass_name());
                values.put(GoodsTable.goodsImgColumn, item.getImg_url());
                db.insert(GoodsTable.tableName, SQLiteDatabase.CONFLICT_NONE, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Goods> getGoodsClasses() {
        List<Goods> list = new ArrayList<>();
        // Only id, class_name and img_url are restored; every other Goods field stays at its
        // default.
        try (Cursor c = ChatDatabase.getInstance().getDatabase().query("SELECT * FROM " + GoodsTable.tableName
                + " ORDER BY " + GoodsTable._ID)) {
            while (c.moveToNext()) {
                Goods goods = new Goods();
                goods.setId(CursorUtils.getString(c, GoodsTable.goodsIdColumn));
                goods.setClass_name(CursorUtils.getString(c, GoodsTable.goodsNameColumn));
                goods.setImg_url(CursorUtils.getString(c, GoodsTable.goodsImgColumn));
                list.add(goods);
            }
        }
        return list;
    }
}
