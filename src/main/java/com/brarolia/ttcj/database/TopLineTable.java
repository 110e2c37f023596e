/*
 * Defines the yktopline table: an autoincrement _id, nullable text columns for prize id, head
 * image and nickname, and an integer read flag.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class TopLineTable extends BaseTable {

    /**表名称*/
    public static final String tableName = "yktopline";

    public static final String prizeIdColumn ="prizeid";
    /**头像*/
    public static final String headImgColumn ="headimg";
    public static final String nickNameColumn ="nickName";
    /**是否阅读*/
    public static final String isReadColumn ="is_read";

    private static final LinkedHashMap<String,String> columns = new LinkedHashMap<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(prizeIdColumn,"TEXT DEFAULT NULL");
        columns.put(headImgColumn,"TEXT DEFAULT NULL");
        columns.put(nickNameColumn,"TEXT DEFAULT NULL");
        // The read flag defaults to 0, which CursorUtils.getBoolean reads as false, so new rows
        // start unread.
        columns.put(isReadColumn,"INTEGER NOT NULL DEFAULT 0");
    }

    /**
     * DatabaseCallback.onUpgrade uses this at step i == 5, so upgrades from version 5 or lower
     * gain this table.
     */
    public static LinkedHashMap<String,String> getColumnDefinitions(){
        return columns;
    }

    @Override
    protected LinkedHashMap<String, String> getColumns() {
        return columns;
    }

    public static String tableName(){
        return tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}
