package com.velnobex.meghagas

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import org.robolectric.shadows.ShadowToast
import com.velnobex.meghagas.ui.LauncherActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Server

/** Runs the app against the stand-in server: starts it once, points the app at it, and drives the main looper. */
object Backend {
    val server: Server by lazy {
        Server.start(Integer.getInteger("start.port", 0)).also {
            System.setProperty("meghagas.server", "http://127.0.0.1:${it.port()}")
            // Retrofit posts callbacks to the main looper only on "Dalvik"; it decides when its Platform is first loaded.
            val vm = System.getProperty("java.vm.name")
            System.setProperty("java.vm.name", "Dalvik")
            Class.forName("retrofit2.Platform")
            System.setProperty("java.vm.name", vm)
        }
    }

    /** Idles the main looper until [done] holds (the network answers on other threads), at most ten seconds. */
    fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Lets the calls that a screen made on opening come back. */
    fun settle() = repeat(3) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle() }

    /** Waits for the next screen that the app starts, and starts it as Android would. */
    fun next(): Activity {
        var intent: Intent? = null
        // Intents without a screen (permission requests, the camera) are passed over.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        check(idleUntil { generateSequence { started.nextStartedActivity }.firstOrNull { it.component != null }?.also { intent = it } != null }) { "no screen started" }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Starts the app as Android does, from LauncherActivity, and gives the screen that it opens. */
    fun launch(): Activity {
        server
        // A device has an id, which the app sends on log in; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        return next()
    }

    /** Logs in on the login screen as a user would, and gives the screen that follows. */
    fun logIn(login: Activity, user: String, password: String): Activity {
        login.findViewById<EditText>(R.id.userET).setText(user)
        login.findViewById<EditText>(R.id.pwdET).setText(password)
        login.findViewById<Button>(R.id.loginBTN).performClick()
        return next()
    }

    /** Launches the app and logs in, giving the dashboard. */
    fun logInAs(user: String, password: String): Activity = logIn(launch(), user, password)

    /** The row at [position] of a list, scrolled into view as a person would. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The texts of every row of a list. */
    fun rows(list: RecyclerView): List<List<String>> = (0 until (list.adapter?.itemCount ?: 0)).map { visibleTexts(row(list, it)) }

    /** Taps the first row of the list that shows [text]. */
    fun tap(list: RecyclerView, text: String) {
        val position = rows(list).indexOfFirst { text in it }
        check(position >= 0) { "no row shows $text in ${rows(list)}" }
        row(list, position).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps a dashboard tile by its name and gives the screen that it opens. */
    fun tile(dashboard: Activity, name: String): Activity {
        tap(dashboard.findViewById(R.id.recyclerView), name)
        return next()
    }

    /** Hands the result of [child] to [parent] that started it, as Android does once the child ended. */
    fun back(parent: Activity, child: Activity) {
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        settle()
    }

    /** The first Toolbar under [v]: the screen's action bar. */
    fun toolbar(v: View): Toolbar? = v as? Toolbar
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { toolbar(g.getChildAt(it)) }.firstOrNull() }

    /** The menu of the screen's action bar. */
    fun menu(a: Activity): Menu = toolbar(a.window.decorView)!!.menu

    /** The text of the last toast that the app showed. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The texts that a person sees on the screen, in order. */
    fun visibleTexts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { visibleTexts(v.getChildAt(it)) }
        v is TextView -> listOfNotNull(v.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        else -> emptyList()
    }
}
