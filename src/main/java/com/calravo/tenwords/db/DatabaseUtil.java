/*
 * Reads and writes the tables of DBHelper through a single instance shared by the whole process,
 * and every method works on the writable database returned by getDb. Content rows go in through
 * toValues and come back through toContents, which use the same column names both ways. The daily
 * content and the question of a channel are each replaced as a whole inside a transaction.
 * operateFavorite keeps favorite and cancelfav opposite for each id and type pair: adding a
 * favourite clears its cancelfav key, and removing one records it. dingcai gets at most one row
 * per comment and tag, and hot at most one row per wid and kind.
 */
package com.calravo.tenwords.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.calravo.tenwords.vo.Content;
import com.calravo.tenwords.vo.ElevenInfo;
import com.calravo.tenwords.vo.HotInfo;
import com.calravo.tenwords.vo.Option;
import com.calravo.tenwords.vo.RecomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库的读写
 */
public class DatabaseUtil {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static DatabaseUtil instance;

	private DBHelper dbHelper;

	/**
	 * Only the application context is kept, so the static instance never holds on to the Activity
	 * that first asked for it.
	 */
	private DatabaseUtil(Context context) {
		dbHelper = new DBHelper(context.getApplicationContext());
	}

	/**
	 * Synchronized so that two threads calling this for the first time still create only one
	 * helper. Later calls ignore their context argument.
	 */
	public static synchronized DatabaseUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseUtil(context);
		}
		return instance;
	}

	/**
	 * SQLiteOpenHelper keeps the opened database and returns the same object on later calls. The
	 * first call may create the file and run DBHelper.onCreate.
	 */
	private SQLiteDatabase getDb() {
		return dbHelper.getWritableDatabase();
	}

	/**
	 * Turns each value into the text of a selection argument, for example args(7L, 2) gives {"7",
	 * "2"}. Matching still works on INTEGER columns because SQLite applies the column's numeric
	 * affinity to the bound text before comparing.
	 */
	private static String[] args(Object... values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	/**
	 * Neither _id nor tagfocus is set here. operateContentDB adds tagfocus itself, and the
	 * favorite table has no such column. The keys must match the names in
	 * DBHelper.CONTENT_COLUMNS.
	 */
	private static ContentValues toValues(Content content) {
		ContentValues values = new ContentValues();
		values.put("content_id", content.getId());
		values.put("content_typeid", content.getTypeID());
		values.put("content_text", content.getText());
		values.put("content_shareurl", content.getShareurl());
		values.put("content_share", content.getShare());
		values.put("content_comment", content.getComment());
		values.put("content_srcimg", content.getSrcimg());
		values.put("content_thumbimg", content.getThumbimg());
		values.put("content_gif", content.getGif());
		values.put("content_isfav", content.getIsFav());
		values.put("content_isgif", content.getIsGif());
		values.put("content_datetime", content.getDatetime());
		return values;
	}

	/**
	 * Columns are looked up by name, so their order in the table does not matter. The cursor is
	 * read to the end and closed here, so callers must not use it again. An empty cursor gives an
	 * empty list.
	 */
	private static ArrayList<Content> toContents(Cursor c) {
		ArrayList<Content> list = new ArrayList<Content>();
		while (c.moveToNext()) {
			Content content = new Content();
			content.setId(c.getLong(c.getColumnIndex("content_id")));
			content.setTypeID(c.getInt(c.getColumnIndex("content_typeid")));
			content.setText(c.getString(c.getColumnIndex("content_text")));
			content.setShareurl(c.getString(c.getColumnIndex("content_shareurl")));
			content.setShare(c.getLong(c.getColumnIndex("content_share")));
			content.setComment(c.getInt(c.getColumnIndex("content_comment")));
			content.setSrcimg(c.getString(c.getColumnIndex("content_srcimg")));
			content.setThumbimg(c.getString(c.getColumnIndex("content_thumbimg")));
			content.setGif(c.getInt(c.getColumnIndex("content_gif")));
			content.setIsFav(c.getInt(c.getColumnIndex("content_isfav")));
			content.setIsGif(c.getString(c.getColumnIndex("content_isgif")));
			content.setDatetime(c.getInt(c.getColumnIndex("content_datetime")));
			list.add(content);
		}
		c.close();
		return list;
	}

	/**
	 * 频道 type 保存的内容，按服务器给出的顺序
	 */
	public ArrayList<Content> queryContentTable(int type) {
		// Sorting by _id returns rows in the order they were inserted, which operateContentDB
		// keeps the same as the list it was given.
		return toContents(getDb().query("content", null, "tagfocus=?", args(type), null, null, "_id"));
	}

	/**
	 * 用当天的内容替换频道 tagfocus 保存的内容
	 */
	public void operateContentDB(List<Content> contents, int tagfocus) {
		// The delete and the inserts form one transaction. If anything throws before
		// setTransactionSuccessful, endTransaction rolls back and the channel's old rows stay. An
		// empty list simply clears the channel.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			db.delete("content", "tagfocus=?", args(tagfocus));
			for (Content content : contents) {
				ContentValues values = toValues(content);
				values.put("tagfocus", tagfocus);
				db.insert("content", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 频道 type 保存的问答，没有时为 null
	 */
	public ElevenInfo queryQuestionTable(int type) {
		// Only the first row is read; operateElevenDB keeps at most one row per tagfocus. status
		// is not stored, so it is set to 0 here.
		Cursor c = getDb().query("question", null, "tagfocus=?", args(type), null, null, null);
		ElevenInfo info = null;
		if (c.moveToFirst()) {
			info = new ElevenInfo();
			info.setStatus(0);
			info.setTagfocus(c.getInt(c.getColumnIndex("tagfocus")));
			info.setQtype(c.getInt(c.getColumnIndex("qtype")));
			info.setQtitle(c.getString(c.getColumnIndex("qtitle")));
			info.setQcontent(c.getString(c.getColumnIndex("qcontent")));
			info.setQresult(c.getString(c.getColumnIndex("qresult")));
			info.setSlink(c.getString(c.getColumnIndex("slink")));
			info.setSpiclink(c.getString(c.getColumnIndex("spiclink")));
			info.setQshareUrl(c.getString(c.getColumnIndex("qshareurl")));
			info.setQshare(c.getString(c.getColumnIndex("qshare")));
			info.setQcomment(c.getString(c.getColumnIndex("qcomment")));
			info.setXid(c.getString(c.getColumnIndex("xid")));
			info.setDatetime(c.getString(c.getColumnIndex("datetime")));
			info.setQaid(c.getInt(c.getColumnIndex("qaid")));
			info.setData(JSON.parseArray(c.getString(c.getColumnIndex("data")), Option.class));
			info.setHotlist(JSON.parseArray(c.getString(c.getColumnIndex("hotlist")), RecomInfo.class));
		}
		c.close();
		return info;
	}

	/**
	 * 用当天的问答替换频道 tagfocus 保存的问答
	 */
	public void operateElevenDB(ElevenInfo info, int tagfocus) {
		// The two lists are stored as JSON text and read back by queryQuestionTable with
		// JSON.parseArray into Option and RecomInfo.
		ContentValues values = new ContentValues();
		values.put("tagfocus", tagfocus);
		values.put("qtype", info.getQtype());
		values.put("qtitle", info.getQtitle());
		values.put("qcontent", info.getQcontent());
		values.put("qresult", info.getQresult());
		values.put("slink", info.getSlink());
		values.put("spiclink", info.getSpiclink());
		values.put("qshareurl", info.getQshareUrl());
		values.put("qshare", info.getQshare());
		values.put("qcomment", info.getQcomment());
		values.put("xid", info.getXid());
		values.put("datetime", info.getDatetime());
		values.put("qaid", info.getQaid());
		values.put("data", JSON.toJSONString(info.getData()));
		values.put("hotlist", JSON.toJSONString(info.getHotlist()));
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			// Deleting first leaves exactly one question row per channel after the insert.
			db.delete("question", "tagfocus=?", args(tagfocus));
			db.insert("question", null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 收藏，最新收藏的在前
	 */
	public ArrayList<Content> queryFav() {
		// _id DESC puts the newest insert first. A favourite that is saved again is updated in
		// place and keeps its _id, so it keeps its position.
		return toContents(getDb().query("favorite", null, null, null, null, null, "_id DESC"));
	}

	/**
	 * 收藏（add 为 true）或取消收藏。已收藏的再收藏只更新内容，位置不变
	 */
	public void operateFavorite(Content content, boolean add) {
		// When adding, the update is tried first and a row is inserted only if none matched, so
		// each id and type pair appears once in favorite. When removing, any old cancelfav row is
		// deleted before the new one is inserted, so cancelfav also holds one row per pair. Both
		// directions leave the pair in only one of the two tables.
		SQLiteDatabase db = getDb();
		String where = "content_id=? AND content_typeid=?";
		String[] whereArgs = args(content.getId(), content.getTypeID());
		if (add) {
			if (db.update("favorite", toValues(content), where, whereArgs) == 0) {
				db.insert("favorite", null, toValues(content));
			}
			db.delete("cancelfav", where, whereArgs);
		} else {
			db.delete("favorite", where, whereArgs);
			db.delete("cancelfav", where, whereArgs);
			ContentValues values = new ContentValues();
			values.put("content_id", content.getId());
			values.put("content_typeid", content.getTypeID());
			db.insert("cancelfav", null, values);
		}
	}

	/**
	 * 迁移旧版收藏时使用，与 operateFavorite 相同
	 */
	public void operateNsortFavorite(Content content, boolean add) {
		// Delegates directly, so favourites migrated from the old version follow the same rules as
		// ones added in the app.
		operateFavorite(content, add);
	}

	/**
	 * 是否已赞过（commentId 为负时：是否已举报过）这条评论
	 */
	public boolean isHasDingCai(long commentId, int tagId) {
		// The sign of commentId tells the two kinds of record apart. For example, liking comment
		// 15 stores 15 and reporting it stores -15, so both can be recorded for the same comment.
		Cursor c = getDb().query("dingcai", null, "commentid=? AND tagid=?", args(commentId, tagId), null,
				null, null);
		boolean has = c.getCount() > 0;
		c.close();
		return has;
	}

	/**
	 * 记下赞过（commentId 为负时：举报过）的评论
	 */
	public void operateDingcai(long commentId, int tagId) {
		// The check before the insert keeps at most one row per commentid and tagid, so recording
		// the same action twice does nothing.
		if (!isHasDingCai(commentId, tagId)) {
			ContentValues values = new ContentValues();
			values.put("commentid", commentId);
			values.put("tagid", tagId);
			getDb().insert("dingcai", null, values);
		}
	}

	/**
	 * Removes every row of the given table. The name must be one of the tables created in
	 * DBHelper.onCreate.
	 */
	public void deleteTableData(String table) {
		getDb().delete(table, null, null);
	}

	/**
	 * 保存精选的横幅或文章（按 HotInfo 的 kind 分开），同一篇只存一份
	 */
	public void operateHot(List<HotInfo> infos) {
		// For each item, any row with the same wid and kind is deleted before the insert. For
		// example, saving wid 5 with kind 1 twice leaves one row. The replaced row gets a new _id
		// and so moves to the end of the getHotInfoList order.
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (HotInfo info : infos) {
				db.delete("hot", "wid=? AND kind=?", args(info.getWid(), info.getKind()));
				ContentValues values = new ContentValues();
				values.put("kind", info.getKind());
				values.put("wid", info.getWid());
				values.put("imgurl", info.getImgurl());
				values.put("imgwidth", info.getImgwidth());
				values.put("imgheight", info.getImgheight());
				values.put("title", info.getTitle());
				values.put("datetime", info.getDatetime());
				values.put("share", info.getShare());
				values.put("contenturl", info.getContentUrl());
				values.put("shareurl", info.getShareurl());
				db.insert("hot", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 保存的精选：kind 0 为顶部横幅，1 为列表文章
	 */
	public List<HotInfo> getHotInfoList(int kind) {
		// kind is set from the argument rather than read from the row, because the query only
		// returns rows with that kind.
		Cursor c = getDb().query("hot", null, "kind=?", args(kind), null, null, "_id");
		List<HotInfo> list = new ArrayList<HotInfo>();
		while (c.moveToNext()) {
			HotInfo info = new HotInfo();
			info.setKind(kind);
			info.setWid(c.getLong(c.getColumnIndex("wid")));
			info.setImgurl(c.getString(c.getColumnIndex("imgurl")));
			info.setImgwidth(c.getInt(c.getColumnIndex("imgwidth")));
			info.setImgheight(c.getInt(c.getColumnIndex("imgheight")));
			info.setTitle(c.getString(c.getColumnIndex("title")));
			info.setDatetime(c.getString(c.getColumnIndex("datetime")));
			info.setShare(c.getLong(c.getColumnIndex("share")));
			info.setContentUrl(c.getString(c.getColumnIndex("contenturl")));
			info.setShareurl(c.getString(c.getColumnIndex("shareurl")));
			list.add(info);
		}
		c.close();
		return list;
	}
}
