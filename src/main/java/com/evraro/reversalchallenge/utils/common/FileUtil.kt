/*
 * Recursive file helpers: deleteFolder and getFolderSize walk a directory tree depth-first, and
 * formatSize turns a byte count into a whole-unit string using integer division.
 */
package com.evraro.reversalchallenge.utils.common

import java.io.File

class FileUtil {

    companion object{
        fun deleteFile(filePath: String): Boolean{
            val file = File(filePath)
            return file.delete()
        }

        fun deleteFolder(folder: File?): Boolean {
            return when {
                folder != null && folder.isDirectory -> {
                    // Children are deleted before their folder, since File.delete fails on a
                    // non-empty directory. The first child that fails stops the walk and returns
                    // false, leaving the remaining entries in place.
                    for (child in folder.list()!!) {
                        val success = deleteFolder(File(folder, child))
                        if (!success) {
                            return false
                        }
                    }
                    folder.delete()
                }
                folder != null -> {
                    folder.delete()
                }
                else -> {
                    false
                }
            }
        }

        fun getFolderSize(folder: File?): Long {
            var size: Long = 0
            // Requires folder to be a listable directory: a null folder or a null listFiles result
            // throws.
            for (child in folder!!.listFiles()!!) {
                size += if (child.isDirectory) {
                    getFolderSize(child)
                } else {
                    child.length() //单位byte
                }
            }
            return size
        }

        fun formatSize(size: Long): String {
            // Each step truncates: 1536 bytes gives kiloByte 1 and returns "1 KB", while 1023
            // bytes returns "1023 B".
            val kiloByte = size / 1024
            if (kiloByte < 1) {
                return "$size B"
            }

            val megaByte = kiloByte / 1024
            if (megaByte < 1) {
                return "$kiloByte KB"
            }

            val gigaByte = megaByte / 1024
            if (gigaByte < 1) {
                return "$megaByte MB"
            }

            val teraByte = gigaByte / 1024
            return if (teraByte < 1) {
                "$gigaByte GB"
            } else "0"
        }
    }
}
