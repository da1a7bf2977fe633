/*
 * Shared constants: the preference file name and mode every screen opens, the login_screen key,
 * and the server root. The server root is read once from the pmagy.base_url system property when
 * the object is first used.
 */
package com.thyne.thyne.apputils

/**
 * Names shared by the screens. BASE_URL is a setting: the system property pmagy.base_url, or the
 * stand-in server on this machine when it is not set.
 */
object AppConstants {
    const val PREF_NAME = "pmagy"
    const val PRIVATE_MODE = 0
    const val login_screen = "login_screen"
    val BASE_URL: String = System.getProperty("pmagy.base_url", "http://localhost:8080/")
}
