/*
 * Reads typed values from the current row of an Android Cursor by column name. The index is
 * resolved on each call with getColumnIndexOrThrow, which throws IllegalArgumentException for an
 * unknown name.
 */
package com.brarolia.ttcj.database;

import android.database.Cursor;

public final class CursorUtils {

    /**
     * Booleans are kept as integers, with 1 for true and 0 for false.
     */
    public static final int trueValue = 1;
    public static final int falseValue = 0;

    /**
     * Throwing here stops instantiation, even through reflection.
     */
    private CursorUtils() {
        throw new AssertionError("No instances.");
    }

    public static int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Only exactly 1 counts as true, so a stored 2 or -1 reads as false.
     */
    public static boolean getBoolean(Cursor cursor, String columnName) {
        return CursorUtils.getInt(cursor, columnName) == trueValue;
    }

    public static byte[] getBlob(Cursor cursor, String columnName) {
        return cursor.getBlob(cursor.getColumnIndexOrThrow(columnName));
    }

    public static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    public static long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

}
