/*
 * Saves, deletes and lists favourite stations in the FavoriteBean table through Room's runtime
 * helpers. The constructor builds one insertion adapter and one shared delete statement for the
 * given database. insert and deleteWithFreq each run inside their own transaction, and getAll
 * reads the rows in ascending frequency into new beans. Each of the three calls blocks and first
 * asserts it is not inside a suspending transaction.
 */
package app.fm.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.fm.bean.FavoriteBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * FavoriteFreqDao over RoomDb, in the form Room's compiler would generate it; values are bound as
 * statement parameters.
 */
@SuppressWarnings("unchecked")
public final class FavoriteFreqDao_Impl implements FavoriteFreqDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteBean> __insertionAdapterOfFavoriteBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWithFreq;

  public FavoriteFreqDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE keyed on freq, saving a frequency that is already stored overwrites
    // its name instead of adding a second row.
    this.__insertionAdapterOfFavoriteBean = new EntityInsertionAdapter<FavoriteBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FavoriteBean` (`freq`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteBean value) {
        stmt.bindDouble(1, value.frequency);
        // A null name is bound as SQL NULL, and getAll turns it back into null.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
      }
    };
    // The delete statement is compiled once and reused, so each acquire must be matched by the
    // release in the finally block.
    this.__preparedStmtOfDeleteWithFreq = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FavoriteBean WHERE freq = ?";
      }
    };
  }

  @Override
  public void insert(final FavoriteBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWithFreq(final double freq) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithFreq.acquire();
    _stmt.bindDouble(1, freq);
    __db.beginTransaction();
    try {
      // freq is matched by exact double equality, so pass the value that was stored (for example
      // 100.1 as read by getAll), not a recomputed one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWithFreq.release(_stmt);
    }
  }

  @Override
  public List<FavoriteBean> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoriteBean ORDER BY freq", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFreq = CursorUtil.getColumnIndexOrThrow(_cursor, "freq");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // The list is sized to the row count, and an empty table gives an empty list, not null.
      final List<FavoriteBean> _result = new ArrayList<FavoriteBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final double _tmpFreq = _cursor.getDouble(_cursorIndexOfFreq);
        final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
        _result.add(new FavoriteBean(_tmpFreq, _tmpName));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
