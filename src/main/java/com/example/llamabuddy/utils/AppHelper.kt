/*
 * Provides a lazily created shared helper with two file utilities. getCacheDirectory makes sure a
 * named folder exists under the app's cache directory and returns its absolute path.
 * base64ToAudioFile decodes base64 text and writes the raw bytes to the given path, replacing any
 * existing file there.
 */
package com.example.llamabuddy.utils

import android.content.Context
import android.util.Base64

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class AppHelper {

    companion object {
        private var instance: AppHelper? = null

        fun getInstance(): AppHelper {
            if (instance == null) {
                instance = AppHelper()
            }
            return instance!!
        }
    }


   fun getCacheDirectory(context: Context, folderName: String): String? {
        val cacheDir = context.cacheDir
        // When the cache directory is null, the method returns null and creates no folder.
        cacheDir?.let {
            val folder = File(it, folderName)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            return folder.absolutePath
        }
        return null
    }

   fun base64ToAudioFile(text: String, responseAudioPath: String) {
        try {
            val decodedBytes = Base64.decode(text, Base64.DEFAULT)
            // use closes the stream even if write throws. Only IOException is caught here, so an
            // IllegalArgumentException from decoding malformed base64 reaches the caller.
            FileOutputStream(responseAudioPath).use { it.write(decodedBytes) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
