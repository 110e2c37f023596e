/*
 * Creates and upgrades the app's SQLite schema through the AndroidX SupportSQLiteOpenHelper
 * callback. A fresh database gets every table in BaseTable.tableClasses, while an older one gets,
 * one step at a time, the tables each later version added. Both paths use CREATE TABLE IF NOT
 * EXISTS, so a statement for an existing table does nothing.
 */
package com.brarolia.ttcj.database;

import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class DatabaseCallback extends SupportSQLiteOpenHelper.Callback {

    /**
     * This is passed to the helper as the target version. Raising it makes the helper call
     * onUpgrade, which then needs a branch for the old value.
     */
    private static final int databaseVersion = 7;

    public DatabaseCallback() {
        super(databaseVersion);
    }

    /*** 创建表*/
    private void createTables(final SupportSQLiteDatabase db, final String sqlPrefix) {
        for (Class<BaseTable> tableClass : BaseTable.getTableClasses()) {
            try {
                // newInstance needs a public no-argument constructor, which each listed table
                // class has by default. Any failure here or in execSQL is caught, and that table
                // is skipped.
                BaseTable bt = tableClass.newInstance();
                // An empty prefix runs each table's full CREATE statement, and onCreate always
                // passes "".
                if (TextUtils.isEmpty(sqlPrefix))
                    db.execSQL(bt.getCreateTableSql());
                else
                    db.execSQL(sqlPrefix + bt.getTableName());
            } catch (Throwable e) {
            }
        }
    }

    /**创建所有的table */
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        createTables(db, "");
    }

    /**
     * 升级数据库
     * @param db         db对象
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == newVersion)
            return;
        // Each pass i adds the tables introduced in version i + 1. Upgrading from 3 to 7 runs i =
        // 3, 4, 5, 6 and creates ykgoodsdk, then ykbrandauth and ykbrand, then yktopline, then
        // ykchathistory.
        for (int i = oldVersion; i < newVersion; i++) {
            if (i == 1) {
                db.execSQL(BaseTable.buildCreateTableSql(ChaowenTable.tableName(), ChaowenTable.getColumnDefinitions()));
            } else if (i == 2) {
                db.execSQL(BaseTable.buildCreateTableSql(WebUrlTable.tableName(), WebUrlTable.getColumnDefinitions()));
            } else if (i == 3) {
                db.execSQL(BaseTable.buildCreateTableSql(GoodsDkTable.tableName(), GoodsDkTable.getColumnDefinitions()));
            } else if (i == 4) {
                db.execSQL(BaseTable.buildCreateTableSql(BrandAuthTable.tableName(), BrandAuthTable.getColumnDefinitions()));
                db.execSQL(BaseTable.buildCreateTableSql(BrandTable.tableName(), BrandTable.getColumnDefinitions()));
            } else if (i == 5) {
                db.execSQL(BaseTable.buildCreateTableSql(TopLineTable.tableName(), TopLineTable.getColumnDefinitions()));
            } else if (i == 6) {
                db.execSQL(BaseTable.buildCreateTableSql(ChatHistoryTable.tableName(), ChatHistoryTable.getColumnDefinitions()));
            }
        }
    }
}
