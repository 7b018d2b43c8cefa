/*
 * Runs the complaint screens under Robolectric against Backend's store: listing, searching,
 * filtering, closing, feedback and raising complaints. complaint() seeds a consumer and a
 * complaint copied from seed rows. Tests then reach screens through dashboard tiles, menu items or
 * list rows, move with next() and back(), and compare what the screens show with the stored
 * complaint row. As the assertions show, status "0" shows as Open, "1" as Awaiting Feedback and
 * "2" as Closed.
 */
package com.velnobex.meghagas

import android.app.Activity
import android.content.DialogInterface
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import com.miguelcatalan.materialsearchview.MaterialSearchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.velnobex.meghagas.Backend.menu
import com.velnobex.meghagas.Backend.next
import com.velnobex.meghagas.Backend.row
import com.velnobex.meghagas.Backend.rows
import com.velnobex.meghagas.Backend.settle
import com.velnobex.meghagas.Backend.toast

/**
 * Each test seeds its own complaints, so their numbers do not clash with the seed's CMP0001.
 */
@RunWith(RobolectricTestRunner::class)
class ComplaintsTest {
    /**
     * Read through a getter, so each use sees Backend's current server store.
     */
    private val store get() = Backend.server.store

    /** A new consumer (a copy of the seed's first, at [location]) with one complaint in [status]; gives the complaint. */
    private fun complaint(status: String = "0", location: String = "1"): Map<String, Any?> {
        // The id the new consumer takes; its code and name are built from it.
        val cid = store.nextId("consumers").toString()
        store.insert("consumers", LinkedHashMap(store.byId("consumers", "1")).apply {
            // Lists show this consumer as "Mr. Complainer <id>", the text tab() taps.
            put("id", cid); put("code", "CM$cid"); put("name", "Complainer $cid"); put("location", location) })
        val id = store.nextId("complaints")
        return store.insert("complaints", LinkedHashMap(store.byId("complaints", "1")).apply {
            // %04d zero-pads to four digits, so complaint id 7 gets "CMP0007".
            put("id", "$id"); put("complaint_number", "CMP%04d".format(id)); put("consumer_id", cid); put("status", status) })
    }

