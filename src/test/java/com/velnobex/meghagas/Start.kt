package com.velnobex.meghagas

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (not a test): `mvn -q test -Dtest=Start [-Dstart.user=U -Dstart.password=P] [-Dstart.port=N]`.
 * Starts the stand-in server and the app from LauncherActivity under Robolectric, the app's host here, and prints
 * each screen that shows with its visible texts; given a user name and password it logs in as a user would.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        println("stand-in server on http://127.0.0.1:${Backend.server.port()}")
        val login = Backend.launch()
        show(login)
        val user = System.getProperty("start.user") ?: return
        show(Backend.logIn(login, user, System.getProperty("start.password", "")))
    }

    private fun show(screen: android.app.Activity) {
        Backend.settle()
        println("screen: ${screen.javaClass.simpleName}")
        Backend.visibleTexts(screen.window.decorView).forEach { println("  $it") }
    }
}
