package com.pelbetra.pmagy.main_activities

import android.app.Application
import android.content.Intent
import android.util.Log

import io.paperdb.Paper

import timber.log.Timber

/**
 * Timber.plant runs once per process start, so Timber log calls anywhere in the app go to Logcat
 * through the DebugTree. Paper is set up here because every Format 3a screen reads it, and an
 * uncaught exception opens CrashReportActivity with its stack trace before the process ends.
 */
class ClickerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        Paper.init(this)
        Thread.setDefaultUncaughtExceptionHandler { _, e ->
            val intent = Intent(this, CrashReportActivity::class.java)
                .putExtra("CrashReport", Log.getStackTraceString(e))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }
}
