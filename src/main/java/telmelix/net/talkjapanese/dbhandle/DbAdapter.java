/*
 * Wraps the local SQLite database. Each query or write method begins with Open(), which puts a
 * fresh handle in the shared db field. The select methods leave that handle open when they return
 * a cursor, so callers close the cursor and then call Close(). On failure they close the handle
 * and return null. The other methods close the handle themselves.
 */
package telmelix.net.talkjapanese.dbhandle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import telmelix.net.talkjapanese.common.JHSharedPreference;
import telmelix.net.talkjapanese.datamodel.SentenceVo;

import java.util.Random;

public class DbAdapter
{
	private SQLiteDatabase db;
	private Context context;
	/**
	 * Page size for selectFavorite and selectSentence, whose index is a row offset: index 25
	 * returns rows 26 to 50.
	 */
	public static final int selectLimit = 25;

	public DbAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Falls back to a read-only handle if a writable one cannot be opened; a second
	 * SQLiteException reaches the caller.
	 */
	public void Open() throws SQLiteException
	{
		try
		{
			db = (new DbHelper(context)).getWritableDatabase();
		}
		catch (SQLiteException ex)
		{
			db = (new DbHelper(context)).getReadableDatabase();
		}
	}

	public void Close()
	{
		db.close();
	}

	public Cursor selectFavorite(String table,int index)
	{
		Open();

		try
		{
			return db.rawQuery("SELECT * FROM " + table + " LIMIT " + selectLimit + " OFFSET " + index, null);
		}
		catch (Exception e){}

		Close();
		return null;
	}

	public Cursor selectSentence(String table,int index)
	{
		Open();

		try
		{
			// Ordering by the randomNumber column lets growing offsets page through one shuffled
			// order, which stays fixed until dbRandomNumberUpdate or sentenceInsert changes
			// randomNumber.
			return db.rawQuery("SELECT * FROM " + table + " ORDER BY randomNumber LIMIT " + selectLimit + " OFFSET " + index, null);
		}
		catch (Exception e)
		{

		}

		Close();
		return null;
	}

	public Cursor select(String table)
	{
		Open();

		try
		{
			return db.rawQuery("SELECT * FROM " + table, null);
		}
		catch (Exception e){}

		Close();
		return null;
	}

	public Cursor selectWhere(String table, String where, String values)
	{
		Open();

		try
		{
			return db.rawQuery("SELECT * FROM " + table + " where " + where + "=?;", new String[]{ values });
		}
		catch (Exception e){}

		Close();
		return null;
	}

	/**
	 * Upserts by sentence text: a row with the same sentence is updated, otherwise one is
	 * inserted. Either way the row gets a new random randomNumber for selectSentence's order.
	 */
	public void sentenceInsert(SentenceVo vo)
	{
		Open();

		Cursor cursor = db.rawQuery("SELECT * FROM sentence_table WHERE sentence=?",new String[]{String.valueOf(vo.sentence)});
		cursor.moveToNext();
		Log.d("DB_Adapter","행 겟수: "+cursor.getCount());
		ContentValues contentValues = new ContentValues();
		contentValues.put("category_id", vo.category);
		contentValues.put("sentence", vo.sentence);
		contentValues.put("translation", vo.translation);
		contentValues.put("pronunciation", vo.pronunciation);
		Random random = new Random();
		contentValues.put("randomNumber", random.nextInt());
		if(cursor.getCount()>0)
		{
			db.update("sentence_table", contentValues, "sentence=?", new String[]{vo.sentence});
		}
		else
		{
			db.insert("sentence_table", null, contentValues);
		}
		cursor.close();
		db.close();
	}



	public void dbRandomNumberUpdate()
	{
		Open();
		db.execSQL("UPDATE sentence_table SET randomNumber=Random()");
		Close();
	}


	public void dbVersionUpdate(long beforeVer, long newVer)
	{
		Open();

		ContentValues contentValues = new ContentValues();
		contentValues.put("version", newVer);

		db.update("firebase_version", contentValues, "version=?", new String[]{beforeVer+""});

		db.close();
	}

