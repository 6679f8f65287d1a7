/*
 * Builds and opens the SQLite database behind QuickMessageDB at schema version 1. createOpenHelper
 * wires in a delegate that creates the quickMessages table and Room's master table on first open,
 * and drops the quickMessages table on destructive migration. On each open, the delegate checks
 * that the on-disk table matches the expected columns. onOpen records the opened database and
 * starts the invalidation tracker, which watches quickMessages. Callers reach the data through one
 * lazily built QuickMessageDAO_Impl, and clearAllTables empties the table and compacts the file.
 */
package com.welvelin.nocontactwhatsupmessage.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class QuickMessageDB_Impl extends QuickMessageDB {
  /**
   * volatile makes a fully constructed DAO visible to other threads when it is read without the
   * lock in quickMessageDAO.
   */
  private volatile QuickMessageDAO _quickMessageDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets the schema version. RoomOpenHelper compares the hash strings passed after
    // the delegate with the one stored in room_master_table to detect a file whose schema differs
    // from this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // fullPhoneNumber is the primary key, which is what makes the DAO's replace and delete
        // work per number. The column name group is backtick-quoted because it is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quickMessages` (`uid` INTEGER NOT NULL, `phoneNumber` TEXT NOT NULL, `countryCode` TEXT NOT NULL, `contactName` TEXT NOT NULL, `group` TEXT NOT NULL, `contactId` INTEGER NOT NULL, `isContact` INTEGER NOT NULL, `lastContacted` INTEGER NOT NULL, `fullPhoneNumber` TEXT NOT NULL, `category` INTEGER NOT NULL, PRIMARY KEY(`fullPhoneNumber`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity hash that is passed to RoomOpenHelper below, so later opens
        // find a match.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '207ed6840c645c5d4ea5ce5876293e14')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The table is dropped before callbacks hear of the destructive migration, so they observe
        // the emptied state.
        _db.execSQL("DROP TABLE IF EXISTS `quickMessages`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and user callbacks run,
        // so both see an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration so that FTS sync triggers do not fire while tables change.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives the name, type affinity, not-null flag, primary key position, default
        // value (none) and where the definition came from. Only fullPhoneNumber has position 1;
        // the rest have 0.
        final HashMap<String, TableInfo.Column> _columnsquickMessages = new HashMap<String, TableInfo.Column>(10);
        _columnsquickMessages.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, 1));
        _columnsquickMessages.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 0, null, 1));
        _columnsquickMessages.put("countryCode", new TableInfo.Column("countryCode", "TEXT", true, 0, null, 1));
        _columnsquickMessages.put("contactName", new TableInfo.Column("contactName", "TEXT", true, 0, null, 1));
        _columnsquickMessages.put("group", new TableInfo.Column("group", "TEXT", true, 0, null, 1));
        _columnsquickMessages.put("contactId", new TableInfo.Column("contactId", "INTEGER", true, 0, null, 1));
        _columnsquickMessages.put("isContact", new TableInfo.Column("isContact", "INTEGER", true, 0, null, 1));
        _columnsquickMessages.put("lastContacted", new TableInfo.Column("lastContacted", "INTEGER", true, 0, null, 1));
        _columnsquickMessages.put("fullPhoneNumber", new TableInfo.Column("fullPhoneNumber", "TEXT", true, 1, null, 1));
        _columnsquickMessages.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysquickMessages = new HashSet(0);
        final HashSet _indicesquickMessages = new HashSet(0);
        final TableInfo _infoquickMessages = new TableInfo("quickMessages", _columnsquickMessages, _foreignKeysquickMessages, _indicesquickMessages);
        final TableInfo _existingquickMessages = TableInfo.read(_db, "quickMessages");
        // Any difference in columns, keys or indices yields an invalid result whose message shows
        // the expected and the found layout side by side, and the open then fails.
        if (! _infoquickMessages.equals(_existingquickMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "quickMessages(com.welvelin.nocontactwhatsupmessage.storage.QuickMessage).\n"
                  + " Expected:\n" + _infoquickMessages + "\n"
                  + " Found:\n" + _existingquickMessages);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "207ed6840c645c5d4ea5ce5876293e14", "a02b2e444f26b0f2a892ab8f98b058e4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configuration's factory builds the real helper, so RoomOpenHelper runs as its callback
    // on create, upgrade and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only quickMessages is tracked; there are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "quickMessages");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread, because it rewrites the whole file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `quickMessages`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint runs after endTransaction so that logged changes are written into
      // the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, as its getRequiredConverters returns an empty list.
    _typeConvertersMap.put(QuickMessageDAO.class, QuickMessageDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are supplied for this version-1 schema.
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public QuickMessageDAO quickMessageDAO() {
    // The first check avoids locking once the DAO exists. The second check inside the lock stops
    // two threads from each building one, so a single instance is shared.
    if (_quickMessageDAO != null) {
      return _quickMessageDAO;
    } else {
      synchronized(this) {
        if(_quickMessageDAO == null) {
          _quickMessageDAO = new QuickMessageDAO_Impl(this);
        }
        return _quickMessageDAO;
      }
    }
  }
}
