package com.kakao.adfit.common.log

import java.io.File

/**
 * Appends log lines to a file in the folder that java.io.tmpdir names (the app's cache folder on a
 * device).
 */
class FileLogger private constructor(val file: File) {

    /**
     * Synchronized on the instance so lines from concurrent callers are appended whole, one after
     * another.
     */
    @Synchronized
    fun write(line: String) {
        file.appendText(line + "\n")
    }

    companion object {
        private val sharedInstance by lazy { FileLogger(File(System.getProperty("java.io.tmpdir"), "adfit.log")) }

        @JvmStatic
        fun getInstance(): FileLogger = sharedInstance
    }
}
