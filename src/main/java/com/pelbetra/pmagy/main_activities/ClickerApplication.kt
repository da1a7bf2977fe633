package com.pelbetra.pmagy.main_activities

import android.app.Application

import timber.log.Timber

/**
 * Timber.plant runs once per process start, so Timber log calls anywhere in the app go to Logcat
 * through the DebugTree.
 */
class ClickerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
    }
}
