/*
 * Keeps the promoted-app list in one SQLite table whose seven columns match PromotedApps' fields.
 * Replacing the list takes delete_all_promoted_apps then addPromotedAppsData; adding alone
 * appends, since nothing rejects a repeated Id. getPromotedAppsData reads every row back with no
 * ORDER BY, so App_Priority does not sort them.
 */
package com.Garbemex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the promoted apps that the splash screen downloads, for the exit dialog.
 */
public class SqliteHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "promoted_apps.db";
	/**
	 * Raising this runs onUpgrade, which drops the table and recreates it empty, so stored apps
	 * are discarded, not carried over.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_PROMOTED_APPS = "promoted_apps";

	public SqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is a key or NOT NULL, so duplicate Ids and null texts are stored as given.
		db.execSQL("CREATE TABLE " + TABLE_PROMOTED_APPS + " (Id INTEGER, App_Name TEXT,"
				+ " App_Package_Name TEXT, App_Image TEXT, App_Priority INTEGER, App_Type TEXT,"
				+ " More_Apps_Link TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROMOTED_APPS);
		onCreate(db);
	}

	public void addPromotedAppsData(ArrayList<PromotedApps> list) {
		SQLiteDatabase db = getWritableDatabase();
		// Each row is inserted on its own; an empty list writes nothing.
		for (PromotedApps papps : list) {
			ContentValues values = new ContentValues();
			values.put("Id", papps.getId());
			values.put("App_Name", papps.getApp_name());
			values.put("App_Package_Name", papps.getPacakge_name());
			values.put("App_Image", papps.getImage_path());
			values.put("App_Priority", papps.getApp_priority());
			values.put("App_Type", papps.getApp_type());
			values.put("More_Apps_Link", papps.getMore_apps_link());
			db.insert(TABLE_PROMOTED_APPS, null, values);
		}
	}

	public void delete_all_promoted_apps() {
		getWritableDatabase().delete(TABLE_PROMOTED_APPS, null, null);
	}

	public ArrayList<PromotedApps> getPromotedAppsData() {
		ArrayList<PromotedApps> list = new ArrayList<PromotedApps>();
		// All columns, with no filter, grouping or order.
		Cursor cursor = getReadableDatabase().query(TABLE_PROMOTED_APPS, null, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			PromotedApps papps = new PromotedApps();
			// Each column is looked up by the name used in onCreate, so a renamed column must
			// change in both places.
			papps.setId(cursor.getInt(cursor.getColumnIndex("Id")));
			papps.setApp_name(cursor.getString(cursor.getColumnIndex("App_Name")));
			papps.setPacakge_name(cursor.getString(cursor.getColumnIndex("App_Package_Name")));
			papps.setImage_path(cursor.getString(cursor.getColumnIndex("App_Image")));
			papps.setApp_priority(cursor.getInt(cursor.getColumnIndex("App_Priority")));
			papps.setApp_type(cursor.getString(cursor.getColumnIndex("App_Type")));
			papps.setMore_apps_link(cursor.getString(cursor.getColumnIndex("More_Apps_Link")));
			list.add(papps);
		}
		cursor.close();
		return list;
	}
}
