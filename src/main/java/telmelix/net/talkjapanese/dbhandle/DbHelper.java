/*
 * Defines and creates the local SQLite schema: category, sentence, sample, record, version and
 * favorite tables, with the version table seeded with a row holding 1. When the stored schema
 * version is below DB_VERSION, onUpgrade drops the favorite, sentence and version tables and
 * rebuilds them through onCreate. It then broadcasts ACTION_DB_INIT so the app can refill
 * sentences. DbAdapter creates a new instance for each open.
 */
package telmelix.net.talkjapanese.dbhandle;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper
{
	private final Context context;
	private Handler handler;

	public static final String Firebase_Table_Version = "firebase_version";


	public static final String Db_Favorite_Table = "favorite_table";
	public static final String Db_Sentence_Table = "sentence_table";
	public static final String Db_Category_Table = "category_table";
	public static final String Db_Sample_Table = "sample_table";
	public static final String Db_Record_Table = "record_table";
	/**
	 * Schema version passed to SQLiteOpenHelper; raising it triggers onUpgrade on devices holding
	 * a lower value.
	 */
	public static final int DB_VERSION = 201903201;
	public static final String DB_NAME = "talkenglish_DB.db";

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	public void onCreate(SQLiteDatabase db)
	{
		StringBuilder categorySql = new StringBuilder()
				.append("CREATE TABLE IF NOT EXISTS ")
				.append(Db_Category_Table)
				.append(" ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
				.append(" category_id INTEGER NOT NULL,").append(" Name TEXT,")
				.append(" Level INTEGER )");
		db.execSQL(categorySql.toString());

		// Column order here fixes the indexes that getRandomSentence reads: 0 is _id through 6
		// isRead, and 7 is randomNumber.
		StringBuilder sentenceSql = new StringBuilder()
				.append("CREATE TABLE IF NOT EXISTS ")
				.append(Db_Sentence_Table)
				.append(" ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
				.append(" category_id TEXT,")
				.append(" sentence\tTEXT,")
				.append(" translation TEXT,")
				.append(" pronunciation TEXT,")
				.append("isRecord INTEGER DEFAULT 0,")
				.append(" isRead INTEGER DEFAULT 0,")
				.append(" randomNumber INTEGER DEFAULT 0 )");
		db.execSQL(sentenceSql.toString());

		StringBuilder sampleSql = new StringBuilder()
				.append("CREATE TABLE IF NOT EXISTS ")
				.append(Db_Sample_Table)
				.append(" ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
				.append(" sentence\tTEXT,")
				.append(" translation TEXT,")
				.append(" example_sentence\tTEXT,")
				.append(" example_translation TEXT,")
				.append(" isWrited INTEGER DEFAULT 0 )");
		db.execSQL(sampleSql.toString());

		StringBuilder recordSql = new StringBuilder()
				.append("CREATE TABLE IF NOT EXISTS ")
				.append(Db_Record_Table)
				.append(" ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
				.append(" sentence_id INTEGER,").append(" record_path TEXT )");
		db.execSQL(recordSql.toString());


		StringBuilder versionSql = new StringBuilder()
				.append("CREATE TABLE IF NOT EXISTS ")
				.append(Firebase_Table_Version)
				.append(" (version INTEGER NOT NULL PRIMARY KEY ")
				.append(")");
		db.execSQL(versionSql.toString());


		// Seeds version 1 only when the table is empty, so rerunning onCreate from onUpgrade keeps
		// one row. That is the row firebaseDbUpdate reads and dbVersionUpdate rewrites.
		StringBuilder versionSelectSql = new StringBuilder();
		versionSelectSql.append("SELECT * FROM ").append(Firebase_Table_Version);
		Cursor cursor = db.rawQuery(versionSelectSql.toString(), null);

		cursor.moveToNext();
		if (cursor.getCount() == 0)
		{
			StringBuilder versionInsertSql = new StringBuilder();
			versionInsertSql.append("INSERT INTO ")
					.append(Firebase_Table_Version)
					.append(" (version) ").append("VALUES ")
					.append("(1)");
			db.execSQL(versionInsertSql.toString());
		}
		cursor.close();



		// Created after the sentence table it references.
		StringBuilder favoriteSql = new StringBuilder()
				.append("CREATE TABLE IF NOT EXISTS ")
				.append(Db_Favorite_Table)
				.append(" ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
				.append(" sentence_id INTEGER NOT NULL," )
				.append("FOREIGN KEY(sentence_id) REFERENCES " + Db_Sentence_Table + "(_id)")
				.append(" )");
		db.execSQL(favoriteSql.toString());
		Log.d("db_create", "db create");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if (oldVersion < newVersion) {
			// Only the favorite, sentence and version tables are dropped. The category, sample and
			// record tables keep their rows because onCreate uses CREATE TABLE IF NOT EXISTS.
			StringBuilder dropFavoriteSql = new StringBuilder()
					.append("DROP TABLE IF EXISTS ").append(Db_Favorite_Table);
			db.execSQL(dropFavoriteSql.toString());

			StringBuilder dropSentenceSql = new StringBuilder()
					.append("DROP TABLE IF EXISTS ").append(Db_Sentence_Table);
			db.execSQL(dropSentenceSql.toString());

			StringBuilder dropVersionSql = new StringBuilder()
					.append("DROP TABLE IF EXISTS ").append(Firebase_Table_Version);
			db.execSQL(dropVersionSql.toString());

			// The rebuilt version row holds 1, so firebaseDbUpdate then treats any remote version
			// above 1 as newer and the sentences can be downloaded again.
			onCreate(db);

			// Broadcast with the ACTION_DB_INIT action and a true extra of the same name, letting
			// a receiver start a refill after the tables were emptied.
			Intent intent = new Intent("ACTION_DB_INIT");
			intent.putExtra("ACTION_DB_INIT", true);
			context.sendBroadcast(intent);
		}
	}
}
