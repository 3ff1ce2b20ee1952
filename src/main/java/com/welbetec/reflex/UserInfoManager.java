/*
 * Keeps a capped high-score list of name and score rows in a SQLite table and reads it back for
 * display. A single lazily created instance owns one SQLiteOpenHelper. addScore reads rows lowest
 * score first, then either inserts a new row or replaces the lowest row through deleteScore and
 * insert. getAllUser reads rows highest score first into ScoreListActivity.User objects. All
 * database access goes through the private query, insert and delete wrappers, which ask the helper
 * for a database on each call.
 */
package com.welbetec.reflex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class UserInfoManager {
	
	
	/**
	 * Table and column names shared by the queries and by the schema built in
	 * DatabaseHelper.onCreate.
	 */
	private class UserTable {
        public static final String USER_TABLE = "user";
        public static final String USER_ID = "_id";
        public static final String USER_NAME = "name";
        public static final String USER_SCORE = "score";
	}
	
	private static UserInfoManager mUserInfoManager=null;
   
    private DatabaseHelper mOpenHelper;
    private static final String TAG = "UserInfoManager";
    private static final String DATABASE_NAME = "info.db";
    /**
     * Handed to the helper; raising it past the stored version runs onUpgrade, which drops the
     * table and every saved score.
     */
    private static final int DATABASE_VERSION = 513;

    
    
    
    /**
     * Builds the instance on the first call with that context and returns the same object
     * afterwards, so contexts passed later are ignored.
     */
    public static UserInfoManager getUserInfoManager(Context context)
    {
    	if(mUserInfoManager==null)
    	{
    		mUserInfoManager=new UserInfoManager(context);
    	}
    	
    	return mUserInfoManager;
    }
    
    private UserInfoManager(Context context) {
        mOpenHelper = new DatabaseHelper(context, DATABASE_VERSION);
    }

    public void closeDataBase(){
    	mOpenHelper.close();
    }
    
    
    // Keeps at most five scores; once full, a new score replaces the lowest one only if it beats it.
    public long addScore(String name, int score) {
        // A null name returns -1 without touching the database, the same value used below when
        // nothing is inserted.
        if (name == null) {
            Log.i(TAG, " addUser(): name is null!!");
            return -1;
        }
       
        // Ordering ascending puts the lowest score in the first row, which is the one to replace
        // once the table is full.
        Cursor cur=query(UserTable.USER_TABLE, new String[] {UserTable.USER_ID,UserTable.USER_SCORE}, null, null, null, null, UserTable.USER_SCORE+" asc");
        if(cur==null)
        {
        	return -1;
        }
       
        long result=-1;
        
        // With fewer than five rows stored, the score is inserted whatever its value, for example
        // 0 into a table of four.
        if(cur.getCount()<5)
        {
        	   ContentValues values = new ContentValues();
               values.put(UserTable.USER_NAME, name);
               values.put(UserTable.USER_SCORE, score);
               result=insert(UserTable.USER_TABLE, values);
        }
        else
        {
        	if(cur.moveToFirst())
        	{
        		int id=cur.getInt(cur.getColumnIndex(UserTable.USER_ID));
        		int old_score=cur.getInt(cur.getColumnIndex(UserTable.USER_SCORE));
        		
        		// Ties don't replace: with scores 10, 20, 30, 40 and 50, adding 10 returns -1 and
        		// leaves the table unchanged, while adding 15 deletes the 10 row and inserts 15.
        		if(score>old_score)
        		{
        			deleteScore(id);
        			
        			 ContentValues values = new ContentValues();
                     values.put(UserTable.USER_NAME, name);
                     values.put(UserTable.USER_SCORE, score);
                     result=insert(UserTable.USER_TABLE, values);
        		}
        	}
        
        }
        
        cur.close();
 
        // Row id of the inserted row, or -1 when no row was inserted.
        return result;
    }
    
       
    public ArrayList<ScoreListActivity.User> getAllUser() {
    
    	ArrayList<ScoreListActivity.User> user=new ArrayList<ScoreListActivity.User>();
        // Descending order gives the display order directly; an empty table or null cursor yields
        // an empty list, not null.
        Cursor cur=query(UserTable.USER_TABLE, new String[] {UserTable.USER_NAME,UserTable.USER_SCORE}, null, null, null, null, UserTable.USER_SCORE+" desc");
     
        if(cur!=null)
        {
        	if(cur.moveToFirst())
        	{
        		do
        		{
        			String name=cur.getString(cur.getColumnIndex(UserTable.USER_NAME));
        			int score=cur.getInt(cur.getColumnIndex(UserTable.USER_SCORE));
        			     			
        			ScoreListActivity.User u=new ScoreListActivity.User();
        			u.name=name;
        			u.score=score;
        			
        			user.add(u);
        			
        		}while(cur.moveToNext()) ;
        		
        	}
        	cur.close(); 
        }
      
        return user;
    }
    
    public int deleteScore( int id) {
    	

        // The id is an int, so concatenation gives a numeric clause such as _id=7 that needs no
        // quoting.
        String whereClause = UserTable.USER_ID + '=' + id;
      
        return delete(UserTable.USER_TABLE, whereClause, null);
    }
    
    
    public int deleteAllScore() {
    	   
        // A null where clause removes every row in the table.
        return delete(UserTable.USER_TABLE, null, null);
    }
    
    
    
    
    
    private Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
       
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
    
    
    private long insert(String table, ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // The empty nullColumnHack matters only for empty values; both callers always set name and
        // score.
        return db.insert(table, "", values);
    }
    
    private int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        return db.delete(table, whereClause, whereArgs);
    }
    
     
    private static class DatabaseHelper extends SQLiteOpenHelper {
       
        public DatabaseHelper(Context context, int newVersion) {
            super(context, DATABASE_NAME, null, newVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE " + UserTable.USER_TABLE + " (");
            // INTEGER PRIMARY KEY makes _id SQLite's rowid, so the id insert returns is the one
            // deleteScore later matches.
            sb.append(UserTable.USER_ID + " INTEGER PRIMARY KEY,");
            sb.append(UserTable.USER_NAME + " TEXT,");
            sb.append(UserTable.USER_SCORE + " INTEGER" + ");");
            db.execSQL(sb.toString());
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Drops instead of migrating, so any version change upward empties the score list.
            db.execSQL("DROP TABLE IF EXISTS " + UserTable.USER_TABLE);
            onCreate(db);
        }
        
    }
	
	
}
