package com.welvelin.nocontactwhatsupmessage.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import d1.a_2;

import e1.e_2;

import g1.g_2;
import g1.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class QuickMessageDB_Impl extends QuickMessageDB {
  /**
   * volatile so the double-checked initialisation in quickMessageDAO publishes a fully built
   * instance to other threads.
   */
  private volatile QuickMessageDAO _quickMessageDAO;

  @Override
  protected h_2 createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. A schema change needs a higher version and a migration; the empty
    // auto-migration list offers none.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(g_2 _db) {
        _db.p("CREATE TABLE IF NOT EXISTS `quickMessages` (`uid` INTEGER NOT NULL, `phoneNumber` TEXT NOT NULL, `countryCode` TEXT NOT NULL, `contactName` TEXT NOT NULL, `group` TEXT NOT NULL, `contactId` INTEGER NOT NULL, `isContact` INTEGER NOT NULL, `lastContacted` INTEGER NOT NULL, `fullPhoneNumber` TEXT NOT NULL, `category` INTEGER NOT NULL, PRIMARY KEY(`fullPhoneNumber`))");
        _db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity hash must equal the one passed to RoomOpenHelper below. Room compares them
        // on open to detect a schema changed without a version bump.
        _db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '207ed6840c645c5d4ea5ce5876293e14')");
      }

      @Override
      public void dropAllTables(g_2 _db) {
        _db.p("DROP TABLE IF EXISTS `quickMessages`");
        // Registered callbacks are told after the table is dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void onCreate(g_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(g_2 _db) {
        // Assigned before the invalidation tracker is initialised and callbacks run, since both
        // may use the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(g_2 _db) {
        e1.b_2.a(_db);
      }

      @Override
      public void onPostMigrate(g_2 _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(g_2 _db) {
        final HashMap<String, e_2.a_2> _columnsquickMessages = new HashMap<String, e_2.a_2>(10);
        _columnsquickMessages.put("uid", new e_2.a_2("uid", "INTEGER", true, 0, null, 1));
        _columnsquickMessages.put("phoneNumber", new e_2.a_2("phoneNumber", "TEXT", true, 0, null, 1));
        _columnsquickMessages.put("countryCode", new e_2.a_2("countryCode", "TEXT", true, 0, null, 1));
        _columnsquickMessages.put("contactName", new e_2.a_2("contactName", "TEXT", true, 0, null, 1));
        _columnsquickMessages.put("group", new e_2.a_2("group", "TEXT", true, 0, null, 1));
        _columnsquickMessages.put("contactId", new e_2.a_2("contactId", "INTEGER", true, 0, null, 1));
        _columnsquickMessages.put("isContact", new e_2.a_2("isContact", "INTEGER", true, 0, null, 1));
        _columnsquickMessages.put("lastContacted", new e_2.a_2("lastContacted", "INTEGER", true, 0, null, 1));
        _columnsquickMessages.put("fullPhoneNumber", new e_2.a_2("fullPhoneNumber", "TEXT", true, 1, null, 1));
        _columnsquickMessages.put("category", new e_2.a_2("category", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysquickMessages = new HashSet(0);
        final HashSet _indicesquickMessages = new HashSet(0);
        final e_2 _infoquickMessages = new e_2("quickMessages", _columnsquickMessages, _foreignKeysquickMessages, _indicesquickMessages);
        final e_2 _existingquickMessages = e_2.a(_db, "quickMessages");
        if (! _infoquickMessages.equals(_existingquickMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "quickMessages(com.welvelin.nocontactwhatsupmessage.storage.QuickMessage).\n"
                  + " Expected:\n" + _infoquickMessages + "\n"
                  + " Found:\n" + _existingquickMessages);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "207ed6840c645c5d4ea5ce5876293e14", "a02b2e444f26b0f2a892ab8f98b058e4");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
        .c(configuration.b)
        .b(_openCallback)
        .a();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified only for writes to `quickMessages`.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "quickMessages");
  }

  @Override
  public void clearAllTables() {
    // Clearing runs a delete, a checkpoint and a VACUUM, which is too slow for the main thread.
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().X();
    try {
      super.beginTransaction();
      _db.p("DELETE FROM `quickMessages`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the WAL contents are flushed into the main file. SQLite
      // rejects VACUUM inside an open transaction.
      _db.Z("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.t0()) {
        _db.p("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(QuickMessageDAO.class, QuickMessageDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<Object>>();
  }

  @Override
  public List<a_2> getAutoMigrations(Map<Class<Object>, Object> autoMigrationSpecsMap) {
    List<a_2> _autoMigrations = new ArrayList<a_2>();
    return _autoMigrations;
  }

  @Override
  public QuickMessageDAO quickMessageDAO() {
    // Double-checked locking: the lock is taken only on first use, and one DAO instance is shared
    // per database.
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
