/*
 * Builds a LiveData stream of pre-designed album images, paged from Room for one event and album.
 * The init block runs a context check and fetches the database DAO but keeps neither, so callers
 * pass their own DAO to pdImages.
 */
package com.pellevia.photoalbum.pelleviaUser.preDesignedPaging.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.pellevia.photoalbum.pelleviaUser.base.ContextChecker
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class PDImagesModel(application: Application) : AndroidViewModel(application) {
    private val context = getApplication<Application>().applicationContext

    init {
        ContextChecker(context)
        val db: PelleviaDB = PelleviaDB.getInstance(application)
        db.getPelleviaDao()
    }

    fun pdImages(pelleviaDao: PelleviaDao,eventId :Int, albumId : Int): LiveData<PagedList<PreDesignedAlbumImages>> {
        // runBlocking holds the calling thread until the Default dispatcher hands back the paged
        // source factory for this event and album.
        val dataSource = runBlocking {
            withContext(Dispatchers.Default){
                pelleviaDao.getPreDesignedAlbumImagesPaged(eventId,albumId)
            }
        }
        // Pages hold 10 items. With placeholders enabled, the list reports the full item count,
        // and positions not yet loaded are null.
        val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(10)
            .setEnablePlaceholders(true)
            .build()
        // Convert DataSource.Factory to PagedList
        val pagedList: LiveData<PagedList<PreDesignedAlbumImages>> =
            LivePagedListBuilder(dataSource, pagedListConfig).build()

        return pagedList
    }
}
