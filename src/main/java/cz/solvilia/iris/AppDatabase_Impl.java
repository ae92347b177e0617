/*
 * Connects the app's Room database to SQLite. It builds the open helper, whose delegate creates,
 * drops and validates eight tables at schema version 13. It registers those same eight tables with
 * the invalidation tracker and hands out one lazily built DAO per table group. On a fresh file
 * Room calls createAllTables and then onCreate; on every open, onOpen stores the connection and
 * starts change tracking; when the stored schema needs checking, onValidateSchema compares each
 * expected table layout with the one read from disk. clearAllTables empties every table in a
 * single transaction, then checkpoints and vacuums. Every DAO accessor locks on this instance and
 * passes it to the DAO it builds, so all DAOs share one connection and one tracker.
 */
package cz.solvilia.iris;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cz.solvilia.iris.contactcenters.ContactCenterDao;
import cz.solvilia.iris.contactcenters.ContactCenterDao_Impl;
import cz.solvilia.iris.kordisphonebook.PhoneNumberDao;
import cz.solvilia.iris.kordisphonebook.PhoneNumberDao_Impl;
import cz.solvilia.iris.messages.DispatcherDao;
import cz.solvilia.iris.messages.DispatcherDao_Impl;
import cz.solvilia.iris.models.EvidenceItemDao;
import cz.solvilia.iris.models.EvidenceItemDao_Impl;
import cz.solvilia.iris.models.LineAliasDao;
import cz.solvilia.iris.models.LineAliasDao_Impl;
import cz.solvilia.iris.stops.PostDao;
import cz.solvilia.iris.stops.PostDao_Impl;
import cz.solvilia.iris.stops.StopModeDao;
import cz.solvilia.iris.stops.StopModeDao_Impl;
import cz.solvilia.iris.validators.database.ValidatorDao;
import cz.solvilia.iris.validators.database.ValidatorDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

 /**
  * Concrete database that callers receive wherever an AppDatabase is asked for. It owns the table
  * definitions, the schema check and the cached DAO instances.
  */
 @SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is set at most once by its accessor. It is volatile so that the
  // unlocked fast-path read in the accessor sees a fully constructed DAO published by another
  // thread.
  private volatile PostDao _postDao;

  private volatile EvidenceItemDao _evidenceItemDao;

  private volatile PhoneNumberDao _phoneNumberDao;

  private volatile DispatcherDao _dispatcherDao;

  private volatile LineAliasDao _lineAliasDao;

  private volatile StopModeDao _stopModeDao;

  private volatile ContactCenterDao _contactCenterDao;

  private volatile ValidatorDao _validatorDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate carries schema version 13. The first string passed after it is the identity
    // hash that Room compares with the value stored in room_master_table, and it must stay
    // identical to the literal inserted in createAllTables; otherwise every open would report a
    // schema mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Runs only when the file has no schema yet; IF NOT EXISTS makes a repeat run a no-op. In
        // every table here, primitive fields map to NOT NULL columns and nullable text maps to
        // plain TEXT. Post is keyed by its INTEGER ID.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Post` (`ID` INTEGER NOT NULL, `IsPublic` INTEGER NOT NULL, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `Name` TEXT, `PostID` INTEGER NOT NULL, `StopID` INTEGER NOT NULL, `LineList` TEXT, `Mode` TEXT, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `EvidenceItem` (`VehicleID` INTEGER NOT NULL, `SPZ` TEXT, `Operator` TEXT, `Depot` TEXT, `Type` TEXT, `TypeE` TEXT, `Man` TEXT, `Year` TEXT, `BMHDID` INTEGER NOT NULL, `PhotoUrl` TEXT, `HasAC` INTEGER NOT NULL, `HasWifi` INTEGER NOT NULL, `HasCardPay` INTEGER NOT NULL, `IsTrain` INTEGER NOT NULL, `IsMoraviaTrain` INTEGER NOT NULL, `Name` TEXT, PRIMARY KEY(`VehicleID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PhoneNumber` (`PhoneNumberID` INTEGER NOT NULL, `Name` TEXT, `Number` TEXT, PRIMARY KEY(`PhoneNumberID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Dispatcher` (`DispatcherID` INTEGER NOT NULL, `FirstName` TEXT, `LastName` TEXT, PRIMARY KEY(`DispatcherID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `LineAlias` (`LineId` INTEGER NOT NULL, `LineName` TEXT, `Color` TEXT, `TextColor` TEXT, `ColorCode` INTEGER NOT NULL, `TextColorCode` INTEGER NOT NULL, PRIMARY KEY(`LineId`))");
        // StopMode, ContactCenterEntity and Validator use a TEXT NOT NULL primary key instead of
        // an INTEGER one, so their rows are identified by string codes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `StopMode` (`Code` TEXT NOT NULL, `Description` TEXT, `DescriptionEn` TEXT, PRIMARY KEY(`Code`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ContactCenterEntity` (`Id` TEXT NOT NULL, `Name` TEXT, `LocationCS` TEXT, `LocationEN` TEXT, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `IsExternal` INTEGER NOT NULL, `Monday` TEXT, `Tuesday` TEXT, `Wednesday` TEXT, `Thursday` TEXT, `Friday` TEXT, `Saturday` TEXT, `Sunday` TEXT, `PaymentCash` INTEGER NOT NULL, `PaymentCard` INTEGER NOT NULL, `SellsCardCarriers` INTEGER NOT NULL, `SellsChipCarriers` INTEGER NOT NULL, `SellsUniversalTickets` INTEGER NOT NULL, `SellsAdditionalAssortment` INTEGER NOT NULL, `FinePayment` INTEGER NOT NULL, `WheelchairAccess` INTEGER NOT NULL, `PhotoUrl` TEXT, PRIMARY KEY(`Id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Validator` (`Id` TEXT NOT NULL, `Name` TEXT, `Description` TEXT, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, PRIMARY KEY(`Id`))");
        // room_master_table holds a single row with id 42 carrying the identity hash; INSERT OR
        // REPLACE keeps it to that one row. Later opens read it to detect a schema change that has
        // no matching migration.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8da2a635c11a8d327ed4c7acf445106c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Post`");
        db.execSQL("DROP TABLE IF EXISTS `EvidenceItem`");
        db.execSQL("DROP TABLE IF EXISTS `PhoneNumber`");
        db.execSQL("DROP TABLE IF EXISTS `Dispatcher`");
        db.execSQL("DROP TABLE IF EXISTS `LineAlias`");
        db.execSQL("DROP TABLE IF EXISTS `StopMode`");
        db.execSQL("DROP TABLE IF EXISTS `ContactCenterEntity`");
        db.execSQL("DROP TABLE IF EXISTS `Validator`");
        // mCallbacks stays null when no callback was added on the builder, so the null check is
        // required before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection must be stored and the invalidation tracker initialized before the user
        // onOpen callbacks run, so that any writes those callbacks make are already tracked.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes FTS content-sync triggers before migrations run. No FTS tables are declared in
        // this schema.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The map capacity of 9 equals Post's column count.
        final HashMap<String, TableInfo.Column> _columnsPost = new HashMap<String, TableInfo.Column>(9);
        // Column arguments are name, declared type, not-null flag, primary key position and
        // default value. A position of 1 marks the first key column and 0 a non-key column, so
        // here ID is INTEGER, NOT NULL and the sole key.
        _columnsPost.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("IsPublic", new TableInfo.Column("IsPublic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("PostID", new TableInfo.Column("PostID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("StopID", new TableInfo.Column("StopID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("LineList", new TableInfo.Column("LineList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("Mode", new TableInfo.Column("Mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets mean no foreign keys or indices are declared for Post, which is
        // consistent with the CREATE statement above.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPost = new TableInfo("Post", _columnsPost, _foreignKeysPost, _indicesPost);
        // Reads the table as it actually exists in the open file, so a file written by an older
        // schema shows its old columns here.
        final TableInfo _existingPost = TableInfo.read(db, "Post");
        if (!_infoPost.equals(_existingPost)) {
          // The mismatch message pairs the table name with its entity class, then dumps both
          // TableInfo objects so the differing column is visible.
          return new RoomOpenHelper.ValidationResult(false, "Post(cz.solvilia.iris.stops.Post).\n"
                  + " Expected:\n" + _infoPost + "\n"
                  + " Found:\n" + _existingPost);
        }
        // EvidenceItem expects 16 columns. BMHDID and the Has and Is flags are INTEGER NOT NULL,
        // while every text column, including PhotoUrl and Name, is nullable.
        final HashMap<String, TableInfo.Column> _columnsEvidenceItem = new HashMap<String, TableInfo.Column>(16);
        _columnsEvidenceItem.put("VehicleID", new TableInfo.Column("VehicleID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("SPZ", new TableInfo.Column("SPZ", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("Operator", new TableInfo.Column("Operator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("Depot", new TableInfo.Column("Depot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("Type", new TableInfo.Column("Type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("TypeE", new TableInfo.Column("TypeE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("Man", new TableInfo.Column("Man", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("Year", new TableInfo.Column("Year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("BMHDID", new TableInfo.Column("BMHDID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("PhotoUrl", new TableInfo.Column("PhotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("HasAC", new TableInfo.Column("HasAC", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("HasWifi", new TableInfo.Column("HasWifi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("HasCardPay", new TableInfo.Column("HasCardPay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("IsTrain", new TableInfo.Column("IsTrain", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("IsMoraviaTrain", new TableInfo.Column("IsMoraviaTrain", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvidenceItem.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvidenceItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvidenceItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvidenceItem = new TableInfo("EvidenceItem", _columnsEvidenceItem, _foreignKeysEvidenceItem, _indicesEvidenceItem);
        final TableInfo _existingEvidenceItem = TableInfo.read(db, "EvidenceItem");
        if (!_infoEvidenceItem.equals(_existingEvidenceItem)) {
          return new RoomOpenHelper.ValidationResult(false, "EvidenceItem(cz.solvilia.iris.models.EvidenceItem).\n"
                  + " Expected:\n" + _infoEvidenceItem + "\n"
                  + " Found:\n" + _existingEvidenceItem);
        }
        // PhoneNumber expects 3 columns, with PhoneNumberID as its only key column.
        final HashMap<String, TableInfo.Column> _columnsPhoneNumber = new HashMap<String, TableInfo.Column>(3);
        _columnsPhoneNumber.put("PhoneNumberID", new TableInfo.Column("PhoneNumberID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoneNumber.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoneNumber.put("Number", new TableInfo.Column("Number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhoneNumber = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhoneNumber = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhoneNumber = new TableInfo("PhoneNumber", _columnsPhoneNumber, _foreignKeysPhoneNumber, _indicesPhoneNumber);
        final TableInfo _existingPhoneNumber = TableInfo.read(db, "PhoneNumber");
        if (!_infoPhoneNumber.equals(_existingPhoneNumber)) {
          return new RoomOpenHelper.ValidationResult(false, "PhoneNumber(cz.solvilia.iris.kordisphonebook.PhoneNumber).\n"
                  + " Expected:\n" + _infoPhoneNumber + "\n"
                  + " Found:\n" + _existingPhoneNumber);
        }
        // Dispatcher mirrors PhoneNumber's shape: one INTEGER key followed by two nullable text
        // columns.
        final HashMap<String, TableInfo.Column> _columnsDispatcher = new HashMap<String, TableInfo.Column>(3);
        _columnsDispatcher.put("DispatcherID", new TableInfo.Column("DispatcherID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDispatcher.put("FirstName", new TableInfo.Column("FirstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDispatcher.put("LastName", new TableInfo.Column("LastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDispatcher = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDispatcher = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDispatcher = new TableInfo("Dispatcher", _columnsDispatcher, _foreignKeysDispatcher, _indicesDispatcher);
        final TableInfo _existingDispatcher = TableInfo.read(db, "Dispatcher");
        if (!_infoDispatcher.equals(_existingDispatcher)) {
          return new RoomOpenHelper.ValidationResult(false, "Dispatcher(cz.solvilia.iris.messages.Dispatcher).\n"
                  + " Expected:\n" + _infoDispatcher + "\n"
                  + " Found:\n" + _existingDispatcher);
        }
        // LineAlias stores each color both as nullable text and as an INTEGER NOT NULL code, so
        // both forms must be present for validation to pass.
        final HashMap<String, TableInfo.Column> _columnsLineAlias = new HashMap<String, TableInfo.Column>(6);
        _columnsLineAlias.put("LineId", new TableInfo.Column("LineId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLineAlias.put("LineName", new TableInfo.Column("LineName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLineAlias.put("Color", new TableInfo.Column("Color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLineAlias.put("TextColor", new TableInfo.Column("TextColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLineAlias.put("ColorCode", new TableInfo.Column("ColorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLineAlias.put("TextColorCode", new TableInfo.Column("TextColorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLineAlias = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLineAlias = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLineAlias = new TableInfo("LineAlias", _columnsLineAlias, _foreignKeysLineAlias, _indicesLineAlias);
        final TableInfo _existingLineAlias = TableInfo.read(db, "LineAlias");
        if (!_infoLineAlias.equals(_existingLineAlias)) {
          return new RoomOpenHelper.ValidationResult(false, "LineAlias(cz.solvilia.iris.models.LineAlias).\n"
                  + " Expected:\n" + _infoLineAlias + "\n"
                  + " Found:\n" + _existingLineAlias);
        }
        final HashMap<String, TableInfo.Column> _columnsStopMode = new HashMap<String, TableInfo.Column>(3);
        // StopMode's key is a TEXT column marked not-null with key position 1, matching `Code`
        // TEXT NOT NULL in createAllTables.
        _columnsStopMode.put("Code", new TableInfo.Column("Code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopMode.put("Description", new TableInfo.Column("Description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopMode.put("DescriptionEn", new TableInfo.Column("DescriptionEn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStopMode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStopMode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStopMode = new TableInfo("StopMode", _columnsStopMode, _foreignKeysStopMode, _indicesStopMode);
        final TableInfo _existingStopMode = TableInfo.read(db, "StopMode");
        if (!_infoStopMode.equals(_existingStopMode)) {
          return new RoomOpenHelper.ValidationResult(false, "StopMode(cz.solvilia.iris.stops.StopMode).\n"
                  + " Expected:\n" + _infoStopMode + "\n"
                  + " Found:\n" + _existingStopMode);
        }
        // ContactCenterEntity is the widest table, with 23 columns: one nullable text column for
        // each weekday, plus INTEGER NOT NULL flags for payment options, sales and accessibility.
        final HashMap<String, TableInfo.Column> _columnsContactCenterEntity = new HashMap<String, TableInfo.Column>(23);
        _columnsContactCenterEntity.put("Id", new TableInfo.Column("Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("LocationCS", new TableInfo.Column("LocationCS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("LocationEN", new TableInfo.Column("LocationEN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("IsExternal", new TableInfo.Column("IsExternal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("Monday", new TableInfo.Column("Monday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("Tuesday", new TableInfo.Column("Tuesday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("Wednesday", new TableInfo.Column("Wednesday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("Thursday", new TableInfo.Column("Thursday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("Friday", new TableInfo.Column("Friday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("Saturday", new TableInfo.Column("Saturday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("Sunday", new TableInfo.Column("Sunday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("PaymentCash", new TableInfo.Column("PaymentCash", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("PaymentCard", new TableInfo.Column("PaymentCard", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("SellsCardCarriers", new TableInfo.Column("SellsCardCarriers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("SellsChipCarriers", new TableInfo.Column("SellsChipCarriers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("SellsUniversalTickets", new TableInfo.Column("SellsUniversalTickets", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("SellsAdditionalAssortment", new TableInfo.Column("SellsAdditionalAssortment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("FinePayment", new TableInfo.Column("FinePayment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("WheelchairAccess", new TableInfo.Column("WheelchairAccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactCenterEntity.put("PhotoUrl", new TableInfo.Column("PhotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactCenterEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactCenterEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactCenterEntity = new TableInfo("ContactCenterEntity", _columnsContactCenterEntity, _foreignKeysContactCenterEntity, _indicesContactCenterEntity);
        final TableInfo _existingContactCenterEntity = TableInfo.read(db, "ContactCenterEntity");
        if (!_infoContactCenterEntity.equals(_existingContactCenterEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ContactCenterEntity(cz.solvilia.iris.contactcenters.ContactCenterEntity).\n"
                  + " Expected:\n" + _infoContactCenterEntity + "\n"
                  + " Found:\n" + _existingContactCenterEntity);
        }
        // Validator expects 5 columns, keyed by a text Id, with non-null latitude and longitude.
        final HashMap<String, TableInfo.Column> _columnsValidator = new HashMap<String, TableInfo.Column>(5);
        _columnsValidator.put("Id", new TableInfo.Column("Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidator.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidator.put("Description", new TableInfo.Column("Description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidator.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidator.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysValidator = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesValidator = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoValidator = new TableInfo("Validator", _columnsValidator, _foreignKeysValidator, _indicesValidator);
        final TableInfo _existingValidator = TableInfo.read(db, "Validator");
        if (!_infoValidator.equals(_existingValidator)) {
          return new RoomOpenHelper.ValidationResult(false, "Validator(cz.solvilia.iris.validators.database.Validator).\n"
                  + " Expected:\n" + _infoValidator + "\n"
                  + " Found:\n" + _existingValidator);
        }
        // Reached only when all eight tables matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8da2a635c11a8d327ed4c7acf445106c", "b9bb6be5897769e4dde558d9157cc873");
    // config.name is the database file name; a null name makes SupportSQLiteOpenHelper open an
    // in-memory database. The callback built above receives the create, open and migrate events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory supplied through the configuration decides which SQLite implementation backs the
    // helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Post","EvidenceItem","PhoneNumber","Dispatcher","LineAlias","StopMode","ContactCenterEntity","Validator");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // The writable database is fetched before the try block, so a failure to open it skips both
    // the transaction and the cleanup in finally.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Running all eight deletes in one transaction makes the clear all-or-nothing: if any DELETE
      // throws, setTransactionSuccessful is never reached and endTransaction rolls the whole set
      // back.
      super.beginTransaction();
      // No foreign keys link these tables, so the order of the deletes does not matter.
      _db.execSQL("DELETE FROM `Post`");
      _db.execSQL("DELETE FROM `EvidenceItem`");
      _db.execSQL("DELETE FROM `PhoneNumber`");
      _db.execSQL("DELETE FROM `Dispatcher`");
      _db.execSQL("DELETE FROM `LineAlias`");
      _db.execSQL("DELETE FROM `StopMode`");
      _db.execSQL("DELETE FROM `ContactCenterEntity`");
      _db.execSQL("DELETE FROM `Validator`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally releases it even after a failed DELETE; once the
      // outermost transaction ends, RoomDatabase lets the invalidation tracker pick up the changed
      // tables.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file. The returned cursor is
      // closed right away because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction; otherwise it rebuilds the file to release the space freed by the
      // deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PostDao.class, PostDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EvidenceItemDao.class, EvidenceItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PhoneNumberDao.class, PhoneNumberDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DispatcherDao.class, DispatcherDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LineAliasDao.class, LineAliasDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StopModeDao.class, StopModeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactCenterDao.class, ContactCenterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ValidatorDao.class, ValidatorDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public PostDao postDao() {
    if (_postDao != null) {
      return _postDao;
    } else {
      synchronized(this) {
        if(_postDao == null) {
          _postDao = new PostDao_Impl(this);
        }
        return _postDao;
      }
    }
  }

  @Override
  public EvidenceItemDao evidenceItemDao() {
    if (_evidenceItemDao != null) {
      return _evidenceItemDao;
    } else {
      synchronized(this) {
        if(_evidenceItemDao == null) {
          _evidenceItemDao = new EvidenceItemDao_Impl(this);
        }
        return _evidenceItemDao;
      }
    }
  }

  @Override
  public PhoneNumberDao phoneNumberDao() {
    if (_phoneNumberDao != null) {
      return _phoneNumberDao;
    } else {
      synchronized(this) {
        if(_phoneNumberDao == null) {
          _phoneNumberDao = new PhoneNumberDao_Impl(this);
        }
        return _phoneNumberDao;
      }
    }
  }

  @Override
  public DispatcherDao dispatcherDao() {
    if (_dispatcherDao != null) {
      return _dispatcherDao;
    } else {
      synchronized(this) {
        if(_dispatcherDao == null) {
          _dispatcherDao = new DispatcherDao_Impl(this);
        }
        return _dispatcherDao;
      }
    }
  }

  @Override
  public LineAliasDao lineAliasDao() {
    if (_lineAliasDao != null) {
      return _lineAliasDao;
    } else {
      synchronized(this) {
        if(_lineAliasDao == null) {
          _lineAliasDao = new LineAliasDao_Impl(this);
        }
        return _lineAliasDao;
      }
    }
  }

  @Override
  public StopModeDao stopModeDao() {
    if (_stopModeDao != null) {
      return _stopModeDao;
    } else {
      synchronized(this) {
        if(_stopModeDao == null) {
          _stopModeDao = new StopModeDao_Impl(this);
        }
        return _stopModeDao;
      }
    }
  }

  @Override
  public ContactCenterDao contactCenterDao() {
    if (_contactCenterDao != null) {
      return _contactCenterDao;
    } else {
      synchronized(this) {
        if(_contactCenterDao == null) {
          _contactCenterDao = new ContactCenterDao_Impl(this);
        }
        return _contactCenterDao;
      }
    }
  }

  @Override
  public ValidatorDao validatorDao() {
    if (_validatorDao != null) {
      return _validatorDao;
    } else {
      synchronized(this) {
        if(_validatorDao == null) {
          _validatorDao = new ValidatorDao_Impl(this);
        }
        return _validatorDao;
      }
    }
  }
}
