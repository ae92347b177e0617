/*
 * Implements PostDao on a RoomDatabase. Writes use three prepared pieces built in the constructor,
 * an insertion adapter, a deletion adapter and a shared DELETE statement, and each write runs in
 * its own transaction that commits only if the statement completed. Reads acquire a pooled
 * RoomSQLiteQuery, run it through DBUtil.query, map each cursor row into a new Post by column
 * name, and close the cursor and release the query in finally.
 */
package cz.solvilia.iris.stops;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PostDao_Impl implements PostDao {
  /**
   * Every statement and transaction in this class runs on this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Post> __insertionAdapterOfPost;

  private final EntityDeletionOrUpdateAdapter<Post> __deletionAdapterOfPost;

  /**
   * Compiled once and reused; each use pairs acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearPosts;

  public PostDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPost = new EntityInsertionAdapter<Post>(__db) {
      @Override
      protected String createQuery() {
        // Column order here fixes the bind indexes 1 to 9 used in bind below; adding a Post field
        // means changing both.
        return "INSERT OR ABORT INTO `Post` (`ID`,`IsPublic`,`Latitude`,`Longitude`,`Name`,`PostID`,`StopID`,`LineList`,`Mode`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final Post value) {
        stmt.bindLong(1, value.ID);
        final int _tmp;
        // SQLite has no boolean type, so IsPublic is stored as 1 or 0 and read back as nonzero.
        _tmp = value.IsPublic ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindDouble(3, value.Latitude);
        stmt.bindDouble(4, value.Longitude);
        // Null strings get an explicit NULL instead of being passed to bindString; LineList and
        // Mode are handled the same way.
        if (value.Name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Name);
        }
        stmt.bindLong(6, value.PostID);
        stmt.bindLong(7, value.StopID);
        if (value.LineList == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.LineList);
        }
        if (value.Mode == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.Mode);
        }
      }
    };
    this.__deletionAdapterOfPost = new EntityDeletionOrUpdateAdapter<Post>(__db) {
      @Override
      protected String createQuery() {
        // Only the primary key is bound, so other fields of the passed Post are ignored; a Post
        // whose ID has no row deletes nothing.
        return "DELETE FROM `Post` WHERE `ID` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final Post value) {
        stmt.bindLong(1, value.ID);
      }
    };
    this.__preparedStmtOfClearPosts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Post";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<Post> posts) {
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction: if any insert fails, say the second ID 2 in a list with IDs
    // 1, 2, 2, setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPost.insert(posts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Post post) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the row with the matching ID; the affected-row count is not returned.
      __deletionAdapterOfPost.handle(post);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearPosts() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in the outer finally, so the statement goes
    // back even when the delete or commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPosts.acquire();
    try {
      __db.beginTransaction();
      try {
        // Deletes every row; the count is discarded.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearPosts.release(_stmt);
    }
  }

  @Override
  public List<Post> getPosts() {
    final String _sql = "SELECT * FROM Post";
    // Zero bind arguments; the pooled query object is returned by the release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are found by name once before the loop, so the table's column order does not
      // matter; a missing column throws here.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "IsPublic");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Longitude");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfPostID = CursorUtil.getColumnIndexOrThrow(_cursor, "PostID");
      final int _cursorIndexOfStopID = CursorUtil.getColumnIndexOrThrow(_cursor, "StopID");
      final int _cursorIndexOfLineList = CursorUtil.getColumnIndexOrThrow(_cursor, "LineList");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "Mode");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Post _item;
        // A fresh Post per row; its LineList and Mode start as empty strings but are overwritten
        // below, with null for NULL columns.
        _item = new Post();
        _item.ID = _cursor.getInt(_cursorIndexOfID);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPublic);
        _item.IsPublic = _tmp != 0;
        _item.Latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.Longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.Name = null;
        } else {
          _item.Name = _cursor.getString(_cursorIndexOfName);
        }
        _item.PostID = _cursor.getInt(_cursorIndexOfPostID);
        _item.StopID = _cursor.getInt(_cursorIndexOfStopID);
        if (_cursor.isNull(_cursorIndexOfLineList)) {
          _item.LineList = null;
        } else {
          _item.LineList = _cursor.getString(_cursorIndexOfLineList);
        }
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _item.Mode = null;
        } else {
          _item.Mode = _cursor.getString(_cursorIndexOfMode);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Post> getPostsByStopID(final int stopID) {
    final String _sql = "SELECT * FROM Post WHERE StopID = ?";
    // One bind slot, filled with stopID at index 1 for the single placeholder; a stopID with no
    // posts gives an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stopID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based mapping as getPosts, so a schema change must be mirrored in both loops.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "IsPublic");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Longitude");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfPostID = CursorUtil.getColumnIndexOrThrow(_cursor, "PostID");
      final int _cursorIndexOfStopID = CursorUtil.getColumnIndexOrThrow(_cursor, "StopID");
      final int _cursorIndexOfLineList = CursorUtil.getColumnIndexOrThrow(_cursor, "LineList");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "Mode");
      final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Post _item;
        _item = new Post();
        _item.ID = _cursor.getInt(_cursorIndexOfID);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPublic);
        _item.IsPublic = _tmp != 0;
        _item.Latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.Longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.Name = null;
        } else {
          _item.Name = _cursor.getString(_cursorIndexOfName);
        }
        _item.PostID = _cursor.getInt(_cursorIndexOfPostID);
        _item.StopID = _cursor.getInt(_cursorIndexOfStopID);
        if (_cursor.isNull(_cursorIndexOfLineList)) {
          _item.LineList = null;
        } else {
          _item.LineList = _cursor.getString(_cursorIndexOfLineList);
        }
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _item.Mode = null;
        } else {
          _item.Mode = _cursor.getString(_cursorIndexOfMode);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every Post column maps from int, double, boolean or String without a type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
