// Library roles cut from app/media/InHouseInterstitialAd.kt (companion SignatureVerifier): a media-picker
// folder builder that needs the missing MediaFolder model, and a Task await for coroutines (see README).
        fun addFolderEntry(fullPath: String, bucketName: String?, paths: ArrayList<String>, id: Int, volumeUri: Uri?, date: Date, demoList: ArrayList<MediaFolder>, coverImgPath: String?)
        {
            // The folder is fullPath up to its last slash, so "/sdcard/DCIM/Camera/a.jpg" gives
            // "/sdcard/DCIM/Camera" and, with no bucketName, the display name "Camera". A path
            // without a slash falls back to "No_Name", and a non-null bucketName is always used as
            // the name.
            val folder = if (fullPath.contains("/")) fullPath.substring(0, fullPath.lastIndexOf("/")) else "No_Name"
            val folderName = when (folder)
            {
                "No_Name" -> if (bucketName == null) folder else bucketName
                else -> {
                    if (bucketName == null) {
                        if (folder.contains("/")) folder.substring(folder.lastIndexOf("/") + 1) else folder
                    } else {
                        bucketName
                    }
                }
            }
            val folderPath = "$folder/"

            // paths mirrors the path of every folder in demoList, so a new folder is added to both
            // lists. A repeated path only increments count on each matching entry and keeps the
            // newest date; id, uri and cover stay as they were for the first file seen.
            if (!paths.contains(folderPath))
            {
                paths.add(folderPath)

                demoList.add(MediaFolder().apply {
                    this.id = id
                    this.name = folderName
                    this.path = folderPath
                    this.uri = volumeUri
                    this.count = 1
                    this.date = date
                    this.cover = coverImgPath
                })
            } else
            {
                for (i in demoList.indices)
                {
                    if (demoList[i].path == folderPath) {
                        demoList[i].count += 1
                        if (demoList[i].date.before(date)) demoList[i].date = date
                    }
                }
            }
        suspend fun <T> Task<T>.awaitTask(): T?
        {
            // A finished Task is answered without suspending. A stored exception is rethrown
            // first, then a cancelled task throws CancellationException, and otherwise its result
            // is returned.
            if (isComplete)
            {
                val e = exception
                return if (e == null) {
                    if (isCanceled) throw CancellationException("Task $this was cancelled normally.")
                    else result
                } else {
                    throw e
                }
            }
            // DirectExecutor runs the listener on whichever thread completes the Task, and a
            // cancelled Task cancels the waiting coroutine.
            return suspendCancellableCoroutine { cont ->
                addOnCompleteListener(DirectExecutor.INSTANCE) { completed ->
                    val error = completed.exception
                    if (error == null) {
                        if (completed.isCanceled) cont.cancel() else cont.resume(completed.result)
                    } else {
                        cont.resumeWithException(error)
                    }
                }
            }
        }
        }
