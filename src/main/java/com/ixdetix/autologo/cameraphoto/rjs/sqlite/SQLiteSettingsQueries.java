/*
 * Stores image name and path pairs in the images_data table of the settings database and reads
 * them back as SlidingImages objects. An instance is made usable by openToRead or openToWrite.
 * Each of these closes and replaces a static helper and database handle that all instances share.
 * The static CheckImageExist and every other query run on that shared handle, so an open call must
 * come first. getImagesList turns each row into a SlidingImages that also carries a file Uri built
 * from the stored path.
 */
package com.ixdetix.autologo.cameraphoto.rjs.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.ixdetix.autologo.cameraphoto.rjs.AppHelper;
import com.ixdetix.autologo.cameraphoto.rjs.classes.SlidingImages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SQLiteSettingsQueries {

    private Context context;
    //Database Details
    private static SQLiteOpenHelper sqLiteHelper;
    /**
     * Static and shared across instances: the latest open call sets both, and close acts on
     * whichever helper was opened last.
     */
    private static SQLiteDatabase sqLiteDatabase;
    //DB Queries
    public static final int DATABASE_VERSION = 1;
    /**
     * Executed only from the inner helper's onCreate, when the database has just been created;
     * image_name and image_path have no unique constraint.
     */
    private static final String CREATE_IMAGES_TABLE = "create table images_data (row_id integer primary key autoincrement, image_name varchar(500),image_path varchar(1000));";
    //Keys
    public static final String KEY_ROW_ID = "row_id";
    public static final String KEY_IMAGE_NAME = "image_name";
    public static final String KEY_IMAGE_PATH = "image_path";
    /**
     * Not a column of the table; getImagesList derives the Uri from image_path instead.
     */
    public static final String KEY_IMAGE_URI = "image_uri";
    //Tables
    public static final String IMAGES_TABLE = "images_data";

    /**
     * Reassigned for every row in getImagesList, so after a call it holds only the last row built.
     */
    SlidingImages sliding_images_data;
    
    public SQLiteSettingsQueries(Context activity){
        this.context = activity;
    }
    
    /**
     * Unlike the top-level helper of the same name, this one creates images_data in onCreate; the
     * open methods use this inner class.
     */
    public class SQLiteHelper extends SQLiteOpenHelper{

        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_IMAGES_TABLE);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            db.disableWriteAheadLogging();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }
    
    /**
     * One of the open methods must run before any query, including the static CheckImageExist.
     * Each call closes and replaces the shared helper.
     */
    public SQLiteSettingsQueries openToRead() throws android.database.SQLException {
        if (sqLiteHelper != null) sqLiteHelper.close();
        sqLiteHelper = new SQLiteHelper(context, AppHelper.SETTINGS_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public SQLiteSettingsQueries openToWrite() throws android.database.SQLException {
        if (sqLiteHelper != null) sqLiteHelper.close();
        sqLiteHelper = new SQLiteHelper(context, AppHelper.SETTINGS_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    /**
     * Both values pass through String.valueOf, so a null argument is matched as the text null; any
     * matching row makes the result true.
     */
    public static boolean CheckImageExist(String image_name, String image_path){
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();

        String query = "SELECT * FROM " + IMAGES_TABLE + " WHERE " + KEY_IMAGE_NAME + "=? AND " + KEY_IMAGE_PATH + "=?";
        Cursor c = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(image_name), String.valueOf(image_path)});
        if(c != null && c.getCount() != 0){
            c.close();
            return true;
        }else{
            if(c != null) c.close();
            return false;
        }
    }

    /**
     * Trims both values before storing, so a null argument throws here. With CONFLICT_IGNORE a
     * rejected row returns -1 instead of throwing; since no unique constraint exists, a repeated
     * pair is stored as a new row.
     */
    public long InsertImagesData(String image_name, String image_path) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_IMAGE_NAME, image_name.trim());
        cv.put(KEY_IMAGE_PATH, image_path.trim());
        return sqLiteDatabase.insertWithOnConflict(IMAGES_TABLE, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void close(){
        sqLiteHelper.close();
    }

    /**
     * Removes every row but keeps the table and its autoincrement counter, so later row_id values
     * continue from the highest one used.
     */
    public void deleteAllImagesData(){
        sqLiteDatabase.execSQL("delete from " + IMAGES_TABLE);
    }

    /**
     * Deletes every row with that exact name, whatever its path.
     */
    public void deleteImageByName(String image_name){
        sqLiteDatabase.delete(IMAGES_TABLE, KEY_IMAGE_NAME + "=?", new String[]{String.valueOf(image_name)});
    }

    /**
     * Returns an empty list when the table has no rows or any exception is thrown; the exception
     * is printed, not passed on.
     */
    public List getImagesList(){
        List allData = new ArrayList();
        try{
            sqLiteDatabase = sqLiteHelper.getReadableDatabase();
            String queryString = "SELECT * FROM " + IMAGES_TABLE;
            Cursor cursor = sqLiteDatabase.rawQuery(queryString, null);
            if (cursor != null) {
                if(cursor.getCount() > 0){
                    if (cursor.moveToFirst()) {
                        do {
                            sliding_images_data = new SlidingImages();
                            sliding_images_data.row_ID = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
                            sliding_images_data.image_name = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_NAME));
                            sliding_images_data.image_path = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH)).trim();
                            sliding_images_data.image_uri = Uri.fromFile(new File(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH)).trim()));
                            allData.add(sliding_images_data);
                        } while (cursor.moveToNext());
                    }
                }else{
                    // Reached when the cursor exists but the table has no rows.
                    Log.e("Cursor ::", "Cursor null...");
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return allData;
    }

    
}
