package com.brarolia.ttcj.database;

import static org.junit.Assert.*;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseCallbackTest {

    private SupportSQLiteDatabase open(SupportSQLiteOpenHelper.Callback callback) {
        // Every call uses the name test.db, so a later open in the same test sees what an earlier
        // one left.
        return new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration
                .builder(RuntimeEnvironment.getApplication()).name("test.db").callback(callback).build())
                .getWritableDatabase();
    }

    private static List<String> columnsOf(SupportSQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.query("PRAGMA table_info(" + table + ")")) {
            while (c.moveToNext()) names.add(CursorUtils.getString(c, "name"));
        }
        return names;
    }

    @Test
    public void newDatabaseHasEveryTableWithItsColumnsInOrder() throws Exception {
        SupportSQLiteDatabase db = open(new DatabaseCallback());
        assertEquals(7, db.getVersion());
        for (Class<BaseTable> tableClass : BaseTable.getTableClasses()) {
            BaseTable table = tableClass.newInstance();
            // The key set is compared as a list, so the columns must exist in the same order
            // getColumns inserts them.
            assertEquals(new ArrayList<>(table.getColumns().keySet()), columnsOf(db, table.getTableName()));
        }
        db.close();
    }

    @Test
    public void upgradeAddsTheTablesOfEachStep() throws Exception {
        // Empty callbacks at version 3 leave a database marked version 3 that holds no tables.
        open(new SupportSQLiteOpenHelper.Callback(3) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }).close();
        SupportSQLiteDatabase db = open(new DatabaseCallback());
        for (String table : new String[]{GoodsDkTable.tableName(), BrandAuthTable.tableName(), BrandTable.tableName(),
                TopLineTable.tableName(), ChatHistoryTable.tableName()})
            assertFalse(table, columnsOf(db, table).isEmpty());
        // Steps 1 and 2 were before version 3, and FirstTable comes only from onCreate.
        assertTrue(columnsOf(db, WebUrlTable.tableName()).isEmpty());
        assertTrue(columnsOf(db, FirstTable.tableName).isEmpty());
        db.close();
    }

    @Test
    public void createSqlListsColumnsInInsertionOrderWithoutTrailingComma() throws Exception {
        // The expected text fixes the format exactly: one space after the opening parenthesis,
        // commas with no spaces, and none after the last column.
        assertEquals("CREATE TABLE IF NOT EXISTS ykfrist( _id INTEGER PRIMARY KEY AUTOINCREMENT,tag INTEGER NOT NULL DEFAULT 0)",
                new FirstTable().getCreateTableSql());
    }

    @Test
    public void cursorReadsByNameAndOnlyOneIsTrue() throws Exception {
        SupportSQLiteDatabase db = open(new DatabaseCallback());
        // The rows get tags 1 and 2. getBoolean is expected to be true only for 1, so 2 reads as
        // false rather than as any nonzero value.
        db.execSQL("INSERT INTO ykfrist(tag) VALUES (1), (2)");
        try (Cursor c = db.query("SELECT * FROM ykfrist ORDER BY _id")) {
            c.moveToFirst();
            assertTrue(CursorUtils.getBoolean(c, FirstTable.tagColumn));
            c.moveToNext();
            assertFalse(CursorUtils.getBoolean(c, FirstTable.tagColumn));
            // _id autoincrements from 1 on a new table, so the second row has 2.
            assertEquals(2, CursorUtils.getLong(c, "_id"));
            try {
                // An unknown column name is expected to throw IllegalArgumentException rather than
                // fall back to a default.
                CursorUtils.getInt(c, "missing");
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        db.close();
    }
}
