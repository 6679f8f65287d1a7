/*
 * Stores QuickMessage objects as rows of the quickMessages table and reads them back through a
 * Room database. The constructor builds two reusable statement adapters. One is an insert that
 * replaces any row with the same fullPhoneNumber key, and the other is a delete keyed on
 * fullPhoneNumber. Each write method runs its adapter inside its own transaction. Both readers map
 * each cursor row back into a QuickMessage through its ten-argument constructor: one returns all
 * rows as an Observable list, and the other returns one matching row as a Single.
 */
package com.welvelin.nocontactwhatsupmessage.storage;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import io.reactivex.Observable;
import io.reactivex.Single;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every statement and transaction goes through the one database passed to the constructor, which
 * the adapters also hold.
 */
public final class QuickMessageDAO_Impl implements QuickMessageDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<QuickMessage> __insertionAdapterOfQuickMessage;

  private final EntityDeletionOrUpdateAdapter<QuickMessage> __deletionAdapterOfQuickMessage;

  public QuickMessageDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means inserting a QuickMessage whose fullPhoneNumber already exists
    // deletes the old row and writes the new one instead of failing, since fullPhoneNumber is the
    // table's primary key.
    this.__insertionAdapterOfQuickMessage = new EntityInsertionAdapter<QuickMessage>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `quickMessages` (`uid`,`phoneNumber`,`countryCode`,`contactName`,`group`,`contactId`,`isContact`,`lastContacted`,`fullPhoneNumber`,`category`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, QuickMessage value) {
        // Bind positions 1 to 10 follow the column order in the INSERT text above. Null strings
        // are bound as SQL NULL, but the table declares every column NOT NULL, so such a value
        // makes the insert fail with a constraint error.
        stmt.bindLong(1, value.getUid());
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNumber());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCountryCode());
        }
        if (value.getContactName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContactName());
        }
        if (value.getGroup() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroup());
        }
        stmt.bindLong(6, value.getContactId());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers below
        // turn it back with a nonzero test.
        _tmp = value.isContact() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getLastContacted());
        if (value.getFullPhoneNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFullPhoneNumber());
        }
        stmt.bindLong(10, value.getCategory());
      }
    };
    // Only fullPhoneNumber takes part in the delete, so every other field of the passed object is
    // ignored, and a number with no matching row deletes nothing without error.
    this.__deletionAdapterOfQuickMessage = new EntityDeletionOrUpdateAdapter<QuickMessage>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `quickMessages` WHERE `fullPhoneNumber` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, QuickMessage value) {
        if (value.getFullPhoneNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFullPhoneNumber());
        }
      }
    };
  }

  @Override
  public long insert(final QuickMessage quickMessage) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert returns normally, so endTransaction
    // in finally commits on success and rolls back when an exception escapes.
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite assigns to the written row; after a replace this is the id of the
      // new row, not the deleted one.
      final long _result = __insertionAdapterOfQuickMessage.insertAndReturnId(quickMessage);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessage(final QuickMessage msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is discarded here, so a caller cannot
      // tell whether anything matched.
      __deletionAdapterOfQuickMessage.handle(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMany(final List<QuickMessage> quickMessages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so a failure on any element also rolls back the
      // rows already written. Two entries with the same fullPhoneNumber leave only the later one,
      // because of the replace.
      __insertionAdapterOfQuickMessage.insert(quickMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Observable<List<QuickMessage>> getAllQuickMessage() {
    // Newest first: a row with lastContacted 300 comes before one with 100.
    final String _sql = "SELECT * FROM quickMessages ORDER BY lastContacted DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable runs the query on each subscription and emits one list, then completes. Later
    // changes to the table do not cause a new emission.
    return Observable.fromCallable(new Callable<List<QuickMessage>>() {
      @Override
      public List<QuickMessage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the row loop; a missing column
          // throws here instead of inside the loop.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
          final int _cursorIndexOfLastContacted = CursorUtil.getColumnIndexOrThrow(_cursor, "lastContacted");
          final int _cursorIndexOfFullPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPhoneNumber");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          // An empty table yields an empty list, not an error.
          final List<QuickMessage> _result = new ArrayList<QuickMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuickMessage _item;
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final String _tmpPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final String _tmpContactName;
            if (_cursor.isNull(_cursorIndexOfContactName)) {
              _tmpContactName = null;
            } else {
              _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
            }
            final String _tmpGroup;
            if (_cursor.isNull(_cursorIndexOfGroup)) {
              _tmpGroup = null;
            } else {
              _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
            }
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            final boolean _tmpIsContact;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsContact);
            // Any nonzero stored value reads as true; for example, 2 gives true.
            _tmpIsContact = _tmp != 0;
            final long _tmpLastContacted;
            _tmpLastContacted = _cursor.getLong(_cursorIndexOfLastContacted);
            final String _tmpFullPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfFullPhoneNumber)) {
              _tmpFullPhoneNumber = null;
            } else {
              _tmpFullPhoneNumber = _cursor.getString(_cursorIndexOfFullPhoneNumber);
            }
            final int _tmpCategory;
            _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
            _item = new QuickMessage(_tmpUid,_tmpPhoneNumber,_tmpCountryCode,_tmpContactName,_tmpGroup,_tmpContactId,_tmpIsContact,_tmpLastContacted,_tmpFullPhoneNumber,_tmpCategory);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement is returned to Room's pool only when this callable is
        // garbage-collected, so it stays bound for every re-subscription.
        _statement.release();
      }
    });
  }

  @Override
  public Single<QuickMessage> getQuickMessage(final String fullPhoneNo) {
    // LIKE treats '%' and '_' in the argument as wildcards and matches ASCII letters
    // case-insensitively, so more than one row can match.
    final String _sql = "SELECT * FROM quickMessages WHERE fullPhoneNumber LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and LIKE NULL matches no row, so the Single then fails with
    // EmptyResultSetException.
    if (fullPhoneNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fullPhoneNo);
    }
    // createSingle runs the callable when subscribed and delivers any exception it throws as the
    // Single's error.
    return RxRoom.createSingle(new Callable<QuickMessage>() {
      @Override
      public QuickMessage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
          final int _cursorIndexOfLastContacted = CursorUtil.getColumnIndexOrThrow(_cursor, "lastContacted");
          final int _cursorIndexOfFullPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPhoneNumber");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final QuickMessage _result;
          // Only the first matching row is read; with several matches, which one comes first is
          // not fixed because the query has no ORDER BY.
          if(_cursor.moveToFirst()) {
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final String _tmpPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final String _tmpContactName;
            if (_cursor.isNull(_cursorIndexOfContactName)) {
              _tmpContactName = null;
            } else {
              _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
            }
            final String _tmpGroup;
            if (_cursor.isNull(_cursorIndexOfGroup)) {
              _tmpGroup = null;
            } else {
              _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
            }
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            final boolean _tmpIsContact;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsContact);
            _tmpIsContact = _tmp != 0;
            final long _tmpLastContacted;
            _tmpLastContacted = _cursor.getLong(_cursorIndexOfLastContacted);
            final String _tmpFullPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfFullPhoneNumber)) {
              _tmpFullPhoneNumber = null;
            } else {
              _tmpFullPhoneNumber = _cursor.getString(_cursorIndexOfFullPhoneNumber);
            }
            final int _tmpCategory;
            _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
            _result = new QuickMessage(_tmpUid,_tmpPhoneNumber,_tmpCountryCode,_tmpContactName,_tmpGroup,_tmpContactId,_tmpIsContact,_tmpLastContacted,_tmpFullPhoneNumber,_tmpCategory);
          } else {
            _result = null;
          }
          if (_result == null) {
            // A Single cannot emit null, so no match is reported as an error that carries the SQL
            // text.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every column maps to a long, int, boolean or String, so no type
   * converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
