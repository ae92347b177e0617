/*
 * Implements StopModeDao on a RoomDatabase by mapping each method to SQL over the StopMode table.
 * The constructor builds one insertion adapter, one delete-by-key adapter and one shared clear
 * statement, and every call reuses them. Writes run inside a transaction that commits only if
 * setTransactionSuccessful is reached. Reads acquire a RoomSQLiteQuery, walk a Cursor into
 * StopMode objects, and then close the cursor and release the query.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class StopModeDao_Impl implements StopModeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StopMode> __insertionAdapterOfStopMode;

  private final EntityDeletionOrUpdateAdapter<StopMode> __deletionAdapterOfStopMode;

  private final SharedSQLiteStatement __preparedStmtOfClearStopModes;

  public StopModeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT fails on a duplicate Code. Because insertAll never reaches
    // setTransactionSuccessful in that case, the whole batch rolls back.
    this.__insertionAdapterOfStopMode = new EntityInsertionAdapter<StopMode>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `StopMode` (`Code`,`Description`,`DescriptionEn`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StopMode value) {
        // Null fields bind SQL NULL; bind positions 1 to 3 follow the column order in the query.
        if (value.Code == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.Code);
        }
        if (value.Description == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Description);
        }
        if (value.DescriptionEn == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.DescriptionEn);
        }
      }
    };
    // Deletes by Code alone and ignores the other fields; a Code with no row deletes nothing.
    this.__deletionAdapterOfStopMode = new EntityDeletionOrUpdateAdapter<StopMode>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `StopMode` WHERE `Code` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StopMode value) {
        if (value.Code == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.Code);
        }
      }
    };
    // The statement text is fixed, so one compiled statement is shared, acquired before each use
    // and released after.
    this.__preparedStmtOfClearStopModes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StopMode";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<StopMode> objects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStopMode.insert(objects);
      // Reached only if the insert did not throw; endTransaction then commits, and otherwise it
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final StopMode object) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStopMode.handle(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearStopModes() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in the outer finally, so it is returned even
    // if the delete or the commit fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearStopModes.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearStopModes.release(_stmt);
    }
  }

  @Override
  public List<StopMode> getStopMode() {
    final String _sql = "SELECT * FROM StopMode";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once per query and throw if a column is absent.
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Code");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
      final int _cursorIndexOfDescriptionEn = CursorUtil.getColumnIndexOrThrow(_cursor, "DescriptionEn");
      // Presized to the cursor's row count.
      final List<StopMode> _result = new ArrayList<StopMode>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StopMode _item;
        _item = new StopMode();
        // A NULL column stays null rather than taking the field's empty-string default.
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _item.Code = null;
        } else {
          _item.Code = _cursor.getString(_cursorIndexOfCode);
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.Description = null;
        } else {
          _item.Description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfDescriptionEn)) {
          _item.DescriptionEn = null;
        } else {
          _item.DescriptionEn = _cursor.getString(_cursorIndexOfDescriptionEn);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally frees the cursor and pooled query even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StopMode getStopMode(final String id) {
    final String _sql = "SELECT * FROM StopMode WHERE Code = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and "Code = NULL" matches no row in SQL, so the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Code");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
      final int _cursorIndexOfDescriptionEn = CursorUtil.getColumnIndexOrThrow(_cursor, "DescriptionEn");
      final StopMode _result;
      // Reads only the first row, which LIMIT 1 also enforces; an empty cursor yields null.
      if(_cursor.moveToFirst()) {
        _result = new StopMode();
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _result.Code = null;
        } else {
          _result.Code = _cursor.getString(_cursorIndexOfCode);
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.Description = null;
        } else {
          _result.Description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfDescriptionEn)) {
          _result.DescriptionEn = null;
        } else {
          _result.DescriptionEn = _cursor.getString(_cursorIndexOfDescriptionEn);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column is a plain string and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
