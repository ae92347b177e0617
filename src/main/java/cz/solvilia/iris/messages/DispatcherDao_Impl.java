/*
 * Room-style implementation of DispatcherDao over a RoomDatabase. The constructor builds three
 * reusable statement helpers once: an insert, a delete by ID and a delete-all. Each write method
 * wraps its helper in a transaction. Reads take a pooled query and run it through DBUtil. They map
 * each cursor row to a new Dispatcher, with column indexes looked up by name, then close the
 * cursor and release the query in finally blocks. Every method is synchronous and first asserts it
 * is not running inside a suspending transaction.
 */
package cz.solvilia.iris.messages;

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
public final class DispatcherDao_Impl implements DispatcherDao {
  // Shared by every helper below; each method opens and ends its own transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Dispatcher> __insertionAdapterOfDispatcher;

  private final EntityDeletionOrUpdateAdapter<Dispatcher> __deletionAdapterOfDispatcher;

  private final SharedSQLiteStatement __preparedStmtOfClearDispatchers;

  public DispatcherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds in the column order of the INSERT: 1 DispatcherID, 2 FirstName, 3 LastName. A null
    // name is bound as SQL NULL instead of being passed to bindString.
    this.__insertionAdapterOfDispatcher = new EntityInsertionAdapter<Dispatcher>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Dispatcher` (`DispatcherID`,`FirstName`,`LastName`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Dispatcher value) {
        stmt.bindLong(1, value.DispatcherID);
        if (value.FirstName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.FirstName);
        }
        if (value.LastName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.LastName);
        }
      }
    };
    // Matches on the primary key alone, so the name fields of the passed object play no part in
    // the delete.
    this.__deletionAdapterOfDispatcher = new EntityDeletionOrUpdateAdapter<Dispatcher>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Dispatcher` WHERE `DispatcherID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Dispatcher value) {
        stmt.bindLong(1, value.DispatcherID);
      }
    };
    // One compiled DELETE reused across calls; clearDispatchers acquires it and releases it after
    // each use.
    this.__preparedStmtOfClearDispatchers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Dispatcher";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Dispatcher> dispatchers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under INSERT OR ABORT a duplicate DispatcherID throws, so setTransactionSuccessful is
      // skipped and endTransaction rolls back the whole list: inserting IDs [5, 7] when 7 already
      // exists leaves 5 unsaved too.
      __insertionAdapterOfDispatcher.insert(dispatchers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Dispatcher dispatcher) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded; an ID that is not stored deletes nothing and
      // raises no error.
      __deletionAdapterOfDispatcher.handle(dispatcher);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearDispatchers() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the shared statement
    // goes back even if the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearDispatchers.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearDispatchers.release(_stmt);
    }
  }

  @Override
  public List<Dispatcher> getDispatchers() {
    final String _sql = "SELECT * FROM Dispatcher";
    // Zero bind arguments; the query object comes from a pool and is released in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved once by column name, so the mapping does not depend on the column
      // order of SELECT *; a missing column throws.
      final int _cursorIndexOfDispatcherID = CursorUtil.getColumnIndexOrThrow(_cursor, "DispatcherID");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FirstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LastName");
      // Sized to the row count, so 3 rows give capacity 3. An empty table yields an empty list,
      // not null.
      final List<Dispatcher> _result = new ArrayList<Dispatcher>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Dispatcher _item;
        _item = new Dispatcher();
        _item.DispatcherID = _cursor.getInt(_cursorIndexOfDispatcherID);
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item.FirstName = null;
        } else {
          _item.FirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item.LastName = null;
        } else {
          _item.LastName = _cursor.getString(_cursorIndexOfLastName);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, whether the mapping succeeds
      // or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Dispatcher getDispatcher(int dispatcherID) {
    final String _sql = "SELECT * FROM Dispatcher WHERE DispatcherID = ?";
    // One bind slot; index 1 is the first placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dispatcherID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDispatcherID = CursorUtil.getColumnIndexOrThrow(_cursor, "DispatcherID");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "FirstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "LastName");
      final Dispatcher _result;
      // Only the first row is read; DispatcherID is the primary key, so at most one row can match.
      if(_cursor.moveToFirst()) {
        _result = new Dispatcher();
        _result.DispatcherID = _cursor.getInt(_cursorIndexOfDispatcherID);
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.FirstName = null;
        } else {
          _result.FirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.LastName = null;
        } else {
          _result.LastName = _cursor.getString(_cursorIndexOfLastName);
        }
      } else {
        // No matching row gives null, which callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because every column is an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
