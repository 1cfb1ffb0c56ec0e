/*
 * Stores favourite frequencies through a Room DAO on an IO coroutine scope and keeps the latest
 * full list cached in beans. Inserts and deletes share a mutex, so each change is followed by its
 * own refresh before the next change runs. getAllBeans runs without the lock and hands the list
 * back on the main thread.
 */
package app.fm.model

import app.fm.bean.FavoriteBean
import app.fm.dao.FavoriteFreqDao
import com.cysarex.edu.instrument.database.RoomDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class FavoriteFreqModel {

    private val scope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    var beans: List<FavoriteBean>? = null

    private val dao: FavoriteFreqDao by lazy { RoomDb.companion.getInstance().favoriteDao() }

    private val writeLock = Mutex()

    fun addFavorite(bean: FavoriteBean) {
        scope.launch {
            writeLock.withLock {
                dao.insert(bean)
                // Reloading inside the lock keeps the cached list in step with the change just
                // made.
                beans = dao.getAll()
            }
        }
    }

    fun deleteWithFreq(freq: Double) {
        scope.launch {
            writeLock.withLock {
                dao.deleteWithFreq(freq)
                beans = dao.getAll()
            }
        }
    }

    fun getAllBeans(callback: (List<FavoriteBean>) -> Unit) {
        scope.launch {
            val beans = dao.getAll()
            this@FavoriteFreqModel.beans = beans
            // The DAO query runs on IO; only the callback moves to Main.
            withContext(Dispatchers.Main) {
                callback.invoke(beans)
            }
        }
    }
}
