/*
 * Splash screen that chooses the next screen from the stored login state: it reads a saved user id
 * and password from private preferences. After a half-second pause on a background thread, it
 * opens the dashboard if a user id is stored, otherwise the login screen.
 */
package com.velnobex.meghagas.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.velnobex.meghagas.R

class LauncherActivity : AppCompatActivity() {
    val mContext = this@LauncherActivity
    val MY_REQUEST_CODE = 11
    var sharedPreferences: SharedPreferences? = null
    var userId : String? = null
    var password : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_launcher)

        // The preferences file name and both keys come from string resources. Both reads default
        // to an empty string, so a missing entry counts as not logged in.
        sharedPreferences = mContext.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        userId = sharedPreferences!!.getString(getString(R.string.user_id), "")
        password = sharedPreferences!!.getString(getString(R.string.pwd), "")

        // Only the user id decides the route; the password is loaded but never checked here.
        if (userId != null && userId!!.isNotEmpty()) {
            // The sleep runs on a new thread rather than the main thread, so the layout is drawn
            // during the delay.
            Thread {
                Thread.sleep(500)
                val intent = Intent(mContext, DashboardActivity::class.java)
                startActivity(intent)
            }.start()
        } else {
            Thread {
                Thread.sleep(500)
                val intent = Intent(this@LauncherActivity, LoginActivity::class.java)
                startActivity(intent)
            }.start()
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
