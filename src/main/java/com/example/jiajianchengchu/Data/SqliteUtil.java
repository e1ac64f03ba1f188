/*
 * Stores saved cases and a first-start marker in a SQLite database. Every public method opens its
 * own helper through query or exec and closes it before returning, so no connection is held
 * between calls. Case names are loaded into Variables.caseNameList in the order the cases were
 * added.
 */
package com.example.jiajianchengchu.Data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/****
 * 数据库：案例表和用户表
 */
public class SqliteUtil extends SQLiteOpenHelper {

    /**
     * Private, so only the static helpers below create instances.
     */
    private SqliteUtil(Context context) {
        super(context.getApplicationContext(), "jiajianchengchu.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These are the version 1 tables; onCreate runs only when the database does not exist yet.
        db.execSQL("create table cases(id integer primary key autoincrement, type text, name text, data text)");
        db.execSQL("create table user(isfirst integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // The first column of each row that the query gives.
    private static List<String> query(Context context, String sql, String... args) {
        List<String> list = new ArrayList<>();
        try (SqliteUtil helper = new SqliteUtil(context);
             Cursor cursor = helper.getWritableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext())
                list.add(cursor.getString(0));
        }
        return list;
    }

    private static void exec(Context context, String sql, Object... args) {
        try (SqliteUtil helper = new SqliteUtil(context)) {
            helper.getWritableDatabase().execSQL(sql, args);
        }
    }

    // True once the app has been opened before; the first call records the first start.
    public static boolean User_Read_isfirst(Context context) {
        // Any row in user means an earlier start; the insert makes every later call return true.
        if (!query(context, "select isfirst from user").isEmpty())
            return true;
        exec(context, "insert into user(isfirst) values(1)");
        return false;
    }

    public static void Case_Add(Context context, String type, String name, String data) {
        exec(context, "insert into cases(type, name, data) values(?, ?, ?)", type, name, data);
    }

    public static void Case_Read_CaseName(Context context) {
        Variables.caseNameList.clear();
        // Clearing first leaves the shared list holding exactly the stored names, lowest id first.
        Variables.caseNameList.addAll(query(context, "select name from cases order by id"));
    }

    public static String Case_Read_CaseData(Context context, String name) {
        // Expects a case with this name; with no row, get(0) throws IndexOutOfBoundsException.
        return query(context, "select data from cases where name=?", name).get(0);
    }

    public static void Case_Delete(Context context, String name) {
        // Removes every case with this name.
        exec(context, "delete from cases where name=?", name);
    }
}
