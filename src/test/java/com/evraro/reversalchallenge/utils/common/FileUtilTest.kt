/*
 * Plain JUnit tests of FileUtil deletion and size formatting, working on files in a
 * TemporaryFolder.
 */
package com.evraro.reversalchallenge.utils.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class FileUtilTest {

    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun deletesFileAndNestedFolder() {
        val file = temp.newFile()
        assertTrue(FileUtil.deleteFile(file.path))
        // A second delete of the same path returns false because the file is already gone.
        assertFalse(FileUtil.deleteFile(file.path))

        val folder = temp.newFolder()
        File(folder, "a/b").mkdirs()
        File(folder, "a/b/c").writeText("c")
        // Deletion recurses through nested folders, and a null folder returns false.
        assertTrue(FileUtil.deleteFolder(folder))
        assertFalse(folder.exists())
        assertFalse(FileUtil.deleteFolder(null))
    }

    @Test
    fun formatsSizeByTruncatingEachUnit() {
        assertEquals("1023 B", FileUtil.formatSize(1023))
        assertEquals("1 KB", FileUtil.formatSize(1536))
        // 5,000,000 / 1,048,576 is about 4.77, which is truncated to 4 MB.
        assertEquals("4 MB", FileUtil.formatSize(5_000_000))
        assertEquals("3 GB", FileUtil.formatSize(3L shl 30))
        // Sizes of 1 TB and above format as "0".
        assertEquals("0", FileUtil.formatSize(1L shl 40))
    }
}
