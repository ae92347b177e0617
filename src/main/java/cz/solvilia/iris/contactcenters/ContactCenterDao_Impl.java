/*
 * Implements the contact center DAO on a Room database by turning each call into SQL against the
 * ContactCenterEntity table. The constructor builds three reusable statement holders: an
 * insert-or-replace adapter, a delete-by-Id adapter and a shared clear-all statement. The write
 * methods run these inside their own transaction on the shared database. The two read methods bind
 * their query, walk the cursor and map each row into a new ContactCenterEntity, turning SQL NULL
 * into null strings and 0/1 integers into booleans. Every method first checks that it isn't
 * running inside a suspending transaction, and every statement or cursor it takes is handed back
 * in a finally block.
 */
package cz.solvilia.iris.contactcenters;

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
public final class ContactCenterDao_Impl implements ContactCenterDao {
  /**
   * Database that every statement here is compiled against and every transaction is opened on; the
   * three holders below are also built with it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insertAll for each row of every batch.
   */
  private final EntityInsertionAdapter<ContactCenterEntity> __insertionAdapterOfContactCenterEntity;

  /**
   * Used only by delete; despite the adapter type, the only SQL it runs is the DELETE below.
   */
  private final EntityDeletionOrUpdateAdapter<ContactCenterEntity> __deletionAdapterOfContactCenterEntity;

