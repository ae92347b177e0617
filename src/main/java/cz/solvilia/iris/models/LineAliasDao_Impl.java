/*
 * Implements LineAliasDao on a RoomDatabase by mapping LineAlias objects to rows of the LineAlias
 * table. insertAll, delete and clearAliases each run one statement inside their own transaction,
 * so a failing call leaves the table unchanged. getLineAliases and getAlias find columns by name,
 * copy them into new LineAlias objects, and always close the cursor and release the query when
 * done. Unlike the evidence insert, this insert aborts on a duplicate key instead of replacing the
 * row.
 */
package cz.solvilia.iris.models;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class LineAliasDao_Impl implements LineAliasDao {
  private final RoomDatabase __db;

  // Built once and reused by every insertAll call, binding six parameters for each alias.
  private final EntityInsertionAdapter<LineAlias> __insertionAdapterOfLineAlias;

  // Matches rows on LineId alone, so the other fields of the alias passed to delete have no
  // effect.
  private final EntityDeletionOrUpdateAdapter<LineAlias> __deletionAdapterOfLineAlias;

  // Reuses one compiled DELETE statement. Each acquire in clearAliases is paired with a release in
  // its finally block.
  private final SharedSQLiteStatement __preparedStmtOfClearAliases;

  public LineAliasDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLineAlias = new EntityInsertionAdapter<LineAlias>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a LineId that is already in the table, or repeated within the list, throw
        // an exception. Since insertAll wraps the insert in a transaction, no row from that list
        // is kept, so reloading the same aliases requires clearAliases first.
        return "INSERT OR ABORT INTO `LineAlias` (`LineId`,`LineName`,`Color`,`TextColor`,`ColorCode`,`TextColorCode`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LineAlias value) {
        // Parameter positions must follow the column order in createQuery. Null Strings are bound
        // as SQL NULL so that reads can restore them as null.
        stmt.bindLong(1, value.LineId);
        if (value.LineName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.LineName);
        }
        if (value.Color == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Color);
        }
        if (value.TextColor == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.TextColor);
        }
        // ColorCode and TextColorCode are primitive ints and are bound directly with no null
        // check.
        stmt.bindLong(5, value.ColorCode);
        stmt.bindLong(6, value.TextColorCode);
      }
    };
    this.__deletionAdapterOfLineAlias = new EntityDeletionOrUpdateAdapter<LineAlias>(__db) {
      @Override
      protected String createQuery() {
        // A row whose LineId equals the alias's is removed. If nothing matches, nothing is deleted
        // and no error is raised.
        return "DELETE FROM `LineAlias` WHERE `LineId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LineAlias value) {
        stmt.bindLong(1, value.LineId);
      }
    };
    this.__preparedStmtOfClearAliases = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LineAlias";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<LineAlias> lineAlias) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back every
    // alias already inserted from this list.
    __db.beginTransaction();
    try {
      // Inserts each alias in list order. An empty list inserts nothing and the transaction still
      // commits.
      __insertionAdapterOfLineAlias.insert(lineAlias);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LineAlias lineAlias) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of removed rows returned by handle is ignored here.
      __deletionAdapterOfLineAlias.handle(lineAlias);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAliases() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in the outer finally, so the statement is
    // returned even if the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAliases.acquire();
    try {
      __db.beginTransaction();
      try {
        // Deletes every row, since the query has no WHERE clause.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAliases.release(_stmt);
    }
  }

  @Override
  public List<LineAlias> getLineAliases() {
    final String _sql = "SELECT * FROM LineAlias";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal. The cursor is closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name. A column missing from the result throws before any row is
      // read.
      final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "LineId");
      final int _cursorIndexOfLineName = CursorUtil.getColumnIndexOrThrow(_cursor, "LineName");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "Color");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "TextColor");
      final int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ColorCode");
      final int _cursorIndexOfTextColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "TextColorCode");
      // Sized to the row count. An empty table gives an empty list, never null.
      final List<LineAlias> _result = new ArrayList<LineAlias>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LineAlias _item;
        _item = new LineAlias();
        _item.LineId = _cursor.getInt(_cursorIndexOfLineId);
        // The isNull check keeps SQL NULL as a Java null and does not read it as a string.
        if (_cursor.isNull(_cursorIndexOfLineName)) {
          _item.LineName = null;
        } else {
          _item.LineName = _cursor.getString(_cursorIndexOfLineName);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _item.Color = null;
        } else {
          _item.Color = _cursor.getString(_cursorIndexOfColor);
        }
        if (_cursor.isNull(_cursorIndexOfTextColor)) {
          _item.TextColor = null;
        } else {
          _item.TextColor = _cursor.getString(_cursorIndexOfTextColor);
        }
        // The colour codes are read as ints with no null check, matching how they were bound.
        _item.ColorCode = _cursor.getInt(_cursorIndexOfColorCode);
        _item.TextColorCode = _cursor.getInt(_cursorIndexOfTextColorCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws. The released query must not be used after this point.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LineAlias getAlias(int LineId) {
    // LIMIT 1 means at most one row is read for the LineId bound at position 1.
    final String _sql = "SELECT * FROM LineAlias WHERE LineId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, LineId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "LineId");
      final int _cursorIndexOfLineName = CursorUtil.getColumnIndexOrThrow(_cursor, "LineName");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "Color");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "TextColor");
      final int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ColorCode");
      final int _cursorIndexOfTextColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "TextColorCode");
      final LineAlias _result;
      // moveToFirst returns false when no alias has this LineId. The method then returns null, so
      // callers must handle null.
      if(_cursor.moveToFirst()) {
        _result = new LineAlias();
        _result.LineId = _cursor.getInt(_cursorIndexOfLineId);
        if (_cursor.isNull(_cursorIndexOfLineName)) {
          _result.LineName = null;
        } else {
          _result.LineName = _cursor.getString(_cursorIndexOfLineName);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _result.Color = null;
        } else {
          _result.Color = _cursor.getString(_cursorIndexOfColor);
        }
        if (_cursor.isNull(_cursorIndexOfTextColor)) {
          _result.TextColor = null;
        } else {
          _result.TextColor = _cursor.getString(_cursorIndexOfTextColor);
        }
        _result.ColorCode = _cursor.getInt(_cursorIndexOfColorCode);
        _result.TextColorCode = _cursor.getInt(_cursorIndexOfTextColorCode);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every field is an int or a String, and none needs a type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
