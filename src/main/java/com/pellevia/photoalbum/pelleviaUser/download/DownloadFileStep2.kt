package com.pellevia.photoalbum.pelleviaUser.download

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Step 2: runs the file URL query and hands back its result
class DownloadFileStep2(
    internal val downloadTask: DownloadTask,
    internal val dao: PelleviaDao
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        withContext(Dispatchers.Default, DownloadFileUrlQueryCoroutine(this))
}
