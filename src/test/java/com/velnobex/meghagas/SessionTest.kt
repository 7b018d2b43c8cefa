/*
 * Drives the login, session, password-reset, logout, dashboard and profile screens under
 * Robolectric against Backend's server. It checks both what each screen shows and what the
 * server's store and the "app_info" preferences hold afterwards. The private helpers fill fields,
 * click views, press alert buttons and read the latest dialog or toast. Counts of devices or
 * documents are taken before acting, and only rows past them are compared. Screens started so far
 * queue up in the application, so forget() drains them before a launch or a next() that must find
 * one particular screen.
 */
package com.velnobex.meghagas

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.velnobex.meghagas.Backend.idleUntil
import com.velnobex.meghagas.Backend.logIn
import com.velnobex.meghagas.Backend.logInAs
import com.velnobex.meghagas.Backend.next
import com.velnobex.meghagas.Backend.toast
import com.velnobex.meghagas.ui.AllConsumersActivity
import com.velnobex.meghagas.ui.DashboardActivity
import com.velnobex.meghagas.ui.LoginActivity
import com.velnobex.meghagas.ui.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Store

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * A getter, so each use reads Backend.server.store again rather than keeping the first store
     * it saw.
     */
    private val store get() = Backend.server.store
    /**
     * The file the app keeps its session in. Tests read user_id, version_app and the device-saved
     * flag from it, and compare the whole of it with an empty map to prove a logout cleared
     * everything.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("app_info", Context.MODE_PRIVATE)
    /**
     * Joins the recycler's rows into one list of texts in row order, so tiles compare the same
     * whether the grid or the list layout spreads them over rows.
     */
    private fun tiles(d: Activity) = Backend.rows(d.findViewById(R.id.recyclerView)).flatten()
    /**
     * The cast throws, and so fails the test, if no dialog has been shown or the latest one is of
     * another class.
     */
    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Reads the platform message view of the alert; the !! fails the test if the dialog has no
     * message.
     */
    private fun message() = alert().findViewById<TextView>(android.R.id.message)!!.text.toString()
    /**
     * which is a button constant such as AlertDialog.BUTTON_POSITIVE. Clicking the button, not
     * dismissing the dialog, runs the listener the app gave it.
     */
    private fun press(which: Int) { alert().getButton(which).performClick(); idleUntil { true } }
    /**
     * Sets each (view id, text) pair in order and clicks nothing, so a later click() does the
     * submitting.
     */
    private fun type(a: Activity, vararg idText: Pair<Int, String>) = idText.forEach { a.findViewById<EditText>(it.first).setText(it.second) }
    private fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); idleUntil { true } }
    /**
     * isShown is false unless the view and every ancestor are visible, so it tells which of the
     * login screen's layouts is on show.
     */
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).isShown
    /** Forgets the screens started so far (the dashboard's permission requests), so that launching again finds the launcher's. */
    private fun forget() { while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit }
    /** Logs in afresh as [user] (password: user + "123"), whatever session the app keeps. */
    private fun fresh(user: String): Activity { forget(); prefs().edit().clear().commit(); return logInAs(user, user + "123") }
    /** A new employee like the seeded field officer, for jobs that change what the server keeps of a user. */
    private fun employee(user: String, mobile: String) = store.insert("employees", LinkedHashMap(store.find("employees", "user_name", "field")).apply {
        // Works on a LinkedHashMap copy, so the seeded row is not altered. Its id is removed so
        // the insert does not reuse the field officer's.
        remove("id"); put("user_name", user); put("password", user + "123"); put("mobile", mobile)
    })
    /** Hands the picture a camera took to the chooser that [a] opened. */
    private fun takePicture(a: Activity) {
        // The chooser is the last screen the activity started; receiveResult needs that intent to
        // answer the request the activity made.
        val chooser = shadowOf(a).nextStartedActivity
        // A small bitmap in the "data" extra is how a camera capture returns its thumbnail.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)))
    }

    /**
     * Shared by the expected tile lists of all three users below; register holds the registration
     * tiles, which only some users get.
     */
    private val everyone = listOf("All", "Registered", "Accepted", "Executed", "HSC", "Activated", "Rejected", "Temp. Disconnected", "Perm. Disconnected")
    private val register = listOf("Domestic Consumer", "Commercial Consumer", "Industrial Consumer")

    @Test
    fun launcherKeepsTheSessionStampsTheVersionAndSendsTheDevice() {
        // Counted first so the device this login sends is the only row left after dropping the
        // older ones.
        val devices = store.filter("devices", "employee", "1").size
        val dashboard = logInAs("admin", "admin123")
        assertTrue(dashboard is DashboardActivity)
        assertEquals("4.7.1", prefs().getString("version_app", ""))
        assertEquals("4.7.1", dashboard.findViewById<TextView>(R.id.versionText).text.toString())
        // The device row is looked for only once the saving_device_info flag is set. single() then
        // fails if the login sent no device or more than one.
        assertTrue(idleUntil { prefs().getBoolean(dashboard.getString(R.string.saving_device_info), false) })
        val device = store.filter("devices", "employee", "1").drop(devices).single()
        assertEquals(listOf("robolectric-device", "Android", "4.7.1"), listOf(device["device_id"], device["device_type"], device["app_version"]))
        // The kept session opens the dashboard on the next start.
        forget()
        assertTrue(Backend.launch() is DashboardActivity)
        // A session kept by another version is cleared and the user asked to log in again.
        prefs().edit().putString("version_app", "4.6.0").commit()
        forget()
        // launch() still returns the dashboard; the clearing shows only in the screen it starts
        // next and in the emptied user_id.
        assertTrue(Backend.launch() is DashboardActivity)
        // Skips started intents without a component, such as permission requests, to reach the
        // first explicit screen, which must be the login.
        assertEquals(LoginActivity::class.java.name, generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.first { it.component != null }.component!!.className)
        assertEquals("", prefs().getString("user_id", ""))
    }

    @Test
    fun logInChecksTheFieldsAndTheServerRefusesAWrongPassword() {
        // Robolectric gives each test empty preferences, so with no session kept, launch() returns
        // the login screen.
        val login = Backend.launch()
        // The empty-field checks happen before any request, so their toasts are read right after
        // the click without waiting.
        type(login, R.id.userET to "", R.id.pwdET to "x")
        click(login, R.id.loginBTN)
        assertEquals("User Name Can't Be Empty...!", toast())
        type(login, R.id.userET to "admin", R.id.pwdET to "")
        click(login, R.id.loginBTN)
        assertEquals("Password Can't Be Empty...!", toast())
        type(login, R.id.pwdET to "wrong")
        click(login, R.id.loginBTN)
        // A wrong password is refused only after the server answers, so the test waits for the
        // dialog. The safe cast keeps waiting while no AlertDialog is showing.
        assertTrue(idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        assertEquals("The username or password you entered was incorrect. Please try again.", message())
        assertEquals("", prefs().getString("user_id", ""))
        // Nothing was started: no dashboard opens after the refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun forgotPasswordSetsANewOneThatLogsIn() {
        val mobile = "9000000606"
        employee("j6reset", mobile)
        val login = Backend.launch()
        click(login, R.id.forgotTV)
        type(login, R.id.forgot_userET to "j6reset", R.id.mobileET to mobile)
        click(login, R.id.forgotpwd_submitBTN)
        assertTrue(idleUntil { shown(login, R.id.otp_linearlayout) })
        // The code is read from the store only after the resend, so it is whatever the store holds
        // for this mobile at that point.
        click(login, R.id.resendTV)
        assertTrue(idleUntil { toast() == "OTP resent to your mobile number" })
        type(login, R.id.pinView to store.otp(mobile))
        click(login, R.id.otpValidateBTN)
        assertTrue(idleUntil { shown(login, R.id.newpassword_layout) })
        type(login, R.id.newPwdET to "fresh606", R.id.confirmPwdET to "fresh606")
        click(login, R.id.setpwd_submitBTN)
        assertTrue(idleUntil { shown(login, R.id.login_layout) })
        // Logging in on the same screen with the new password shows that the server kept it.
        assertTrue(logIn(login, "j6reset", "fresh606") is DashboardActivity)
    }

    @Test
    fun forgotPasswordChecksTheFieldsAndTheServerChecksUserAndOtp() {
        employee("j6otp", "9000000607")
        val login = Backend.launch()
        click(login, R.id.forgotTV)
        // Each pair expects the toast for the first empty field; the user name is checked before
        // the mobile.
        for ((fields, error) in listOf(listOf("", "1") to "User Name Can't Be Empty...!", listOf("j6otp", "") to "Mobile Number Can't Be Empty...!")) {
            type(login, R.id.forgot_userET to fields[0], R.id.mobileET to fields[1])
            click(login, R.id.forgotpwd_submitBTN)
            assertEquals(error, toast())
        }
        // The user name from the loop's last pass stays in its field; only the mobile changes, to
        // one no employee here is given.
        type(login, R.id.mobileET to "9000000999")
        click(login, R.id.forgotpwd_submitBTN)
        assertTrue(idleUntil { toast() == "User name and mobile number do not match" })
        type(login, R.id.mobileET to "9000000607")
        click(login, R.id.forgotpwd_submitBTN)
        assertTrue(idleUntil { shown(login, R.id.otp_linearlayout) })
        click(login, R.id.otpValidateBTN)
        assertEquals("Please enter OTP...!", toast())
        // Picks whichever of two six-digit codes differs from the one stored, so the check must
        // fail.
        type(login, R.id.pinView to if (store.otp("9000000607") == "111111") "222222" else "111111")
        click(login, R.id.otpValidateBTN)
        assertTrue(idleUntil { toast() == "Invalid OTP" })
        assertFalse(shown(login, R.id.newpassword_layout))
        type(login, R.id.pinView to store.otp("9000000607"))
        click(login, R.id.otpValidateBTN)
        assertTrue(idleUntil { shown(login, R.id.newpassword_layout) })
        // Empty password, then empty confirmation, then a mismatch, each refused with its own
        // toast.
        for ((pwds, error) in listOf(listOf("", "") to "Please enter password...!", listOf("a", "") to "Please enter confirm password...!",
                listOf("a", "b") to "Password and confirm password doesn't matched...!")) {
            type(login, R.id.newPwdET to pwds[0], R.id.confirmPwdET to pwds[1])
            click(login, R.id.setpwd_submitBTN)
            assertEquals(error, toast())
        }
        // Still the user + "123" that employee() set, so none of the refused attempts changed the
        // password the server keeps.
        assertEquals("j6otp123", store.find("employees", "user_name", "j6otp")["password"])
    }

    @Test
    fun logOutFromTheDashboardAndFromTheProfile() {
        val dashboard = logInAs("admin", "admin123")
        shadowOf(dashboard).clickMenuItem(R.id.logout)
        assertEquals("Are you sure want to Log Out?", message())
        // Cancelling keeps the session, so user_id is still set.
        press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("admin", prefs().getString("user_id", ""))
        shadowOf(dashboard).clickMenuItem(R.id.logout)
        press(AlertDialog.BUTTON_POSITIVE)
        // Confirming clears every preference, not only user_id.
        assertEquals(emptyMap<String, Any>(), prefs().all)
        val login = next()
        assertTrue(login is LoginActivity)
        // Drained so the next screen read after the profile click is the profile, not screens the
        // new dashboard started.
        forget()
        val again = logIn(login, "admin", "admin123")
        forget()
        shadowOf(again).clickMenuItem(R.id.profile)
        val profile = next()
        click(profile, R.id.logOutCardView)
        press(AlertDialog.BUTTON_POSITIVE)
        // The profile finishes itself as well as opening the login screen.
        assertTrue(profile.isFinishing)
        assertEquals(emptyMap<String, Any>(), prefs().all)
        assertTrue(next() is LoginActivity)
    }

    @Test
    fun dashboardShowsTheTilesOfTheUsersRightsInGridAndList() {
        val dashboard = logInAs("admin", "admin123")
        // "Sales History" appears twice, so the tiles are compared as an ordered list with
        // duplicates, not as a set.
        val all = register + everyone + listOf("Generate Bills", "Quick Bill", "Payments", "Complaints", "GAIL Reading Update", "GAIL Reading History",
                "CNG Production", "CNG Production History", "Gas Utilities", "DRS Reading", "Dispenser Sales", "Sales History", "Employee Sales", "Sales History", "Graph Report", "MIS Reports")
        // The action bar title is the logged-in employee's name.
        assertEquals("Mrs. Asha Lyngdoh", (dashboard as DashboardActivity).supportActionBar!!.title)
        val list = dashboard.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(list.layoutManager is GridLayoutManager)
        assertEquals(all, tiles(dashboard))
        shadowOf(dashboard).clickMenuItem(R.id.list)
        // GridLayoutManager extends LinearLayoutManager, so the list mode is told apart by the
        // negative check first.
        assertFalse(list.layoutManager is GridLayoutManager)
        assertTrue(list.layoutManager is LinearLayoutManager)
        assertEquals(all, tiles(dashboard))
        shadowOf(dashboard).clickMenuItem(R.id.grid)
        assertTrue(list.layoutManager is GridLayoutManager)
    }

    @Test
    fun tilesFollowRightsTypeStateAndDistrict() {
        // Field officer: registration (corg, state and district set) and complaints (corc); no bills or payments.
        assertEquals(register + everyone + listOf("Quick Bill", "Complaints", "Graph Report", "MIS Reports"), tiles(fresh("field")))
        // Head office: state/district "0" hides registration; type 4 hides the sales entries and refuses bills.
        val office = fresh("office")
        assertEquals(everyone + listOf("Generate Bills", "Quick Bill", "GAIL Reading History", "CNG Production History", "Sales History", "Sales History", "Graph Report", "MIS Reports"), tiles(office))
        // The tile is shown to this user, yet tapping it gives the refusal dialog instead of a
        // bills screen.
        Backend.tap(office.findViewById(R.id.recyclerView), "Generate Bills")
        assertEquals("You're not authorized person to access. Please contact administrator", message())
    }

    @Test
    fun profileShowsDetailsUploadsPictureAndDocumentAndOpensMyLists() {
        val dashboard = fresh("field")
        forget()
        shadowOf(dashboard).clickMenuItem(R.id.profile)
        val profile = next() as ProfileActivity
        val texts = Backend.visibleTexts(profile.window.decorView)
        // The texts are passed as the message, so a failure prints everything visible.
        assertTrue(texts.toString(), texts.containsAll(listOf("Mr. Ravi Sangma", "EMP002", "field", "9000000002", "Field officer", "4 Laitumkhrah, Shillong, Laitumkhrah, East Khasi Hills, Meghalaya- 793003")))
        // Picture
        click(profile, R.id.profile_upload)
        takePicture(profile)
        assertTrue(idleUntil { toast() == "successfully added" })
        assertTrue(Store.s(store.find("employees", "user_name", "field")["profile_image"]).isNotEmpty())
        // Document of type "Photo"
        val docs = store.filter("employee_documents", "employee", "2").size
        // Position 2 of the document spinner; the test expects the server to record it as
        // document_type "3" and the list to show "Photo".
        profile.findViewById<Spinner>(R.id.documentSpinner).setSelection(2)
        // Lets the selection settle before the upload button reads the chosen type.
        idleUntil { true }
        click(profile, R.id.uploadBTN)
        takePicture(profile)
        assertTrue(idleUntil { store.filter("employee_documents", "employee", "2").size > docs })
        assertEquals("3", store.filter("employee_documents", "employee", "2").last()["document_type"])
        assertTrue(idleUntil { Backend.rows(profile.findViewById(R.id.profile_documentRecyclerView)).flatten().contains("Photo") })
        // A second document goes up alone: the first is not sent again
        profile.findViewById<Spinner>(R.id.documentSpinner).run { setSelection((0 until adapter.count).first { adapter.getItem(it) == "Address proof" }) }
        click(profile, R.id.uploadBTN)
        takePicture(profile)
        assertTrue(idleUntil { Backend.rows(profile.findViewById(R.id.profile_documentRecyclerView)).flatten().contains("Address proof") })
        // Lets pending uploads finish, so a repeated send of the first document would already be
        // in the store when the rows are counted.
        Backend.settle()
        // Exactly two new rows, the photo then the address proof, so the first picture was not
        // uploaded again.
        assertEquals(listOf("3", "2"), store.filter("employee_documents", "employee", "2").drop(docs).map { it["document_type"] })
        // "My" lists: the consumers this user registered
        Backend.tap(profile.findViewById(R.id.dashboardrecyclerView), "My Registered")
        val mine = next()
        assertTrue(mine is AllConsumersActivity)
        assertTrue(Backend.rows(mine.findViewById(R.id.consumerRecyclerView)).flatten().contains("Mrs. Iba Marbaniang"))
    }
}
