/*
 * Gives the app one shared DBManager over DatabaseHelper and reads BIBLE_TABLE through it.
 * setContext stores the application context, getManager builds the single instance from it on
 * first use, and both readers run a grouped query filtered by GENERATION and copy the rows into a
 * list.
 */
package com.ixdeza.livescore.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBManager {
	  private DatabaseHelper mDBHelper;
	  private static DBManager s_instance;
	  /**
	   * Must be set by setContext before the first getManager call, because the instance is built
	   * from whatever this holds at that moment.
	   */
	  private static Context s_context;
	  
	  private DBManager(Context context)
	  {
	    mDBHelper = new DatabaseHelper(context);
	  }
	  
	  public static void setContext(Context context)
	  {
	    s_context = context.getApplicationContext();
	  }
	  
	  public static DBManager getManager()
	  {
	    if (s_instance == null) {
	      s_instance = new DBManager(s_context);
	    }
	    synchronized (s_instance)
	    {
	      return s_instance;
	    }
	  }
	  
	  public ArrayList<String> getCategories(String gen) 
	  {   
	    SQLiteDatabase db = mDBHelper.getReadableDatabase();
	    
	    // Grouping by BOOKS collapses the many rows of one book into one, so fifty rows with BOOKS
	    // "A" yield a single "A" entry.
	    Cursor mCur = db.query("BIBLE_TABLE", new String[] { "BOOKS" }, "GENERATION=?", new String[] { gen }, "BOOKS", null, "ID");
	    
	    mCur.moveToFirst();
	    
	    ArrayList<String> ret = new ArrayList<String>();
	    
	    while (!mCur.isAfterLast())
	    {
	      ret.add(mCur.getString(0));
	      mCur.moveToNext();
	    }
	    mCur.close();
	    return ret;
	  }
	  
	  public ArrayList<Integer> getChapters(String gen, String books)
	  {
	    SQLiteDatabase db = mDBHelper.getReadableDatabase();
	    Cursor mCur = db.query("BIBLE_TABLE", new String[] { "CHAPTERS" }, "GENERATION=? and BOOKS=?", new String[] { gen, books }, "CHAPTERS", null, "ID");
	    
	    mCur.moveToFirst();
	    ArrayList<Integer> ret = new ArrayList<Integer>();
	    while (!mCur.isAfterLast())
	    {
	      // CHAPTERS is stored as TEXT, so each value is parsed, and a non-numeric one makes
	      // parseInt throw NumberFormatException.
	      ret.add(Integer.parseInt(mCur.getString(0)));
	      mCur.moveToNext();
	    }
	    mCur.close();
	    return ret;
	  }
	}
