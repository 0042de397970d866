package com.selmetor.sales.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "upload_queue.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_UPLOADS = "uploads";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_UPLOADS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fb_transaction_id TEXT, imagename TEXT, document_category_id TEXT, "
                + "document_type_id TEXT, file_location TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPLOADS);
        onCreate(db);
    }
}