	public boolean isFavoriteSentence(String sentence_id)
	{
		Open();

		Cursor cursor = db.rawQuery("select * from favorite_table where sentence_id=?;",new String[]{sentence_id});
		if(cursor.getCount()>0)
		{
			cursor.close();
			db.close();
			return true;
		}
		else
		{
			cursor.close();
			db.close();
			return false;
		}
	}

	public void insertFavorite(String sentence_id)
	{
		Open();

		ContentValues values = new ContentValues();
		values.put("sentence_id", sentence_id);

		db.insert("favorite_table", null, values);
		Close();
	}

	public void deleteFavorite(String sentence_id)
	{
		Open();

		db.delete("favorite_table", "sentence_id=?", new String[]{ sentence_id });
		Close();
	}

	public void deleteSentence(String id)
	{
		Open();

		// Favorite rows pointing at the sentence are deleted first, so none refer to a removed
		// _id.
		db.delete("favorite_table", "sentence_id=?", new String[]{ id });
		db.delete("sentence_table", "_id=?", new String[]{ id });

		Close();
	}


	public void setReadSentence(SentenceVo vo)
	{
		Open();

		ContentValues contentValues = new ContentValues();
		int readSentenceCount = JHSharedPreference.getReadSentenceCount();
		// Stores the next round number, so getRandomSentence skips this sentence until the stored
		// read count reaches that value.
		contentValues.put("isRead", readSentenceCount+1);

		db.update("sentence_table", contentValues, "sentence=?", new String[]{vo.sentence});
		db.close();
	}

	/**
	 * Picks a random sentence from the configured category, or from all rows when the setting is
	 * 전체. A row is eligible while isRead is at most the stored read count; if no row is eligible,
	 * the count is raised and the method calls itself. Example: count 0 and every isRead 0.
	 * Sentence A is returned and set to 1, so it is skipped until every row reaches 1. Then the
	 * count becomes 1 and all rows are eligible again.
	 */
	public SentenceVo getRandomSentence()
	{
		Open();

		int readSentenceCount = JHSharedPreference.getReadSentenceCount();
		String categorySetup = JHSharedPreference.getCategorySetup();

		SentenceVo vo = new SentenceVo();

		String defaultQuery ="SELECT * FROM sentence_table WHERE category_id=? order by random()";
		String[] categoryArgs = new String[]{categorySetup};

		if(categorySetup.equals("전체"))defaultQuery="SELECT * FROM sentence_table order by random()";
		if(categorySetup.equals("전체"))categoryArgs=null;


		Cursor cursor = db.rawQuery(defaultQuery,categoryArgs);
		cursor.moveToNext();

		// An empty category returns a blank SentenceVo here. With at least one row, raising the
		// count eventually makes a row eligible, which ends the recursion.
		if(cursor.getCount()==0)
		{
			cursor.close();
			Close();
			return vo;
		}
		cursor.close();

		String orderQuery ="SELECT * FROM sentence_table WHERE isRead<='"+readSentenceCount+"' and category_id=? order by random() Limit 1";

		if(categorySetup.equals("전체"))orderQuery="SELECT * FROM sentence_table WHERE isRead<='"+readSentenceCount+"' order by random()";


		cursor = db.rawQuery(orderQuery,categoryArgs);
		cursor.moveToNext();


		if(cursor.getCount()==0)
		{
			cursor.close();
			Close();
			JHSharedPreference.setReadSentenceCount(readSentenceCount+1);
			return getRandomSentence();
		}

		// Indexes follow DbHelper's sentence_table order: _id, category_id, sentence, translation,
		// pronunciation, isRecord, isRead.
		vo.id = cursor.getString(0);
		vo.category = cursor.getString(1);
		vo.sentence = cursor.getString(2);
		vo.translation = cursor.getString(3);
		vo.pronunciation = cursor.getString(4);
		vo.recordCount = cursor.getInt(5);
		vo.readCount = cursor.getInt(6);
		cursor.close();


		cursor = db.rawQuery("SELECT * FROM favorite_table WHERE sentence_id='"+vo.id+"'",null);
		cursor.moveToNext();
		if(cursor.getCount()>0) vo.isFavorite=true;
		else vo.isFavorite = false;
		cursor.close();
		Close();


		// This opens the database again and closes it.
		setReadSentence(vo);



		return vo;
	}

}
