package app.fm.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.fm.bean.FavoriteBean;

import java.util.List;

/**
 * Data access for the favourite stations. Implemented by FavoriteFreqDao_Impl (written by hand,
 * as RoomDb_Impl is); every call blocks, so callers run it off the main thread.
 */
@Dao
public interface FavoriteFreqDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FavoriteBean bean);

    /** Ascending frequency, the order the previous/next favourite search expects. */
    @Query("SELECT * FROM FavoriteBean ORDER BY freq")
    List<FavoriteBean> getAll();

    @Query("DELETE FROM FavoriteBean WHERE freq = :freq")
    void deleteWithFreq(double freq);
}
