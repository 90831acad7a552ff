/*
 * Stores one block of default configuration text in the DefaultConfigData table of the
 * "DefaultConfig" SQLite database. saveDefaultConfig replaces the table's contents and
 * getDefaultConfigs reads them back. An upgrade drops and rebuilds the table, discarding any saved
 * text.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DefaultConfigDbHelper extends SQLiteOpenHelper
{
	public DefaultConfigDbHelper(Context context) {
		
		super(context, "DefaultConfig", null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("CREATE TABLE DefaultConfigData(id INTEGER PRIMARY KEY,defaultconfig_data TEXT)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL("DROP TABLE IF EXISTS DefaultConfigData");
		onCreate(db);		
	}
	
	
	public List<String> getDefaultConfigs()
	{
		List<String> list=new ArrayList<String>();
		
		String selectQuery = "SELECT  * FROM DefaultConfigData";
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// Collects the defaultconfig_data column (index 1) of each row; an empty table yields an
		// empty list.
		if (cursor.moveToFirst()) {
			do {
				
				list.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return list;
	}
	
	public void saveDefaultConfig(String data)
	{
		
		SQLiteDatabase database = this.getWritableDatabase();
		// Recreating the table first means a save leaves at most one row, so reads return at most
		// one string.
		database.execSQL("DROP TABLE IF EXISTS DefaultConfigData");
		database.execSQL("CREATE TABLE DefaultConfigData(id INTEGER PRIMARY KEY,defaultconfig_data TEXT)");
		
		ContentValues values=new ContentValues();
		values.put("defaultconfig_data", data);
		database.insert("DefaultConfigData", null,values);
		database.close();
	}
	
}
