/*
 * Checks CacheUtil's size reporting and clearing under Robolectric. The tests switch the shadowed
 * external storage state to show that the external cache is counted and cleared only while it is
 * mounted. Each test instance writes a 1024-byte file into the internal cache and a 2048-byte file
 * one folder down in the external cache.
 */
package com.evraro.reversalchallenge.utils.common

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CacheUtilTest {

    private val context = RuntimeEnvironment.getApplication()
    private val cacheFile = File(context.cacheDir, "a").apply { writeBytes(ByteArray(1024)) }
    private val externalFile = File(context.externalCacheDir, "sub/b").apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(2048))
    }

    @Test
    fun showsCacheSizeWithExternalOnlyWhileMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The internal 1024 bytes plus the external 2048 bytes make 3072 bytes, shown as "3 KB".
        assertEquals("3 KB", CacheUtil.getCacheSize(context))
        assertEquals("2 KB", CacheUtil.getExternalCacheSize(context))

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        // While storage is removed, only the internal 1024 bytes are counted.
        assertEquals("1 KB", CacheUtil.getCacheSize(context))
        assertEquals("0 B", CacheUtil.getExternalCacheSize(context))
    }

    @Test
    fun clearsExternalCacheOnlyWhileMountedAndAllCache() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        CacheUtil.clearExternalCache(context)
        assertTrue(externalFile.exists())

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        CacheUtil.clearExternalCache(context)
        // parentFile.parentFile is the external cache directory itself, so clearing removes the
        // directory, not only the file.
        assertFalse(externalFile.parentFile!!.parentFile!!.exists())
        assertTrue(cacheFile.exists())

        CacheUtil.clearAllCache(context)
        // clearAllCache removes the internal cache directory as well.
        assertFalse(cacheFile.parentFile!!.exists())
    }
}
