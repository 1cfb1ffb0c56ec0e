/*
 * Provides the concrete RoomDb that Room instantiates. createOpenHelper wires a RoomOpenHelper
 * whose delegate creates the schema at version 2 and validates the FavoriteBean table on open. It
 * also forwards create, open and destructive-migration events to registered callbacks.
 * clearAllTables deletes every favourite inside a transaction, then checkpoints and vacuums the
 * file. favoriteDao builds one FavoriteFreqDao_Impl on first use and returns it afterwards.
 */
package com.cysarex.edu.instrument.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.fm.dao.FavoriteFreqDao;
import app.fm.dao.FavoriteFreqDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class RoomDb_Impl extends RoomDb {
  /**
   * Volatile makes the double-checked lock in favoriteDao publish a fully constructed DAO to other
   * threads.
   */
  public volatile FavoriteFreqDao favoriteDaoCache;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 2 is the target of Migration1To2, so version-1 files are migrated rather than
    // recreated.
    SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Matches the table Migration1To2 builds: freq is the non-null primary key and name is
        // non-null text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteBean` (`freq` REAL NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`freq`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash so a later open can detect a schema that changed
        // without a version bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9d6e19b3a09aabef29c8a591f441afeb')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteBean`");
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
        // mDatabase is set before the invalidation tracker and callbacks run, so they see the open
        // database.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        HashMap<String, TableInfo.Column> _columnsFavoriteBean = new HashMap<String, TableInfo.Column>(2);
        // The fourth argument is the column's position in the primary key: 1 puts freq first, and
        // 0 leaves name outside it.
        _columnsFavoriteBean.put("freq", new TableInfo.Column("freq", "REAL", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteBean.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteBean = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> _indicesFavoriteBean = new HashSet<TableInfo.Index>(0);
        TableInfo _infoFavoriteBean = new TableInfo("FavoriteBean", _columnsFavoriteBean, _foreignKeysFavoriteBean, _indicesFavoriteBean);
        TableInfo _existingFavoriteBean = TableInfo.read(_db, "FavoriteBean");
        // A mismatch returns a result listing the expected and found table, which RoomOpenHelper
        // reports as an error instead of opening the database.
        if (! _infoFavoriteBean.equals(_existingFavoriteBean)) {
          return new RoomOpenHelper.ValidationResult(false, "FavoriteBean(com.cysarex.edu.instrument.fm.bean.FavoriteBean).\n"
                  + " Expected:\n" + _infoFavoriteBean + "\n"
                  + " Found:\n" + _existingFavoriteBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9d6e19b3a09aabef29c8a591f441afeb", "14bd871c49ff031f4b89ccd834e57199");
    // config.name is the path chosen by RoomDb's initializer.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only FavoriteBean is observed; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FavoriteBean");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FavoriteBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These run after endTransaction. VACUUM cannot run inside a transaction, so it is skipped
      // if the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FavoriteFreqDao.class, FavoriteFreqDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public FavoriteFreqDao favoriteDao() {
    // The fast path skips the lock once the DAO exists; the second null check under the lock stops
    // two threads from each building one.
    if (favoriteDaoCache != null) {
      return favoriteDaoCache;
    } else {
      synchronized(this) {
        if(favoriteDaoCache == null) {
          favoriteDaoCache = new FavoriteFreqDao_Impl(this);
        }
        return favoriteDaoCache;
      }
    }
  }
}
