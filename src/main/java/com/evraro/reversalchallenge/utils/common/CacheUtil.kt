/*
 * Measures and clears the app's internal and external cache folders, passing folder walks to
 * FileUtil.getFolderSize and deletion to FileUtil.deleteFolder. The external cache is read or
 * deleted only when the external storage state equals MEDIA_MOUNTED. Otherwise sizes count only
 * the internal cache, or are zero.
 */
package com.evraro.reversalchallenge.utils.common

import android.content.Context
import android.os.Environment

class CacheUtil {
    companion object {
        fun getExternalCacheSize(context: Context?): String {
            val externalCacheSize: Long
            externalCacheSize = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                FileUtil.getFolderSize(context!!.externalCacheDir)
            } else {
                0
            }
            return FileUtil.formatSize(externalCacheSize)
        }

        /**
         * Adds the external cache to the internal one when storage is mounted: 3000 B internal
         * plus 2048 B external gives 5048 bytes, formatted as "4 KB".
         */
        fun getCacheSize(context: Context?): String {
            var cacheSize: Long = FileUtil.getFolderSize(context!!.cacheDir)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                cacheSize += FileUtil.getFolderSize(context.externalCacheDir)
            }
            return FileUtil.formatSize(cacheSize)
        }

        fun clearExternalCache(context: Context?) {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                FileUtil.deleteFolder(context!!.externalCacheDir)
            }
        }

        fun clearAllCache(context: Context?) {
            // Deletes the internal cache folder itself, not only its contents, then lets
            // clearExternalCache do the same for the external folder.
            FileUtil.deleteFolder(context!!.cacheDir)
            clearExternalCache(context)
        }
    }
}
