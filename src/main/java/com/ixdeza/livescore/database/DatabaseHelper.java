/*
 * Opens premierleague.sqlite through SQLiteOpenHelper and, when it is built, copies a prebuilt
 * version of that file from the app's assets into the databases folder if no file is there yet.
 * The remaining methods each wrap one table. Bookmark and Notes take inserts, whole-table reads,
 * and deletes or updates matched on their DATA text. BIBLE_TABLE takes colour changes matched on
 * VERSES.
 */
package com.ixdeza.livescore.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixdeza.livescore.PacketUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 2; 

	private static final String TABLE_BOOKMARK = "Bookmark"; 
	private static final String TABLE_NOTES = "Notes"; 
	private static final String TABLE_BIBLE = "BIBLE_TABLE"; 
	private static final String COL_ID = "ID";
	private static final String COL_BOOK = "BOOK";
	private static final String COL_CHAPT = "CHAPT";
	private static final String COL_VERSE = "VERSE";
	private static final String COL_TEX = "TEX";
	private static final String DB_NAME = "premierleague.sqlite";
	private static final String PATH = "/data/data/com.example.biblereader/";
	private static final String FILENAME = "niv.db";
	private static final String PACKEGE = "com.example.biblereader";
	public DatabaseHelper(Context context){
		super(context, DB_NAME, null, DB_VERSION);
		// The check and copy run before any getReadableDatabase or getWritableDatabase call opens
		// the file, so SQLite finds the copied file on first open; any exception here is dropped
		// and the helper is still built.
		try {
			boolean result = isCheckDB(context); // 데이터베이스 존재 유무 확인
			// 앞에서는 리턴값으로 true/false 값이 넘어옵니다
			Log.i("MiniApp", "DB Check="+result);
			if(!result){ // 데이터베이스 없을 시 복사
				copyDB(context);
			}
		} catch (Exception e) {
		}

	}
		
	/**
	 * Checks only whether premierleague.sqlite, the DB_NAME that the helper opens, exists in this
	 * package's databases folder.
	 */
	public boolean isCheckDB(Context context)
	{
		PacketUtility packetObj = new PacketUtility();	
		File file = new File("data/data/" + packetObj.getPacketName() + "/databases/" + DB_NAME);
		
		if (file.exists())
		{
			return true;
		}

		return false;

	}

	/**
	 * Streams the asset premierleague.sqlite into the same databases path that isCheckDB tests. It
	 * creates the folder first when it is absent and replaces any file already there.
	 */
	public void copyDB(Context context)
	{
		PacketUtility packetObj = new PacketUtility();	
		Log.d("MiniApp", "copyDB");
		AssetManager manager = context.getAssets();
		File folder = new File("/data/data/" + packetObj.getPacketName() + "/databases");
		File file = new File("/data/data/" + packetObj.getPacketName() + "/databases/" + DB_NAME);

		
		InputStream is = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try {
			//안드로이드 에셋 폴더에 있는 DB를 읽어들일 준비를 합니다

			//해당 경로를 매니저를 통해 파일 경로지정을 해주고, 파일스트림을 통해 읽어드립니다.
			is = manager.open("premierleague.sqlite");
			bis = new BufferedInputStream(is);

			//데이터베이스가 존재하는 폴더가 생성되어 있는지 1차로 확인하여 없다면 생성해줍니다.
			if(folder.exists())
			{

			}
			else
			{
				folder.mkdirs();
			}
			//데이터베이스 파일이 이미 있다면 지우고 새로 만듭니다.
			if(file.exists())
			{
				// An existing file is deleted and recreated empty, so the stream below writes into
				// a zero-length file.
				file.delete();
				file.createNewFile();
			}

			//1KB 단위로 복사합니다

			FileOutputStream fos = new FileOutputStream(file);

			try
			{
				bos = new BufferedOutputStream(fos);

				try
				{
					// Copies in 1024-byte chunks. read returns how many bytes it filled, so only
					// that count is written; a 2500-byte asset goes out as 1024, 1024 and 452.
					byte[] buf = new byte[1024];
					int read = -1;
					while((read = bis.read(buf, 0, 1024)) != -1)
					{
						bos.write(buf, 0, read);
					}
					// Flushing pushes the last buffered chunk through to fos before the streams
					// are closed.
					bos.flush();

					bos.close();
					fos.close();

					bis.close();
					is.close();


				}
				catch(IOException e)
				{
					// Read or write failures are logged and not rethrown, so copyDB returns
					// normally either way.
					Log.e("ErrorMessage : ", e.getMessage());
				}
			}
			catch(Exception e)
			{
				Log.e("ErrorMessage : ", e.getMessage());
			}

		}
		catch(IOException e)
		{
		}

	}

	/**
	 * Creates Bookmark, Notes and BIBLE_TABLE with the columns that the methods below use, and
	 * API_TABLE, where DatabaseUtility keeps each API's last answer under its URL.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Bookmark and Notes share one schema, so a single statement creates both. Their text
		// column is DATA, which the delete and update calls below match as "data", since SQLite
		// column names ignore case.
		for (String table : new String[]{TABLE_BOOKMARK, TABLE_NOTES}) {
			db.execSQL("CREATE TABLE " + table + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_BOOK
					+ " TEXT, CHAPTER TEXT, " + COL_VERSE + " TEXT, DATA TEXT)");
		}
		db.execSQL("CREATE TABLE " + TABLE_BIBLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, GENERATION TEXT,"
				+ " BOOKS TEXT, CHAPTERS TEXT, VERSES TEXT, COLORCODE INTEGER, " + COL_TEX + " TEXT)");
		db.execSQL("CREATE TABLE " + DatabaseUtility.TABLE_API + " (URL TEXT PRIMARY KEY, RESULT TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

	}

	/**
	 * Adds one bookmark row whose ID comes from AUTOINCREMENT. insert returns the new row ID, or
	 * -1 on error, which becomes false.
	 */
	public boolean insertdata(String book, String chapter, String verse, String data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_BOOK, book);
		contentValues.put("CHAPTER", chapter);
		contentValues.put(COL_VERSE, verse);
		contentValues.put("DATA", data);
		long result = db.insert(TABLE_BOOKMARK, null, contentValues );
		if(result == -1)
			return false;
		else
			return true;
	}

	/**
	 * The caller owns the returned cursor over every Bookmark row and must close it.
	 */
	public Cursor getAllData() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res = db.rawQuery("SELECT * FROM " + TABLE_BOOKMARK , null);
		return res;
	}
	
	/**
	 * Deletes every bookmark whose DATA equals the given text, so two bookmarks with the same text
	 * are both removed. Returns the number removed, 0 when none match.
	 */
	public Integer datadelete(String data) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(TABLE_BOOKMARK, "data=?", new String[]{data});
		}
	
	/**
	 * Same as datadelete, but on Notes.
	 */
	public Integer notesdelete(String data) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(TABLE_NOTES, "data=?", new String[]{data});
		}	
	
	/**
	 * Same row shape as insertdata, written to Notes instead of Bookmark.
	 */
	public boolean insertdatanotes(String book, String chapter, String verse, String data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_BOOK, book);
		contentValues.put("CHAPTER", chapter);
		contentValues.put(COL_VERSE, verse);
		contentValues.put("DATA", data);

		long result = db.insert(TABLE_NOTES, null, contentValues );
		if(result == -1)
			return false;
		else
			return true;
	}
	
	/**
	 * A note is found by its text, not its ID, so every note whose DATA equals old is rewritten to
	 * newc.
	 */
	public boolean notesupdate(String old, String newc) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("DATA", newc);
		long result =db.update(TABLE_NOTES, contentValues ,"data=?", new String[]{old});
		if(result == -1)
			return false;
		else
			return true;
	}
	
	/**
	 * Same as getAllData, but on Notes; the caller must close the cursor.
	 */
	public Cursor getAllNotesData() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res = db.rawQuery("SELECT * FROM " + TABLE_NOTES , null);
		return res;
	}
	
	/**
	 * The match is on VERSES alone, so versenum "1" recolours each row with VERSES "1", whatever
	 * its GENERATION, BOOKS or CHAPTERS.
	 */
	public boolean colorupdate(String versenum, Integer color) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("COLORCODE", color);
		long result =db.update(TABLE_BIBLE, contentValues ,"VERSES=?", new String[]{versenum});
		if(result == -1)
			return false;
		else
			return true;
	}
	
}
