/*
 * Reads and writes the locked_app table through one shared instance. Each operation opens the
 * database, runs one statement and closes it again. Every write then sends the
 * NOTICE_UPDATE_DBDATA broadcast so that listeners can reload. Package name serves as the key: add
 * replaces any row with the same name, update changes only the guise type id, and the list queries
 * return rows newest first by id.
 */
package com.ralnevia.wechatlock.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnevia.wechatlock.entity.LockedModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseService {
	private DBOpenHelper dbOpenHelper;
	private Context mContext;
	
	private static DatabaseService instance = null;
    private DatabaseService(Context context){
    	mContext = context;
		dbOpenHelper = new DBOpenHelper(context);
    }
    
    /**
     * Only the first call's context is kept, for both the helper and the broadcasts. Later calls
     * ignore their argument.
     */
    public static DatabaseService getInstance(Context context){
    	if(instance == null){
    		instance = new DatabaseService(context);
    	}
    	return instance;
    }

    public void add(LockedModel model) {
    	// Deleting first means add never leaves two rows for one package name. On this path the
    	// update broadcast goes out twice, once from the delete and once after the insert.
    	if(findByPackageName(model.getPackageName()) != null){
    		deleteByPackageName(model.getPackageName());
    	}
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Values are bound by position, so this array must follow the column order in the
		// statement.
		db.execSQL("insert into locked_app(app_type, package_name, guise_type_id, password) values(?,?,?,?)",
				new Object[] { model.getAppType(), model.getPackageName(),
						model.getGuiseTypeId(), model.getPassword() });

		db.close();
		noticeUpdateData();
	}

    public void deleteByPackageName(String packageName) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from locked_app where package_name=?",
				new Object[] { packageName });

		db.close();
		noticeUpdateData();
	}

    public void update(LockedModel model) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Only guise_type_id changes; app type and password keep their values. A package with no
		// row is left as it is, but the broadcast is still sent.
		db.execSQL("update locked_app set guise_type_id=? where package_name=?",
				new Object[] { model.getGuiseTypeId(), model.getPackageName() });
		
		db.close();
		noticeUpdateData();
	}

    public LockedModel findByPackageName(String packageName) {
    	LockedModel lockedModel = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from locked_app where package_name=?",
				new String[] { packageName });

		// Only the first matching row is used. The result is null when nothing matches, which is
		// how add decides whether to delete.
		if (cursor.moveToFirst()) {
			int app_type = cursor.getInt(cursor.getColumnIndex("app_type"));
			String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
			int guise_type_id = cursor.getInt(cursor.getColumnIndex("guise_type_id"));
			String password = cursor.getString(cursor.getColumnIndex("password"));
			
			lockedModel = new LockedModel(app_type, package_name, guise_type_id, password);
		}
		
		cursor.close();
		db.close();
		
		return lockedModel;
	}
    
    public List<LockedModel> findByAppType(int appType){
    	List<LockedModel> models = new ArrayList<LockedModel>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// appType is passed as a string because rawQuery takes only String arguments. SQLite
		// converts it for comparison with the integer column because of that column's integer
		// affinity.
		Cursor cursor = db.rawQuery(
				"select * from locked_app where app_type=? order by id desc",
				new String[] { String.valueOf(appType) });

		// The cursor starts before the first row, so this loop visits each row once. An empty
		// result gives an empty list.
		while (cursor.moveToNext()) {
			int app_type = cursor.getInt(cursor.getColumnIndex("app_type"));
			String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
			int guise_type_id = cursor.getInt(cursor.getColumnIndex("guise_type_id"));
			String password = cursor.getString(cursor.getColumnIndex("password"));
			
			models.add(new LockedModel(app_type, package_name, guise_type_id, password));
		}
		cursor.close();
		db.close();
		return models;
    }
    
    /**
     * Runs the same query as findByAppType but keeps only the package names.
     */
    public List<String> findLockedNamesByType(int appType){
    	List<String> names = new ArrayList<String>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from locked_app where app_type=? order by id desc",
				new String[] { String.valueOf(appType) });

		while (cursor.moveToNext()) {
			String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
			names.add(package_name);
		}
		cursor.close();
		db.close();
		
		return names;
    }

    public List<LockedModel> findAll() {
		List<LockedModel> models = new ArrayList<LockedModel>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// With no filter, every row is returned. An empty table gives an empty list, never null.
		Cursor cursor = db.rawQuery("select * from locked_app order by id desc", null);

		while (cursor.moveToNext()) {
			int app_type = cursor.getInt(cursor.getColumnIndex("app_type"));
			String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
			int guise_type_id = cursor.getInt(cursor.getColumnIndex("guise_type_id"));
			String password = cursor.getString(cursor.getColumnIndex("password"));
			
			models.add(new LockedModel(app_type, package_name, guise_type_id, password));
		}
		cursor.close();
		db.close();
		return models;
	}
    
    public List<String> findAllPackageNames(){
    	List<String> names = new ArrayList<String>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from locked_app order by id desc", null);

		while (cursor.moveToNext()) {
			String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
			names.add(package_name);
		}
		cursor.close();
		db.close();
		
		return names;
    }
    
    /**
     * The intent carries no extras, so receivers have to query again to see what changed.
     */
    private void noticeUpdateData(){
    	Intent intent = new Intent();
    	intent.setAction("com.ralnevia.wechatlock.NOTICE_UPDATE_DBDATA");
    	mContext.sendBroadcast(intent);
    }
}
