/*
 * Android view model that gets the DAO from the app database when it is constructed and exposes
 * gallery albums and videos as LiveData. Each accessor blocks the calling thread in runBlocking
 * while it switches to the IO dispatcher to fetch the LiveData from the DAO. Both accessors pass
 * the same fixed argument, 2.
 */
package com.pellevia.photoalbum.pelleviaUser.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryVideos
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryParentCatagoryAlbumList
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class GalleryViewModel(application: Application): AndroidViewModel(application)
{
    /**
     * Assigned once in init; because the type is nullable, each use needs the non-null assertion.
     */
    private var dao: PelleviaDao?
    init
    {
        val database = PelleviaDB.getDatabase(application)
        dao = database.getPelleviaDao()
    }

    fun getDao() = dao


    fun galleryEvents(): LiveData<List<GalleryParentCatagoryAlbumList>>
    {
        return runBlocking {
            withContext(Dispatchers.IO) {
                getDao()!!.getGalleryAlbumListLiveData(2)
            }
        }
    }

    fun galleryVideos(): LiveData<List<GalleryVideos>>
    {
        return runBlocking {
            withContext(Dispatchers.IO) {
                getDao()!!.getGalleryVideosLiveData(2)
            }
        }
    }
}
