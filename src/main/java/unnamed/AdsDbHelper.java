/*
 * Keeps one block of text in the AdsData table of a local SQLite database named "AdsManager":
 * saveAdsData replaces the table's contents and getAdsData reads the stored text back as a list. A
 * schema version change drops and rebuilds the table rather than migrating its rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AdsDbHelper extends SQLiteOpenHelper
{
	public AdsDbHelper(Context context) {

		super(context, "AdsManager", null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("CREATE TABLE AdsData(id INTEGER PRIMARY KEY,server_data TEXT)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL("DROP TABLE IF EXISTS AdsData");
		onCreate(db);		
	}
	
	
	public List<String> getAdsData()
	{
		List<String> list=new ArrayList<String>();
		
		String selectQuery = "SELECT  * FROM AdsData";
        
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        // Each row contributes its second column, server_data. The list is empty when no row
        // exists, for example before the first save.
        if (cursor.moveToFirst()) {
            do {
                
                list.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        
		return list;
	}
	
	
	public void saveAdsData(String data)
	{
		
		SQLiteDatabase database = this.getWritableDatabase();
		// Dropping and recreating the table before inserting leaves at most one row after each
		// save, so a later getAdsData returns at most one string.
		database.execSQL("DROP TABLE IF EXISTS AdsData");
		database.execSQL("CREATE TABLE AdsData(id INTEGER PRIMARY KEY,server_data TEXT)");
		
		ContentValues values=new ContentValues();
		values.put("server_data", data);
		database.insert("AdsData", null,values);
		database.close();
	}
	
}
