/*
 * Implements PhoneNumberDao over a RoomDatabase, running each statement on the calling thread. The
 * constructor builds reusable insert, delete and clear statements that bind the entity's three
 * columns. Each write runs inside a transaction that is marked successful only after its statement
 * returns, so an exception leaves endTransaction to roll it back. Each read builds a query, maps
 * cursor rows to new PhoneNumber objects by column name, and closes the cursor and releases the
 * query in finally.
 */
package cz.solvilia.iris.kordisphonebook;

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
public final class PhoneNumberDao_Impl implements PhoneNumberDao {
  private final RoomDatabase __db;

  // Uses INSERT OR ABORT, so a row whose PhoneNumberID already exists makes the statement throw
  // instead of replacing the row.
  private final EntityInsertionAdapter<PhoneNumber> __insertionAdapterOfPhoneNumber;

  private final EntityDeletionOrUpdateAdapter<PhoneNumber> __deletionAdapterOfPhoneNumber;

  private final SharedSQLiteStatement __preparedStmtOfClearPhoneNumbers;

  public PhoneNumberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhoneNumber = new EntityInsertionAdapter<PhoneNumber>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `PhoneNumber` (`PhoneNumberID`,`Name`,`Number`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PhoneNumber value) {
        // Binding indexes follow the column list in the query: 1 is the ID, 2 is Name and 3 is
        // Number; null strings are bound explicitly as SQL NULL.
        stmt.bindLong(1, value.PhoneNumberID);
        if (value.Name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Name);
        }
        if (value.Number == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Number);
        }
      }
    };
    // Matches rows by PhoneNumberID only, so Name and Number on the passed object play no part in
    // which row is deleted.
    this.__deletionAdapterOfPhoneNumber = new EntityDeletionOrUpdateAdapter<PhoneNumber>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `PhoneNumber` WHERE `PhoneNumberID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PhoneNumber value) {
        stmt.bindLong(1, value.PhoneNumberID);
      }
    };
    // A single shared statement is acquired and released on each call, so the SQL is compiled once
    // and then reused.
    this.__preparedStmtOfClearPhoneNumbers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PhoneNumber";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<PhoneNumber> phoneNumberss) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhoneNumber.insert(phoneNumberss);
      // Reached only if every row inserted without throwing; otherwise endTransaction in finally
      // rolls back the rows already inserted.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(PhoneNumber phoneNumbers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored, so an ID that is not in the table returns without
      // any error.
      __deletionAdapterOfPhoneNumber.handle(phoneNumbers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearPhoneNumbers() {
    __db.assertNotSuspendingTransaction();
    // The outer try releases the statement even when the transaction throws, which lets later
    // calls acquire it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPhoneNumbers.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearPhoneNumbers.release(_stmt);
    }
  }

  @Override
  public List<PhoneNumber> getPhoneNumbers() {
    final String _sql = "SELECT * FROM PhoneNumber";
    // The second argument is the number of bind parameters, which is zero for this query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop, and the lookup throws if a
      // column is missing from the result.
      final int _cursorIndexOfPhoneNumberID = CursorUtil.getColumnIndexOrThrow(_cursor, "PhoneNumberID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
      // The list is presized to the row count, and an empty table yields an empty list rather than
      // null.
      final List<PhoneNumber> _result = new ArrayList<PhoneNumber>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhoneNumber _item;
        _item = new PhoneNumber();
        _item.PhoneNumberID = _cursor.getInt(_cursorIndexOfPhoneNumberID);
        // SQL NULL becomes Java null, overriding the empty-string defaults that PhoneNumber sets.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.Name = null;
        } else {
          _item.Name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _item.Number = null;
        } else {
          _item.Number = _cursor.getString(_cursorIndexOfNumber);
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
  public PhoneNumber getPhoneNumber(String name) {
    final String _sql = "SELECT * FROM PhoneNumber WHERE Name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and Name = NULL matches no row in SQL, so the method then returns
    // null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhoneNumberID = CursorUtil.getColumnIndexOrThrow(_cursor, "PhoneNumberID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "Number");
      final PhoneNumber _result;
      // Only the first matching row is read, so when several rows share a name the others are
      // ignored; when no row matches, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new PhoneNumber();
        _result.PhoneNumberID = _cursor.getInt(_cursorIndexOfPhoneNumberID);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.Name = null;
        } else {
          _result.Name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _result.Number = null;
        } else {
          _result.Number = _cursor.getString(_cursorIndexOfNumber);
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

  // Returns an empty list because every column maps directly to int or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
