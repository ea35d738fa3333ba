/*
 * Runs preDesignedInRoomWorker on Dispatchers.Default so its blocking DAO and file work stays off
 * the caller's thread. The argument order changes: insertStatus becomes countFlag and edit becomes
 * versionFlag.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PredesignedAlbum
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun preDesignedInRoomJob(
    album: PredesignedAlbum,
    albumIdRef: Ref.IntRef,
    dao: PelleviaDao,
    insertStatus: Boolean,
    edit: Boolean,
    folder: File
) = withContext(Dispatchers.Default) { preDesignedInRoomWorker(album, albumIdRef, dao, folder, insertStatus, edit) }
