/*
 * Implements EvidenceItemDao on a RoomDatabase by turning EvidenceItem objects into rows of the
 * EvidenceItem table and back. insertAll, delete and clearEvidence each run one statement inside
 * their own transaction on the shared database, so a failure part way through leaves the table
 * unchanged. getEvidence and getEvidenceItem acquire a query, run it, copy each column into new
 * EvidenceItem objects, and then close the cursor and release the query in a finally block. The
 * insert binds values by position while reads find columns by name, so both sides must cover the
 * same sixteen columns. Booleans are stored as 1 or 0, and any nonzero value reads back as true.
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
public final class EvidenceItemDao_Impl implements EvidenceItemDao {
  // Every adapter, shared statement, transaction and query in this class runs against this one
  // database, which the constructor receives.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertAll call, binding sixteen parameters
  // for each item.
  private final EntityInsertionAdapter<EvidenceItem> __insertionAdapterOfEvidenceItem;

  // Matches rows on VehicleID alone, so the other fields of the item passed to delete have no
  // effect.
  private final EntityDeletionOrUpdateAdapter<EvidenceItem> __deletionAdapterOfEvidenceItem;

  // Reuses one compiled DELETE statement across calls, so each acquire must be paired with a
  // release.
  private final SharedSQLiteStatement __preparedStmtOfClearEvidence;

  public EvidenceItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvidenceItem = new EntityInsertionAdapter<EvidenceItem>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE, as the interface declares, makes a repeated VehicleID overwrite the earlier
        // row instead of failing the whole list.
        return "INSERT OR REPLACE INTO `EvidenceItem` (`VehicleID`,`SPZ`,`Operator`,`Depot`,`Type`,`TypeE`,`Man`,`Year`,`BMHDID`,`PhotoUrl`,`HasAC`,`HasWifi`,`HasCardPay`,`IsTrain`,`IsMoraviaTrain`,`Name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EvidenceItem value) {
        // Parameter positions 1 to 16 must follow the column order listed in createQuery above.
        // VehicleID is a primitive int, so it is bound directly with no null branch.
        stmt.bindLong(1, value.VehicleID);
        // Each null String is bound as SQL NULL, which lets the read methods restore it as null
        // and not as text.
        if (value.SPZ == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.SPZ);
        }
        if (value.Operator == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Operator);
        }
        if (value.Depot == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Depot);
        }
        if (value.Type == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.Type);
        }
        if (value.TypeE == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.TypeE);
        }
        if (value.Man == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.Man);
        }
        if (value.Year == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.Year);
        }
        // BMHDID is a primitive int and is bound with no null check, like VehicleID.
        stmt.bindLong(9, value.BMHDID);
        if (value.PhotoUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.PhotoUrl);
        }
        final int _tmp;
        // Booleans are stored as integers. For example, HasAC true binds 1 and false binds 0, and
        // the read methods turn any nonzero value back into true.
        _tmp = value.HasAC ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.HasWifi ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.HasCardPay ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.IsTrain ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.IsMoraviaTrain ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        if (value.Name == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.Name);
        }
      }
    };
    this.__deletionAdapterOfEvidenceItem = new EntityDeletionOrUpdateAdapter<EvidenceItem>(__db) {
      @Override
      protected String createQuery() {
        // A row whose VehicleID equals the item's is removed. If no row matches, nothing is
        // deleted and no error is raised.
        return "DELETE FROM `EvidenceItem` WHERE `VehicleID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EvidenceItem value) {
        stmt.bindLong(1, value.VehicleID);
      }
    };
    this.__preparedStmtOfClearEvidence = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row in the table is removed.
        final String _query = "DELETE FROM EvidenceItem";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<EvidenceItem> list) {
    // Checks that the caller is not inside a suspending Room transaction before this blocking
    // write starts its own.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If any row throws, endTransaction runs without
    // setTransactionSuccessful and rolls back every row already inserted. Because of OR REPLACE, a
    // repeated VehicleID does not throw: with the list [A(id 5), B(id 5)], only B remains.
    __db.beginTransaction();
    try {
      // Binds and executes each item of the list in turn. An empty list inserts nothing and the
      // transaction still commits.
      __insertionAdapterOfEvidenceItem.insert(list);
      // This must come after the insert: if the insert throws, this line is skipped and the
      // transaction is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EvidenceItem evidenceItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, and this method ignores that count.
      __deletionAdapterOfEvidenceItem.handle(evidenceItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearEvidence() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in the outer finally, so it
    // is returned even if beginTransaction or the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearEvidence.acquire();
    try {
      __db.beginTransaction();
      try {
        // The number of deleted rows is ignored. An empty table simply deletes zero rows.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearEvidence.release(_stmt);
    }
  }

  @Override
  public List<EvidenceItem> getEvidence() {
    final String _sql = "SELECT * FROM EvidenceItem";
    // The query has no placeholders, so it is acquired with zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, not assumed. A column missing from
      // the result throws here, before any row is read.
      final int _cursorIndexOfVehicleID = CursorUtil.getColumnIndexOrThrow(_cursor, "VehicleID");
      final int _cursorIndexOfSPZ = CursorUtil.getColumnIndexOrThrow(_cursor, "SPZ");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "Operator");
      final int _cursorIndexOfDepot = CursorUtil.getColumnIndexOrThrow(_cursor, "Depot");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfTypeE = CursorUtil.getColumnIndexOrThrow(_cursor, "TypeE");
      final int _cursorIndexOfMan = CursorUtil.getColumnIndexOrThrow(_cursor, "Man");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "Year");
      final int _cursorIndexOfBMHDID = CursorUtil.getColumnIndexOrThrow(_cursor, "BMHDID");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "PhotoUrl");
      final int _cursorIndexOfHasAC = CursorUtil.getColumnIndexOrThrow(_cursor, "HasAC");
      final int _cursorIndexOfHasWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "HasWifi");
      final int _cursorIndexOfHasCardPay = CursorUtil.getColumnIndexOrThrow(_cursor, "HasCardPay");
      final int _cursorIndexOfIsTrain = CursorUtil.getColumnIndexOrThrow(_cursor, "IsTrain");
      final int _cursorIndexOfIsMoraviaTrain = CursorUtil.getColumnIndexOrThrow(_cursor, "IsMoraviaTrain");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      // Sized to the row count in advance. An empty table gives an empty list, never null.
      final List<EvidenceItem> _result = new ArrayList<EvidenceItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EvidenceItem _item;
        _item = new EvidenceItem();
        _item.VehicleID = _cursor.getInt(_cursorIndexOfVehicleID);
        // The isNull check keeps SQL NULL as a Java null and does not read it as a string.
        if (_cursor.isNull(_cursorIndexOfSPZ)) {
          _item.SPZ = null;
        } else {
          _item.SPZ = _cursor.getString(_cursorIndexOfSPZ);
        }
        if (_cursor.isNull(_cursorIndexOfOperator)) {
          _item.Operator = null;
        } else {
          _item.Operator = _cursor.getString(_cursorIndexOfOperator);
        }
        if (_cursor.isNull(_cursorIndexOfDepot)) {
          _item.Depot = null;
        } else {
          _item.Depot = _cursor.getString(_cursorIndexOfDepot);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.Type = null;
        } else {
          _item.Type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfTypeE)) {
          _item.TypeE = null;
        } else {
          _item.TypeE = _cursor.getString(_cursorIndexOfTypeE);
        }
        if (_cursor.isNull(_cursorIndexOfMan)) {
          _item.Man = null;
        } else {
          _item.Man = _cursor.getString(_cursorIndexOfMan);
        }
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _item.Year = null;
        } else {
          _item.Year = _cursor.getString(_cursorIndexOfYear);
        }
        _item.BMHDID = _cursor.getInt(_cursorIndexOfBMHDID);
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _item.PhotoUrl = null;
        } else {
          _item.PhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasAC);
        // Any nonzero stored value counts as true: 1 gives true and 0 gives false.
        _item.HasAC = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasWifi);
        _item.HasWifi = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasCardPay);
        _item.HasCardPay = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsTrain);
        _item.IsTrain = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsMoraviaTrain);
        _item.IsMoraviaTrain = _tmp_4 != 0;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.Name = null;
        } else {
          _item.Name = _cursor.getString(_cursorIndexOfName);
        }
        // Items are appended in the order the cursor returns them. The query has no ORDER BY, so
        // no particular order is requested.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EvidenceItem getEvidenceItem(int vehicleID) {
    // LIMIT 1 means at most one row is read, even if several rows were to match.
    final String _sql = "SELECT * FROM EvidenceItem WHERE VehicleID = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int vehicleID widens to long and fills the single placeholder at position 1.
    _statement.bindLong(_argIndex, vehicleID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVehicleID = CursorUtil.getColumnIndexOrThrow(_cursor, "VehicleID");
      final int _cursorIndexOfSPZ = CursorUtil.getColumnIndexOrThrow(_cursor, "SPZ");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "Operator");
      final int _cursorIndexOfDepot = CursorUtil.getColumnIndexOrThrow(_cursor, "Depot");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfTypeE = CursorUtil.getColumnIndexOrThrow(_cursor, "TypeE");
      final int _cursorIndexOfMan = CursorUtil.getColumnIndexOrThrow(_cursor, "Man");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "Year");
      final int _cursorIndexOfBMHDID = CursorUtil.getColumnIndexOrThrow(_cursor, "BMHDID");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "PhotoUrl");
      final int _cursorIndexOfHasAC = CursorUtil.getColumnIndexOrThrow(_cursor, "HasAC");
      final int _cursorIndexOfHasWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "HasWifi");
      final int _cursorIndexOfHasCardPay = CursorUtil.getColumnIndexOrThrow(_cursor, "HasCardPay");
      final int _cursorIndexOfIsTrain = CursorUtil.getColumnIndexOrThrow(_cursor, "IsTrain");
      final int _cursorIndexOfIsMoraviaTrain = CursorUtil.getColumnIndexOrThrow(_cursor, "IsMoraviaTrain");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final EvidenceItem _result;
      // moveToFirst returns false when no row has this VehicleID. In that case the method returns
      // null, so callers must handle null.
      if(_cursor.moveToFirst()) {
        _result = new EvidenceItem();
        _result.VehicleID = _cursor.getInt(_cursorIndexOfVehicleID);
        if (_cursor.isNull(_cursorIndexOfSPZ)) {
          _result.SPZ = null;
        } else {
          _result.SPZ = _cursor.getString(_cursorIndexOfSPZ);
        }
        if (_cursor.isNull(_cursorIndexOfOperator)) {
          _result.Operator = null;
        } else {
          _result.Operator = _cursor.getString(_cursorIndexOfOperator);
        }
        if (_cursor.isNull(_cursorIndexOfDepot)) {
          _result.Depot = null;
        } else {
          _result.Depot = _cursor.getString(_cursorIndexOfDepot);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.Type = null;
        } else {
          _result.Type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfTypeE)) {
          _result.TypeE = null;
        } else {
          _result.TypeE = _cursor.getString(_cursorIndexOfTypeE);
        }
        if (_cursor.isNull(_cursorIndexOfMan)) {
          _result.Man = null;
        } else {
          _result.Man = _cursor.getString(_cursorIndexOfMan);
        }
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _result.Year = null;
        } else {
          _result.Year = _cursor.getString(_cursorIndexOfYear);
        }
        _result.BMHDID = _cursor.getInt(_cursorIndexOfBMHDID);
        if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
          _result.PhotoUrl = null;
        } else {
          _result.PhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasAC);
        _result.HasAC = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasWifi);
        _result.HasWifi = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasCardPay);
        _result.HasCardPay = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsTrain);
        _result.IsTrain = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsMoraviaTrain);
        _result.IsMoraviaTrain = _tmp_4 != 0;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.Name = null;
        } else {
          _result.Name = _cursor.getString(_cursorIndexOfName);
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

  // Returns an empty list because every mapped field is a primitive, a boolean or a String, and
  // none needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