    /** Logs in on a device whose user has allowed what the dashboard asks (else its permission request is the next screen). */
    private fun logIn(user: String): Activity {
        // Builds each full permission name by prefixing "android.permission." to the
        // space-separated names.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*"CAMERA WRITE_EXTERNAL_STORAGE READ_EXTERNAL_STORAGE ACCESS_NETWORK_STATE ACCESS_COARSE_LOCATION ACCESS_FINE_LOCATION"
            .split(" ").map { "android.permission.$it" }.toTypedArray())
        return Backend.logInAs(user, "${user}123")
    }
    /**
     * The first stored complaint with that number; it throws if there is none.
     */
    private fun stored(num: Any?) = store.list("complaints").first { it["complaint_number"] == num }
    private fun complaints(dash: Activity) = Backend.tile(dash, "Complaints").also { settle() }
    /**
     * The complaints screen has complaintRecyclerView; the consumer's complaint tab falls back to
     * recycler_view.
     */
    private fun list(a: Activity): RecyclerView = a.findViewById(R.id.complaintRecyclerView) ?: a.findViewById(R.id.recycler_view)
    /**
     * Joins every row's texts with " | ", so contains() can find a number anywhere in the list.
     */
    private fun shown(a: Activity) = rows(list(a)).joinToString(" | ") { it.joinToString(" ") }

    /** The consumer's screen (from the "Activated" list) on its complaints tab. */
    private fun tab(dash: Activity, consumerId: Any?): Activity {
        // Opens the "Activated" consumer list and taps the consumer by its displayed name.
        val all = Backend.tile(dash, "Activated").also { settle() }
        Backend.tap(all.findViewById(R.id.consumerRecyclerView), "Mr. Complainer $consumerId")
        // Selecting the complaint item swaps the tab; the second settle() lets it load its list.
        return next().also { settle(); it.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.complaint; settle() }
    }

    /** Picks a menu item as a person would and gives the screen that it opens. */
    private fun item(a: Activity, id: Int): Activity { assertTrue(menu(a).findItem(id).isVisible); menu(a).performIdentifierAction(id, 0); return next().also { settle() } }

    /**
     * Opens the first row with any text containing num; if none matches, indexOfFirst gives -1 and
     * row() fails.
     */
    private fun open(a: Activity, num: Any?): Activity {
        val l = list(a)
        row(l, rows(l).indexOfFirst { r -> r.any { "$num" in it } }).performClick()
        return next().also { settle() }
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private fun back(parent: Activity, child: Activity) {
        // Unlike a Back press, this requires the child to have finished itself, for example after
        // applying or registering.
        assertTrue(child.isFinishing)
        Backend.back(parent, child)
    }

    /**
     * Measures and lays out the whole window at exactly 1080 by 1920 (0x40000000 is
     * View.MeasureSpec.EXACTLY), then settles.
     */
    private fun Activity.lay() = window.decorView.run { measure(1080 or 0x40000000, 1920 or 0x40000000); layout(0, 0, 1080, 1920); settle() }
    private fun Activity.pick(id: Int, label: String) = findViewById<Spinner>(id).run {
        // Matches the adapter item equal to label, then lays out again so the selection's effects
        // are drawn.
        setSelection((0 until adapter.count).first { adapter.getItem(it) == label }); lay() }
    /**
     * Only settles; unlike BillsTest it does not wait for a progress dialog.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); settle() }
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Presses the positive button of the latest support AlertDialog, which sends the pending
     * action.
     */
    private fun submit() { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle() }

    @Test
    fun browseAndSearch() {
        val c = complaint(); val num = c["complaint_number"] as String
        val dash = logIn("admin")
        val all = complaints(dash)
        assertTrue(shown(all).contains(num))
        menu(all).performIdentifierAction(R.id.action_search, 0)
        val search = all.findViewById<MaterialSearchView>(R.id.search_view)
        // Submitting the query narrows the list to the one matching row.
        search.setQuery(num, true); settle()
        assertEquals(1, rows(list(all)).size); assertTrue(shown(all).contains(num))
        search.setQuery("zzqq", true); settle()
        // A query that finds nothing shows a message quoting it.
        assertEquals("No results found for 'zzqq'", all.text(R.id.noRecordTV))

        val consumer = tab(dash, c["consumer_id"])
        // Consumer tab rows begin with an index prefix ending in ". "; stripping it leaves only
        // this complaint's number.
        assertEquals(listOf(num), rows(list(consumer)).map { it.first().substringAfter(". ") })
        val sv = menu(consumer).findItem(R.id.action_search).actionView as SearchView
        // This search view starts out expanded.
        assertFalse(sv.isIconfiedByDefault)
        // Setting the query without submitting still filters the list.
        sv.setQuery("zzqq", false)
        assertEquals("No results found for 'zzqq'", consumer.text(R.id.noRecordTV))
        // Lowercase text still finds the number, so the match ignores case.
        sv.setQuery(num.lowercase(), false)
        assertEquals(1, rows(list(consumer)).size)
    }

    @Test
    fun filter() {
        // A complaint in status "1" at location "2", the one the filter should find.
        val mine = complaint("1", "2")["complaint_number"] as String
        val all = complaints(logIn("admin"))
        val f = item(all, R.id.filter)
        f.lay()
        f.pick(R.id.stateSpinner, "Meghalaya"); f.pick(R.id.districtSpinner, "East Khasi Hills"); f.pick(R.id.locationSpinner, "Laitumkhrah")
        f.pick(R.id.statusSpinner, "Awaiting feedback")
        f.click(R.id.applyBTN)
        back(all, f)
        // The seed's CMP0001 does not pass the filter.
        assertTrue(shown(all).contains(mine)); assertFalse(shown(all).contains("CMP0001"))
        assertTrue(rows(list(all)).all { "Awaiting Feedback" in it })

        // The filters come back as they were; a changed filter asks to apply on leaving, and none match.
        val f2 = item(all, R.id.filter)
        repeat(3) { f2.lay() }
        // Reopened, the filter screen shows the location picked last time.
        assertEquals("Laitumkhrah", f2.findViewById<Spinner>(R.id.locationSpinner).selectedItem)
        f2.click(R.id.raisedET)
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).run { updateDate(2000, 0, 1); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }; settle()
        assertEquals("01-01-2000", f2.text(R.id.raisedET))
        // Back with a changed filter asks whether to apply; answering yes applies a filter that
        // matches nothing.
        f2.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.yesTV)!!.performClick(); settle()
        assertEquals("No Records Found...!", toast())
        // With no results, the filter screen stays open.
        assertFalse(f2.isFinishing)
    }

    @Test
    fun closeAndFeedback() {
        val num = complaint()["complaint_number"]
        val all = complaints(logIn("admin"))
        val s = open(all, num)
        // The first click only shows the closing description field; the second sends, once a
        // description is typed.
        s.click(R.id.closeCompBTN)
        s.type(R.id.closeDescET, "Meter replaced")
        s.click(R.id.closeCompBTN); submit()
        assertEquals("Complaint closed successfully..!", toast())
        assertEquals("Awaiting Feedback", s.text(R.id.statusBTN))
        // Closing stores status "1" together with the description.
        assertEquals("1", stored(num)["status"]); assertEquals("Meter replaced", stored(num)["closing_description"])
        s.type(R.id.feedbackET, "Quick fix")
        s.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        s.click(R.id.submitBTN); submit()
        assertEquals("Feedback submitted successfully..!", toast())
        // A 4-star rating is stored as "4", and feedback moves the status to "2".
        assertEquals("2", stored(num)["status"]); assertEquals("4", stored(num)["rating"])
        back(all, s)
        // The list row for this complaint now shows it as Closed.
        assertTrue(rows(list(all)).first { r -> r.any { "$num" in it } }.contains("Closed"))
    }

    @Test
    fun closeAndFeedbackChecks() {
        val num = complaint()["complaint_number"]; val awaiting = complaint("1")["complaint_number"]
        val all = complaints(logIn("admin"))
        val s = open(all, num)
        // An open complaint shows no feedback field.
        assertFalse(s.findViewById<View>(R.id.feedbackET).isShown)
        s.click(R.id.closeCompBTN); assertTrue(s.findViewById<View>(R.id.closeDescET).isShown)
        s.click(R.id.closeCompBTN)
        assertEquals("Please provide closing description...!", toast())
        store.update(stored(num), "status", "1")   // closed meanwhile by someone else: the server refuses
        s.type(R.id.closeDescET, "Done"); s.click(R.id.closeCompBTN); submit()
        // The server refuses the close, so only a toast shows.
        assertEquals("Complaint not closed...!", toast())

        s.onBackPressed()
        val f = open(all, awaiting)
        f.click(R.id.submitBTN)
        assertEquals("Please provide feedback...!", toast())
        f.type(R.id.feedbackET, "Fine"); f.click(R.id.submitBTN)
        assertEquals("Please provide rating..!", toast())
        // Refused feedback leaves the awaiting complaint at status "1".
        assertEquals("1", stored(awaiting)["status"])
    }

    @Test
    fun withoutCloseRight() {
        val num = complaint()["complaint_number"]
        val all = complaints(logIn("field"))
        val s = open(all, num)
        assertEquals("Open", s.text(R.id.statusBTN))
        // The "field" user sees the complaint but no close button.
        assertFalse(s.findViewById<View>(R.id.closeCompBTN).isShown)
    }

    @Test
    fun raiseFromList() {
        val c = complaint("2")
        val all = complaints(logIn("admin"))
        val r = item(all, R.id.raise)
        // The register button stays hidden until a consumer is found.
        assertFalse(r.findViewById<View>(R.id.registerBTN).isShown)
        r.click(R.id.searchBTN)
        assertEquals("Please enter consumer number...!", toast())
        r.type(R.id.searchET, "CM${c["consumer_id"]}"); r.click(R.id.searchBTN)
        assertTrue(Backend.visibleTexts(r.findViewById(R.id.consumerLayout)).contains("Mr. Complainer ${c["consumer_id"]}"))
        // A number that finds no one takes away the consumer found before.
        r.type(R.id.searchET, "CM999999"); r.click(R.id.searchBTN)
        // Searching an unknown number hides the register button again.
        assertFalse(r.findViewById<View>(R.id.registerBTN).isShown)
        r.type(R.id.searchET, "CM${c["consumer_id"]}"); r.click(R.id.searchBTN)
        r.pick(R.id.typeSpinner, "Meter fault"); r.type(R.id.descET, "Meter ticking loudly"); r.click(R.id.registerBTN)
        back(all, r)
        val raised = store.list("complaints").last()
        // The new complaint is stored open ("0") for the found consumer; "Meter fault" is stored
        // as subject "2".
        assertEquals(listOf(c["consumer_id"], "2", "Meter ticking loudly", "0"), listOf("consumer_id", "subject", "description", "status").map { raised[it] })
        // The new complaint heads the list.
        assertTrue(rows(list(all)).first().first().endsWith(raised["complaint_number"] as String))
    }

    @Test
    fun raiseFromConsumerTab() {
        val c = complaint()
        val consumer = tab(logIn("admin"), c["consumer_id"])
        val r = item(consumer, R.id.add)
        // From a consumer's tab the consumer is known, so the search headings are hidden and
        // registering is offered at once.
        assertFalse(r.findViewById<View>(R.id.headingsLayout).isShown)
        assertTrue(r.findViewById<View>(R.id.registerBTN).isShown)
        r.click(R.id.registerBTN)
        assertEquals("Please select complaint type...!", toast())
        // The type "Other" also needs its own text before registering.
        r.pick(R.id.typeSpinner, "Other"); r.click(R.id.registerBTN)
        assertEquals("Please specify complaint...!", toast())
        r.type(R.id.specifyComplaintET, "Smell near meter"); r.click(R.id.registerBTN)
        assertEquals("Please provide description...!", toast())
        r.type(R.id.descET, "Faint smell at night"); r.click(R.id.registerBTN)
        back(consumer, r)
        val raised = store.list("complaints").last()
        // "Other" is stored as subject "0", with the typed text in "other".
        assertEquals(listOf(c["consumer_id"], "0", "Smell near meter"), listOf("consumer_id", "subject", "other").map { raised[it] })
        // The tab lists the seeded complaint and the new one, newest first.
        assertEquals(2, rows(list(consumer)).size)
        assertTrue(rows(list(consumer)).first().first().endsWith(raised["complaint_number"] as String))
    }
}
