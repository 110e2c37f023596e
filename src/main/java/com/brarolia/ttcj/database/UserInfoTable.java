/*
 * Defines the hyxcuserinfo table: an autoincrement _id, a required text user id, and eight
 * nullable text columns for token, mobile, password, head image, nickname, wx, qq and sign.
 */
package com.brarolia.ttcj.database;

import java.util.LinkedHashMap;

public class UserInfoTable extends BaseTable {

    public static final String tableName = "hyxcuserinfo";

    public static final String userIdColumn = "userid";
    public static final String tokenColumn = "token";
    public static final String mobileColumn = "mobile";
    public static final String passwordColumn = "password";
    public static final String headImgColumn = "headimg";
    public static final String nickNameColumn = "nickName";
    public static final String wxColumn = "wx";
    public static final String qqColumn = "qq";
    public static final String signColumn = "sign";


    /**
     * No static accessor exposes this map, so the table is created only by onCreate through
     * BaseTable.tableClasses, and no upgrade step adds it.
     */
    private static final LinkedHashMap<String,String> columns = new LinkedHashMap<String,String>();
    static {
        columns.put(_ID,"INTEGER PRIMARY KEY AUTOINCREMENT");
        // userid is the only NOT NULL column without a default, so an insert that omits it fails.
        columns.put(userIdColumn,"TEXT NOT NULL");
        columns.put(tokenColumn,"TEXT DEFAULT NULL");
        columns.put(mobileColumn,"TEXT DEFAULT NULL");
        columns.put(passwordColumn,"TEXT DEFAULT NULL");
        columns.put(headImgColumn,"TEXT DEFAULT NULL");
        columns.put(nickNameColumn,"TEXT DEFAULT NULL");
        columns.put(wxColumn,"TEXT DEFAULT NULL");
        columns.put(qqColumn,"TEXT DEFAULT NULL");
        columns.put(signColumn,"TEXT DEFAULT NULL");
    }

    @Override
    protected LinkedHashMap<String, String> getColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}
