/*
 * Describes SQLite tables as ordered maps from column name to column type and builds a CREATE
 * TABLE IF NOT EXISTS statement from each. Subclasses supply the name and the map, and
 * getCreateTableSql passes both to buildCreateTableSql. DatabaseCallback walks getTableClasses on
 * a fresh install, so a table left out of tableClasses is not created there.
 */
package com.brarolia.ttcj.database;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import java.util.LinkedHashMap;

abstract class BaseTable implements BaseColumns {

    abstract protected LinkedHashMap<String, String> getColumns();

    abstract public String getTableName();

    public String getCreateTableSql() {
        return buildCreateTableSql(getTableName(), getColumns());
    }

    /**
     * 所有的表类
     */
    public final static Class[] tableClasses = {
            FirstTable.class,
            ConfigTable.class,
            UserInfoTable.class,
            SearchTable.class,
            GoodsTable.class,
            ChaowenTable.class,
            WebUrlTable.class,
            GoodsDkTable.class,
            BrandAuthTable.class,
            BrandTable.class,
            TopLineTable.class,
            ChatHistoryTable.class,

    };

    /**
     * 创建表 SQL
     *
     * @param tableName 表名称
     * @param columns   列定义
     * @return SQL
     */
    public static String buildCreateTableSql(String tableName, LinkedHashMap<String, String> columns) {
        // Keys come out in the map's iteration order, which for a LinkedHashMap is insertion
        // order, so columns appear in the order each subclass put them.
        String[] keys = columns.keySet().toArray(new String[]{});
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableName);
        sql.append("( ");
        int i = 0;
        int length = keys.length;
        for (String item : keys) {
            String value = columns.get(item);
            sql.append(item);
            sql.append(" ");
            sql.append(value);
            // A comma follows every column but the last. With two columns, i is 0 and then 1, and
            // only the first column gets one, giving "CREATE TABLE IF NOT EXISTS ykfrist( _id
            // INTEGER PRIMARY KEY AUTOINCREMENT,tag INTEGER NOT NULL DEFAULT 0)".
            if (i < length - 1)
                sql.append(",");
            i++;
        }
        sql.append(")");
        return sql.toString();
    }

    public static final Class<BaseTable>[] getTableClasses() {
        List<Class> tables = new ArrayList<>();
        for (Class classItem : tableClasses) {
            try {
                // A class that fails to resolve is logged and skipped, so the result can hold
                // fewer entries than tableClasses.
                tables.add(Class.forName(classItem.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return tables.toArray(new Class[]{});
    }

}
