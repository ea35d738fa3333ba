package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.appUtils.common.AlbumResponseSaver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreDesignedAlbumShowActivityFillDemoPageCursorGetAllAlbumsClosure(private val activity: PreDesignedAlbumShowActivity) :
    suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = withContext(Dispatchers.Default) {
        activity.pelleviaDao?.getAlbumImagesByAlbum(AlbumResponseSaver.AlbumDbInserter.insertVersion)!!.size
    }
}