  /**
   * Holds one compiled DELETE of the whole table, which clearContactCenters borrows with acquire
   * and must return with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearContactCenters;

  public ContactCenterDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The bind below fills the 23 placeholders of the insert from one entity, and the adapter runs
    // it once for each entity it is given.
    this.__insertionAdapterOfContactCenterEntity = new EntityInsertionAdapter<ContactCenterEntity>(__db) {
      @Override
      protected String createQuery() {
        // Placeholders 1 to 23 follow this column list, so the bind indices below must move with
        // any change to it. OR REPLACE, as the interface declares, makes a duplicate Id replace
        // the existing row.
        return "INSERT OR REPLACE INTO `ContactCenterEntity` (`Id`,`Name`,`LocationCS`,`LocationEN`,`Latitude`,`Longitude`,`IsExternal`,`Monday`,`Tuesday`,`Wednesday`,`Thursday`,`Friday`,`Saturday`,`Sunday`,`PaymentCash`,`PaymentCard`,`SellsCardCarriers`,`SellsChipCarriers`,`SellsUniversalTickets`,`SellsAdditionalAssortment`,`FinePayment`,`WheelchairAccess`,`PhotoUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final ContactCenterEntity value) {
        // Each nullable String column follows this pattern: a null field binds SQL NULL, and
        // anything else binds its text at the position matching the column list.
        if (value.Id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.Id);
        }
        if (value.Name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Name);
        }
        if (value.LocationCS == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.LocationCS);
        }
        if (value.LocationEN == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.LocationEN);
        }
        // Doubles bind directly with no null case, because the fields are primitives.
        stmt.bindDouble(5, value.Latitude);
        stmt.bindDouble(6, value.Longitude);
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false. The readers below turn any nonzero
        // value back into true, so a stored 2 would also read as true.
        _tmp = value.IsExternal ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.Monday == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.Monday);
        }
        if (value.Tuesday == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.Tuesday);
        }
        if (value.Wednesday == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.Wednesday);
        }
        if (value.Thursday == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.Thursday);
        }
        if (value.Friday == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.Friday);
        }
        if (value.Saturday == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.Saturday);
        }
        if (value.Sunday == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.Sunday);
        }
        // The eight service flags at positions 15 to 22 use the same 1/0 encoding as IsExternal.
        final int _tmp_1;
        _tmp_1 = value.PaymentCash ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.PaymentCard ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.SellsCardCarriers ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.SellsChipCarriers ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.SellsUniversalTickets ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.SellsAdditionalAssortment ? 1 : 0;
        stmt.bindLong(20, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.FinePayment ? 1 : 0;
        stmt.bindLong(21, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.WheelchairAccess ? 1 : 0;
        stmt.bindLong(22, _tmp_8);
        // PhotoUrl is last, at position 23; a new column must be added both to the column list and
        // to this bind, at matching positions.
        if (value.PhotoUrl == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.PhotoUrl);
        }
      }
    };
    // The delete statement matches on Id alone, so an entity with a matching Id but stale other
    // fields still deletes the stored row.
    this.__deletionAdapterOfContactCenterEntity = new EntityDeletionOrUpdateAdapter<ContactCenterEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `ContactCenterEntity` WHERE `Id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final ContactCenterEntity value) {
        // A null Id binds NULL, and "Id = NULL" is never true in SQL, so such an entity deletes
        // nothing instead of failing.
        if (value.Id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.Id);
        }
      }
    };
    // The query has no placeholders, so the one compiled instance can be reused across calls
    // without rebinding.
    this.__preparedStmtOfClearContactCenters = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ContactCenterEntity";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ContactCenterEntity> contactCenters) {
    // Fails fast if the calling thread is inside a suspending Room transaction, which these
    // blocking calls must not join; every method here starts with this check before touching the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction. If any row fails, for example a null Id, the
      // exception skips setTransactionSuccessful and endTransaction rolls back every row of the
      // batch. An empty list commits nothing.
      __insertionAdapterOfContactCenterEntity.insert(contactCenters);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed on every path; it commits only
      // when the transaction was marked successful.
      __db.endTransaction();
    }
  }

  /**
   * Deletes by primary key in its own transaction. The row count is dropped, so callers can't tell
   * whether a row existed: deleting an Id that isn't in the table commits an empty change and
   * returns normally.
   */
  @Override
  public void delete(final ContactCenterEntity contactCenter) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's Id into the delete statement and executes it once.
      __deletionAdapterOfContactCenterEntity.handle(contactCenter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row in one transaction; the table itself stays.
   */
  @Override
  public void clearContactCenters() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and released in the outermost finally,
    // so it goes back to the holder even if beginTransaction or the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearContactCenters.acquire();
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows removed, which this method ignores; on an
        // empty table it removes 0 and still commits.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearContactCenters.release(_stmt);
    }
  }

  /**
   * Returns every stored row as a new list, in whatever order SQLite yields them because the query
   * has no ORDER BY; an empty table gives an empty list, never null.
   */
  @Override
  public List<ContactCenterEntity> getContactCenters() {
    final String _sql = "SELECT * FROM ContactCenterEntity";
    // acquire takes a pooled query object sized for zero arguments, which the finally block
    // releases once the cursor is finished.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory, and null passes no cancellation
    // signal, so rows are read straight from the live cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * doesn't matter; a missing column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfLocationCS = CursorUtil.getColumnIndexOrThrow(_cursor, "LocationCS");
      final int _cursorIndexOfLocationEN = CursorUtil.getColumnIndexOrThrow(_cursor, "LocationEN");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Longitude");
      final int _cursorIndexOfIsExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternal");
      final int _cursorIndexOfMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "Monday");
      final int _cursorIndexOfTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "Tuesday");
      final int _cursorIndexOfWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "Wednesday");
      final int _cursorIndexOfThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "Thursday");
      final int _cursorIndexOfFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "Friday");
      final int _cursorIndexOfSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "Saturday");
      final int _cursorIndexOfSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "Sunday");
      final int _cursorIndexOfPaymentCash = CursorUtil.getColumnIndexOrThrow(_cursor, "PaymentCash");
      final int _cursorIndexOfPaymentCard = CursorUtil.getColumnIndexOrThrow(_cursor, "PaymentCard");
      final int _cursorIndexOfSellsCardCarriers = CursorUtil.getColumnIndexOrThrow(_cursor, "SellsCardCarriers");
      final int _cursorIndexOfSellsChipCarriers = CursorUtil.getColumnIndexOrThrow(_cursor, "SellsChipCarriers");
      final int _cursorIndexOfSellsUniversalTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "SellsUniversalTickets");
      final int _cursorIndexOfSellsAdditionalAssortment = CursorUtil.getColumnIndexOrThrow(_cursor, "SellsAdditionalAssortment");
      final int _cursorIndexOfFinePayment = CursorUtil.getColumnIndexOrThrow(_cursor, "FinePayment");
      final int _cursorIndexOfWheelchairAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "WheelchairAccess");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "PhotoUrl");
      // Presizing to the cursor's row count avoids regrowth while the loop appends one entity per
      // row.
      final List<ContactCenterEntity> _result = new ArrayList<ContactCenterEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactCenterEntity _item;
        _item = new ContactCenterEntity();
        // Nullable strings mirror the insert side: SQL NULL becomes a null field, and anything
        // else becomes its text.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.Id = null;
        } else {
          _item.Id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.Name = null;
        } else {
          _item.Name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfLocationCS)) {
          _item.LocationCS = null;
        } else {
          _item.LocationCS = _cursor.getString(_cursorIndexOfLocationCS);
        }
        if (_cursor.isNull(_cursorIndexOfLocationEN)) {
          _item.LocationEN = null;
        } else {
          _item.LocationEN = _cursor.getString(_cursorIndexOfLocationEN);
        }
        // There is no isNull check for the doubles or for the flag integers below, so these
        // primitives take whatever the cursor returns for a NULL cell.
        _item.Latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.Longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsExternal);
        // Nonzero means true, which undoes the 1/0 encoding used on insert.
        _item.IsExternal = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfMonday)) {
          _item.Monday = null;
        } else {
          _item.Monday = _cursor.getString(_cursorIndexOfMonday);
        }
        if (_cursor.isNull(_cursorIndexOfTuesday)) {
          _item.Tuesday = null;
        } else {
          _item.Tuesday = _cursor.getString(_cursorIndexOfTuesday);
        }
        if (_cursor.isNull(_cursorIndexOfWednesday)) {
          _item.Wednesday = null;
        } else {
          _item.Wednesday = _cursor.getString(_cursorIndexOfWednesday);
        }
        if (_cursor.isNull(_cursorIndexOfThursday)) {
          _item.Thursday = null;
        } else {
          _item.Thursday = _cursor.getString(_cursorIndexOfThursday);
        }
        if (_cursor.isNull(_cursorIndexOfFriday)) {
          _item.Friday = null;
        } else {
          _item.Friday = _cursor.getString(_cursorIndexOfFriday);
        }
        if (_cursor.isNull(_cursorIndexOfSaturday)) {
          _item.Saturday = null;
        } else {
          _item.Saturday = _cursor.getString(_cursorIndexOfSaturday);
        }
        if (_cursor.isNull(_cursorIndexOfSunday)) {
          _item.Sunday = null;
        } else {
          _item.Sunday = _cursor.getString(_cursorIndexOfSunday);
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPaymentCash);
        _item.PaymentCash = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPaymentCard);
        _item.PaymentCard = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSellsCardCarriers);
        _item.SellsCardCarriers = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSellsChipCarriers);
        _item.SellsChipCarriers = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSellsUniversalTickets);
        _item.SellsUniversalTickets = _tmp_5 != 0;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfSellsAdditionalAssortment);
        _item.SellsAdditionalAssortment = _tmp_6 != 0;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfFinePayment);
        _item.FinePayment = _tmp_7 != 0;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfWheelchairAccess);
        _item.WheelchairAccess = _tmp_8 != 0;
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _item.PhotoUrl = null;
        } else {
          _item.PhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, on success and on exception alike.
      // The returned list holds only plain objects, so nothing depends on the cursor afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by primary key and returns null when none matches. A null id binds SQL NULL,
   * and "Id = NULL" matches no row, so getContactCenter(null) returns null.
   */
  @Override
  public ContactCenterEntity getContactCenter(final String id) {
    // LIMIT 1 stops after the first match; because Id is the primary key, at most one row can
    // match anyway.
    final String _sql = "SELECT * FROM ContactCenterEntity WHERE Id = ? LIMIT 1";
    // One argument slot is reserved and filled at index 1 below, because bind positions start at
    // 1, not 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfLocationCS = CursorUtil.getColumnIndexOrThrow(_cursor, "LocationCS");
      final int _cursorIndexOfLocationEN = CursorUtil.getColumnIndexOrThrow(_cursor, "LocationEN");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Longitude");
      final int _cursorIndexOfIsExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "IsExternal");
      final int _cursorIndexOfMonday = CursorUtil.getColumnIndexOrThrow(_cursor, "Monday");
      final int _cursorIndexOfTuesday = CursorUtil.getColumnIndexOrThrow(_cursor, "Tuesday");
      final int _cursorIndexOfWednesday = CursorUtil.getColumnIndexOrThrow(_cursor, "Wednesday");
      final int _cursorIndexOfThursday = CursorUtil.getColumnIndexOrThrow(_cursor, "Thursday");
      final int _cursorIndexOfFriday = CursorUtil.getColumnIndexOrThrow(_cursor, "Friday");
      final int _cursorIndexOfSaturday = CursorUtil.getColumnIndexOrThrow(_cursor, "Saturday");
      final int _cursorIndexOfSunday = CursorUtil.getColumnIndexOrThrow(_cursor, "Sunday");
      final int _cursorIndexOfPaymentCash = CursorUtil.getColumnIndexOrThrow(_cursor, "PaymentCash");
      final int _cursorIndexOfPaymentCard = CursorUtil.getColumnIndexOrThrow(_cursor, "PaymentCard");
      final int _cursorIndexOfSellsCardCarriers = CursorUtil.getColumnIndexOrThrow(_cursor, "SellsCardCarriers");
      final int _cursorIndexOfSellsChipCarriers = CursorUtil.getColumnIndexOrThrow(_cursor, "SellsChipCarriers");
      final int _cursorIndexOfSellsUniversalTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "SellsUniversalTickets");
      final int _cursorIndexOfSellsAdditionalAssortment = CursorUtil.getColumnIndexOrThrow(_cursor, "SellsAdditionalAssortment");
      final int _cursorIndexOfFinePayment = CursorUtil.getColumnIndexOrThrow(_cursor, "FinePayment");
      final int _cursorIndexOfWheelchairAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "WheelchairAccess");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "PhotoUrl");
      final ContactCenterEntity _result;
      // moveToFirst is false on an empty result, which leads to the null return below instead of
      // an empty entity.
      if (_cursor.moveToFirst()) {
        _result = new ContactCenterEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.Id = null;
        } else {
          _result.Id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.Name = null;
        } else {
          _result.Name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfLocationCS)) {
          _result.LocationCS = null;
        } else {
          _result.LocationCS = _cursor.getString(_cursorIndexOfLocationCS);
        }
        if (_cursor.isNull(_cursorIndexOfLocationEN)) {
          _result.LocationEN = null;
        } else {
          _result.LocationEN = _cursor.getString(_cursorIndexOfLocationEN);
        }
        // These are the same primitive reads as in the list query: there is no NULL check, and
        // flags decode as nonzero meaning true.
        _result.Latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.Longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsExternal);
        _result.IsExternal = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfMonday)) {
          _result.Monday = null;
        } else {
          _result.Monday = _cursor.getString(_cursorIndexOfMonday);
        }
        if (_cursor.isNull(_cursorIndexOfTuesday)) {
          _result.Tuesday = null;
        } else {
          _result.Tuesday = _cursor.getString(_cursorIndexOfTuesday);
        }
        if (_cursor.isNull(_cursorIndexOfWednesday)) {
          _result.Wednesday = null;
        } else {
          _result.Wednesday = _cursor.getString(_cursorIndexOfWednesday);
        }
        if (_cursor.isNull(_cursorIndexOfThursday)) {
          _result.Thursday = null;
        } else {
          _result.Thursday = _cursor.getString(_cursorIndexOfThursday);
        }
        if (_cursor.isNull(_cursorIndexOfFriday)) {
          _result.Friday = null;
        } else {
          _result.Friday = _cursor.getString(_cursorIndexOfFriday);
        }
        if (_cursor.isNull(_cursorIndexOfSaturday)) {
          _result.Saturday = null;
        } else {
          _result.Saturday = _cursor.getString(_cursorIndexOfSaturday);
        }
        if (_cursor.isNull(_cursorIndexOfSunday)) {
          _result.Sunday = null;
        } else {
          _result.Sunday = _cursor.getString(_cursorIndexOfSunday);
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPaymentCash);
        _result.PaymentCash = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPaymentCard);
        _result.PaymentCard = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSellsCardCarriers);
        _result.SellsCardCarriers = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSellsChipCarriers);
        _result.SellsChipCarriers = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSellsUniversalTickets);
        _result.SellsUniversalTickets = _tmp_5 != 0;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfSellsAdditionalAssortment);
        _result.SellsAdditionalAssortment = _tmp_6 != 0;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfFinePayment);
        _result.FinePayment = _tmp_7 != 0;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfWheelchairAccess);
        _result.WheelchairAccess = _tmp_8 != 0;
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _result.PhotoUrl = null;
        } else {
          _result.PhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Uses the same cleanup order as the list query, and it runs whether or not a row was found.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that no type converters are needed, since every field is bound directly as a string,
   * double or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
