/*
 * Routes every log call to two places: a file sink that writes the tag and message through
 * FileLogger, and a printer that writes to logcat. Each public level method forwards a fixed
 * priority to one of the two log overloads, which call the sink first and then the printer. The
 * printer starts as one that prints only info, warning and error. init can replace it once with a
 * printer that prints every level, prefixed with the caller's file and line, when an installed
 * package's signature hash matches a fixed value.
 */
package com.kakao.adfit.common.request

import android.content.Context
import android.util.Log
import com.kakao.adfit.common.log.FileLogger
import kotlin.jvm.JvmStatic

/**
 * 로거
 *
 */
object Logger {
    private const val TAG = "AdFit3.0.8"

    /**
     * Values match the android.util.Log priority constants, and both printers branch on them.
     */
    private const val VERBOSE = 2
    private const val DEBUG = 3
    private const val INFO = 4
    private const val WARN = 5
    private const val ERROR = 6

    /**
     * Makes init a one-time check; later calls do nothing, even with a different context.
     */
    private var initialized = false

    private val fileSink: LogSink = FileLogSink()

    /**
     * Mutable so init can replace it; the file sink never changes.
     */
    private var printer: LogPrinter = LogcatPrinter()

    // QA 라이브러리가 설치된 경우에만 호출 위치를 함께 출력하는 프린터로 교체
    fun init(context: Context) {
        if (!initialized) {
            if (isQaLibraryInstalled(context)) {
                if (printer !is CallerInfoPrinter) {
                    printer = CallerInfoPrinter()
                }
            }
            initialized = true
        }
    }

    private fun isQaLibraryInstalled(context: Context): Boolean {
        val signatureHash = PackageInfo.getSignatureHash(context, "com.kakao.adfit.libraryqa")
        // The package's signature hash is compared with a fixed constant, and only an exact match
        // switches the printer.
        return signatureHash == -325445849
    }

    /**
     * Both overloads write to the file before printing, so the file receives every priority.
     */
    private fun log(priority: Int, msg: String?) {
        fileSink.write(priority, TAG, msg)
        printer.write(priority, TAG, msg)
    }

    private fun log(priority: Int, msg: String?, tr: Throwable?) {
        fileSink.write(priority, TAG, msg, tr)
        printer.write(priority, TAG, msg, tr)
    }

    @JvmStatic
    fun v(msg: String?) {
        log(VERBOSE, msg)
    }

    @JvmStatic
    fun v(msg: String?, tr: Throwable?) {
        log(VERBOSE, msg, tr)
    }

    @JvmStatic
    fun d(msg: String?) {
        log(DEBUG, msg)
    }

    @JvmStatic
    fun d(msg: String?, tr: Throwable?) {
        log(DEBUG, msg, tr)
    }

    @JvmStatic
    fun i(msg: String?) {
        log(INFO, msg)
    }

    @JvmStatic
    fun i(msg: String?, tr: Throwable?) {
        log(INFO, msg, tr)
    }

    @JvmStatic
    fun w(msg: String?) {
        log(WARN, msg)
    }

    @JvmStatic
    fun w(msg: String?, tr: Throwable?) {
        log(WARN, msg, tr)
    }

    @JvmStatic
    fun e(msg: String?) {
        log(ERROR, msg)
    }

    @JvmStatic
    fun e(msg: String?, tr: Throwable?) {
        log(ERROR, msg, tr)
    }

    private interface LogSink {
        fun write(priority: Int, tag: String, msg: String?)

        fun write(priority: Int, tag: String, msg: String?, tr: Throwable?)
    }

    private class NoOpLogSink : LogSink {
        override fun write(priority: Int, tag: String, msg: String?) {
            // Do nothing.
        }

        override fun write(priority: Int, tag: String, msg: String?, tr: Throwable?) {
            // Do nothing.
        }
    }

    private class FileLogSink : LogSink {
        /**
         * Priority is ignored here, so verbose and debug messages reach the file even when logcat
         * drops them; a null message is written as the text null.
         */
        override fun write(priority: Int, tag: String, msg: String?) {
            FileLogger.getInstance().write("$tag $msg")
        }

        override fun write(priority: Int, tag: String, msg: String?, tr: Throwable?) {
            // The throwable is appended on a new line through its toString, so only its class and
            // message are written, not its stack trace.
            FileLogger.getInstance().write("$tag $msg\n$tr")
        }
    }

    private interface LogPrinter {
        fun write(priority: Int, tag: String, msg: String?)

        fun write(priority: Int, tag: String, msg: String?, tr: Throwable?)
    }

    private class LogcatPrinter : LogPrinter {
        override fun write(priority: Int, tag: String, msg: String?) {
            // Verbose and debug match no branch and are silently left out of logcat.
            when (priority) {
                INFO -> Log.i(tag, msg)
                WARN -> Log.w(tag, msg)
                ERROR -> Log.e(tag, msg)
            }
        }

        override fun write(priority: Int, tag: String, msg: String?, tr: Throwable?) {
            when (priority) {
                INFO -> Log.i(tag, msg, tr)
                WARN -> Log.w(tag, msg, tr)
                ERROR -> Log.e(tag, msg, tr)
            }
        }
    }

    private class CallerInfoPrinter : LogPrinter {
        override fun write(priority: Int, tag: String, msg: String?) {
            val e = Throwable()
            // 로그를 남긴 호출 위치
            val t = e.stackTrace[3]
            val m = "(${t.fileName}:${t.lineNumber}) $msg"
            when (priority) {
                VERBOSE -> Log.v(tag, m)
                DEBUG -> Log.d(tag, m)
                INFO -> Log.i(tag, m)
                WARN -> Log.w(tag, m)
                ERROR -> Log.e(tag, m)
            }
        }

        override fun write(priority: Int, tag: String, msg: String?, tr: Throwable?) {
            // Same frame arithmetic as the overload above; this Throwable only reads the stack and
            // is separate from the tr being logged.
            val e = Throwable()
            // 로그를 남긴 호출 위치
            val t = e.stackTrace[3]
            val m = "(${t.fileName}:${t.lineNumber}) $msg"
            when (priority) {
                VERBOSE -> Log.v(tag, m, tr)
                DEBUG -> Log.d(tag, m, tr)
                INFO -> Log.i(tag, m, tr)
                WARN -> Log.w(tag, m, tr)
                ERROR -> Log.e(tag, m, tr)
            }
        }
    }
}
