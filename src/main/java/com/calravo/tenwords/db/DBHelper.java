/*
 * Defines the schema of the local SQLite database, which has six tables created together in
 * onCreate the first time the file is opened. content and favorite share CONTENT_COLUMNS, so a
 * Content maps the same way into either table. content and question hold one channel's data per
 * tagfocus value. favorite and cancelfav are keyed by the pair content_id and content_typeid.
 * dingcai and hot are plain record tables, and delete lets callers remove rows without opening the
 * database themselves.
 */
package com.calravo.tenwords.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：每个频道当天的内容和问答、收藏、取消的收藏、精选、赞和举报的记录
 */
public class DBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "tenwordsDB_2_2";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes
	 * onUpgrade run on an existing file, and onCreate does not run again for that file.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * 内容的列。favorite 按位置读取：1 id, 2 typeID, 3 text, 4 shareurl, 5 share, 6 comment,
	 * 7 srcimg, 8 thumbimg, 9 gif, 10 isFav（见 GuideActivity 的迁移）
	 */
	static final String CONTENT_COLUMNS = "content_id INTEGER, content_typeid INTEGER, content_text TEXT, "
			+ "content_shareurl TEXT, content_share INTEGER, content_comment INTEGER, content_srcimg TEXT, "
			+ "content_thumbimg TEXT, content_gif INTEGER, content_isfav INTEGER, content_isgif TEXT, "
			+ "content_datetime INTEGER";

	public DBHelper(Context context) {
		// No file is opened here. The database is created or opened on the first
		// getWritableDatabase or getReadableDatabase call, and the null factory means plain
		// cursors are used.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 每个频道（tagfocus）当天的十条内容
		db.execSQL("CREATE TABLE content (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CONTENT_COLUMNS
				+ ", tagfocus INTEGER)");
		// 每个频道当天的问答，data 和 hotlist 为 JSON
		db.execSQL("CREATE TABLE question (_id INTEGER PRIMARY KEY AUTOINCREMENT, tagfocus INTEGER, "
				+ "qtype INTEGER, qtitle TEXT, qcontent TEXT, qresult TEXT, slink TEXT, spiclink TEXT, "
				+ "qshareurl TEXT, qshare TEXT, qcomment TEXT, xid TEXT, datetime TEXT, qaid INTEGER, "
				+ "data TEXT, hotlist TEXT)");
		// There is no tagfocus column here; the channel of a favourite is its content_typeid.
		// cancelfav keeps only that two-column key of items whose favourite was removed.
		db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + CONTENT_COLUMNS + ")");
		db.execSQL("CREATE TABLE cancelfav (_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id INTEGER, "
				+ "content_typeid INTEGER)");
		// 精选：kind 0 顶部横幅，1 列表文章
		db.execSQL("CREATE TABLE hot (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER, wid INTEGER, "
				+ "imgurl TEXT, imgwidth INTEGER, imgheight INTEGER, title TEXT, datetime TEXT, share INTEGER, "
				+ "contenturl TEXT, shareurl TEXT)");
		// 赞过（commentid > 0）和举报过（commentid < 0）的评论
		db.execSQL("CREATE TABLE dingcai (_id INTEGER PRIMARY KEY AUTOINCREMENT, commentid INTEGER, "
				+ "tagid INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the number of rows removed. A null whereClause removes every row of the table.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}
}
