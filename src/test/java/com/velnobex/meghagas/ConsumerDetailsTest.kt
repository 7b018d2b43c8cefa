/*
 * Drives one consumer's detail screen from end to end under Robolectric, against the in-memory
 * Backend server. Each test seeds a consumer row copied from the seed's first consumer, logs in,
 * opens the row from the dashboard's All list, and then acts through its quick links, dialogs and
 * child screens. Assertions check both the row the server stored and what the screen shows, mainly
 * the status badge and the link labels. The helpers share one waiting rule: await blocks until no
 * progress dialog shows. So answer, click and yes return only after the server reply, and back
 * hands a finished child's result to its parent so the parent refreshes.
 */
package com.velnobex.meghagas

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.mazenrashed.printooth.ui.ScanningActivity
import com.velnobex.meghagas.Backend.idleUntil
import com.velnobex.meghagas.Backend.next
import com.velnobex.meghagas.Backend.row
import com.velnobex.meghagas.Backend.rows
import com.velnobex.meghagas.Backend.settle
import com.velnobex.meghagas.Backend.tap
import com.velnobex.meghagas.Backend.toast
import com.velnobex.meghagas.Backend.visibleTexts
import com.velnobex.meghagas.Fragment.ComplaintsFragment
import com.velnobex.meghagas.Fragment.ConsumerDetails
import com.velnobex.meghagas.Fragment.DailyMeterReadingFragment
import com.velnobex.meghagas.Fragment.InvoiceFragment
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.IndustrialDailyReadingAddActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** One consumer's screen, its tabs and quick links, from the dashboard's "All" list. */
@RunWith(RobolectricTestRunner::class)
class ConsumerDetailsTest {
    /**
     * A getter, so every use reads Backend.server.store again instead of keeping the one seen when
     * the test instance was built.
     */
    private val store get() = Backend.server.store

    /** A new consumer (a copy of the seed's first) in [status], of [type], with the fields [kv]. */
    private fun consumer(status: String, type: String = "1", vararg kv: Pair<String, String>): Map<String, Any> {
        // The id is taken before the insert so the code and name can be built from it; nextId 42
        // gives code CD42 and name Consumer 42.
        val id = store.nextId("consumers").toString()
        // Copying seed consumer 1 keeps all its other fields, meter number included. The kv pairs
        // are put last, so they also win over id, code, name, status and type. The !! fails the
        // test at once if the seed has no consumer 1.
        return store.insert("consumers", LinkedHashMap(store.byId("consumers", "1")!!).apply {
            put("id", id); put("code", "CD$id"); put("name", "Consumer $id"); put("status", status); put("consumer_type", type); putAll(kv) })
    }
    /**
     * Reads back from the store, not from the screen, so tests see what the server actually saved.
     */
    private fun stored(c: Map<String, Any>, key: String) = store.byId("consumers", c["id"])!![key]
    /** An invoice of the consumer, read at [reading]. */
    private fun invoice(c: Map<String, Any>, reading: String) = store.insert("invoices", linkedMapOf<String, Any>("con_id" to c["id"]!!,
        "invoice_no" to "INV-CD${c["id"]}", "invoice_type" to "0", "created_at" to "01-03-2024", "current_reading" to reading, "charges" to "100.00"))

    /** Logs in as [user] and gives the "All" consumers list. */
    private fun list(user: String = "admin"): Activity {
        // The password is the user name plus 123. Tapping the All tile starts the list screen,
        // which next() then returns.
        tap(Backend.logInAs(user, "${user}123").findViewById(R.id.recyclerView), "All")
        // settle lets the list's load finish, so callers can tap a row at once.
        return next().also { settle() }
    }
    /** Backend.next, passing over the permission prompts that screens raise (intents for no screen of the app). */
    private fun open(list: Activity, c: Map<String, Any>): Activity {
        // Taps the row whose text is the consumer's code, so the consumer must be in that user's
        // list.
        tap(list.findViewById(R.id.consumerRecyclerView), c["code"] as String)
        return next().also { settle() }
    }
    /**
     * Every row's texts are flattened into one list in row order, so tests can test membership or
     * compare the exact sequence of labels.
     */
    private fun links(a: Activity) = rows(a.findViewById(R.id.quickActionRecyclerView)).flatten()
    private fun quick(a: Activity, label: String) = tap(a.findViewById(R.id.quickActionRecyclerView), label)
    private fun badge(a: Activity) = a.text(R.id.consumerStatus)
    /**
     * The fragment now placed in the frame layout, used to tell which bottom tab is showing.
     */
    private fun frag(a: Activity) = (a as FragmentActivity).supportFragmentManager.findFragmentById(R.id.frameLayout)

    /** Waits until no progress dialog shows (the screen's call came back). */
    private fun await() = check(idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true })
    /**
     * The cast fails unless the latest dialog is a support AlertDialog, so call this only while
     * such a dialog is open.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Waits after the click, so the server call that the confirmation starts has come back before
     * anything is asserted.
     */
    private fun yes() { dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); await() }
    /** Answers the dialog that [label] opens, typing [fields] (view id to text) first. */
    private fun answer(a: Activity, label: String, vararg fields: Pair<Int, String>) {
        quick(a, label)
        // Each field is typed into the dialog the link just opened, and !! fails if that id isn't
        // in it. With no fields, confirming exercises the screen's empty-input check.
        fields.forEach { (id, text) -> dialog().findViewById<EditText>(id)!!.setText(text) }
        yes()
    }
    /**
     * Each click waits out the progress dialog, so the toast read next is the reply to this click.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); await() }
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** Takes a photo with the camera that [upload] opens; [preview] shows it. */
    private fun photo(a: Activity, upload: Int = R.id.imageupload_layout, preview: Int = R.id.imageview_layout) {
        // The upload view starts an activity for result, and the next line answers that request.
        a.findViewById<View>(upload).performClick()
        // Answers the intent the screen just started with RESULT_OK and a 40x40 bitmap under the
        // data extra, so the screen gets a picture without any camera.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)))
        // Fails with "no photo" if the preview view never turns visible.
        check(idleUntil { a.findViewById<View>(preview).visibility == View.VISIBLE }) { "no photo" }
    }
    /** Hands a finished screen's result back to the screen that started it. */
    private fun back(parent: Activity, child: Activity) {
        // Asserts that the child finished itself, so back only carries a result the child really
        // set.
        assertTrue(child.isFinishing)
        Backend.back(parent, child)
    }

    @Test
    fun detailsTabsAndQuickLinks() {
        // Status 1 with type 3: the assertions show it as Active, with the Daily Meter Reading tab
        // and link.
        val c = consumer("1", "3")
        val a = open(list(), c)
        assertEquals("Active", badge(a))
        assertTrue(visibleTexts(a.window.decorView).contains(c["code"]))
        assertTrue(links(a).containsAll(listOf("Generate bill", "Add services", "Temp. disconnect", "Daily Meter Reading", "Ledger")))
        val nav = a.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertTrue(nav.menu.findItem(R.id.dailyMeterReading).isVisible)
        // Selects each tab in turn and compares the class of the fragment in the frame. Details
        // comes last, so the code check after the loop runs on the details tab again.
        for ((item, type) in listOf(R.id.invoice to InvoiceFragment::class, R.id.complaint to ComplaintsFragment::class,
                R.id.dailyMeterReading to DailyMeterReadingFragment::class, R.id.details to ConsumerDetails::class)) {
            nav.selectedItemId = item; await(); settle()
            assertEquals(type, frag(a)!!::class)
        }
        assertTrue(visibleTexts(a.window.decorView).contains(c["code"]))
    }

    @Test
    fun officeStaffSeeNoQuickLinks() {
        val c = consumer("1")
        val a = open(list("office"), c)
        assertEquals("Active", badge(a))
        // isShown is false if the view or any ancestor is hidden, so this holds however the office
        // user's quick links are hidden.
        assertFalse(a.findViewById<View>(R.id.quickLinksView).isShown)
    }

    @Test
    fun changeStatus() {
        // c starts as Registered (status 2) and d as Active (status 1); both are opened from the
        // same list l.
        val (c, d) = consumer("2") to consumer("1")
        val l = list()
        val a = open(l, c)
        // With no note typed, the screen only toasts, and the stored status stays 2.
        answer(a, "Reject")
        assertEquals("Please provide note...!", toast())
        assertEquals("2", stored(c, "status"))
        answer(a, "Reject", R.id.noteET to "Papers missing")
        // Each pair compares the stored code with the shown badge in one assertion, here 5 with
        // Rejected.
        assertEquals("5" to "Rejected", stored(c, "status") to badge(a))
        answer(a, "Register", R.id.noteET to "Papers given")
        assertEquals("2" to "Registered", stored(c, "status") to badge(a))
        answer(a, "Accept")
        assertEquals("3" to "Accepted", stored(c, "status") to badge(a))
        // Once status 3 (Accepted) is stored, the Execute link appears.
        assertTrue("Execute" in links(a))

        val b = open(l, d)
        answer(b, "Temp. disconnect")
        assertEquals("6" to "Temporarily Disconnected", stored(d, "status") to badge(b))
        answer(b, "Re-connect")
        assertEquals("1" to "Active", stored(d, "status") to badge(b))
        // The server refuses a change that the consumer's status (changed meanwhile) doesn't allow.
        store.update(store.byId("consumers", d["id"])!!, "status", "0")
        answer(b, "Temp. disconnect")
        assertEquals("Status not updated...!", toast())
        // Puts Active back so that the permanent disconnect is allowed.
        store.update(store.byId("consumers", d["id"])!!, "status", "1")
        answer(b, "Perm. disconnect")
        assertEquals("0" to "Permanently Disconnected", stored(d, "status") to badge(b))
        // After a permanent disconnect (status 0), the quick links no longer show.
        assertFalse(b.findViewById<View>(R.id.quickLinksView).isShown)
    }

    @Test
    fun activateMeter() {
        // Status 8, an empty meter number and meter_status 0 are what the screen offers Activate
        // for.
        val c = consumer("8", "1", "meter_no" to "", "meter_status" to "0")
        val a = open(list(), c)
        // Each attempt adds one more field, so the toasts are checked in the screen's order: the
        // meter number first, then the reading.
        answer(a, "Activate")
        assertEquals("Please provide meter number...!", toast())
        answer(a, "Activate", R.id.meterNumET to "MTR-${c["id"]}")
        assertEquals("Please provide meter reading...!", toast())
        answer(a, "Activate", R.id.meterNumET to "MTR-${c["id"]}", R.id.meterInitialReadingET to "5")
        assertEquals("Added Meter Info successfully..!", toast())
        // Activation stores status 1, the typed number, and the initial reading 5 as
        // previous_reading.
        assertEquals(listOf("1", "MTR-${c["id"]}", "5"), listOf("status", "meter_no", "previous_reading").map { stored(c, it) })
        assertEquals("Active", badge(a))
    }

    @Test
    fun executeConnection() {
        val c = consumer("3")
        // Status 3 (Accepted), opened as the field user.
        val a = open(list("field"), c)
        // field holds coex but not cpde or cogi.
        assertEquals(listOf("Credit debit history", "Execute", "Ledger"), links(a))
        // Taps Execute and waits until the chooser dialog shows its isolation option, then returns
        // that dialog.
        fun chooser(): android.app.Dialog {
            quick(a, "Execute")
            check(idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.isolation_layout)?.isShown == true })
            return ShadowDialog.getLatestDialog()
        }
        var d = chooser()
        // Meter setup chosen before the isolation step is refused with a toast, and no screen
        // opens.
        d.findViewById<View>(R.id.uploadimage_layout).performClick()
        assertEquals("Complete upload of isometric and product list", toast())
        d.findViewById<View>(R.id.isolation_layout).performClick()
        // The isolation option opens the material screen, and await lets its product list load.
        val iso = next().also { await() }
        iso.click(R.id.submitBTN)
        assertEquals("Please provide note..!", toast())
        // Puts 12.5 in the first product row; it is checked later against material 1 of the saved
        // execution.
        row(iso.findViewById(R.id.productlistRecyclerView), 0).findViewById<EditText>(R.id.productQuantityET).setText("12.5")
        iso.type(R.id.noteET_material_execute, "Pipes laid")
        iso.click(R.id.submitBTN)
        assertEquals("Please upload the image..!", toast())
        // Note and quantity are already set, so the image is the last check; after the photo,
        // submit succeeds and the screen finishes.
        photo(iso)
        iso.click(R.id.submitBTN)
        assertTrue(iso.isFinishing)
        // single() fails unless exactly one execution was saved for this consumer.
        val e = store.filter("executions", "consumer", c["id"]).single()
        assertEquals("12.5", store.filter("execution_materials", "execution", e["id"]).first { it["material"] == "1" }["quantity"])

        // On the second pass the isolation step is done, so tapping it only toasts, while the
        // setup option now opens its screen.
        d = chooser()
        d.findViewById<View>(R.id.isolation_layout).performClick()
        assertEquals("isolation image uploaded", toast())
        d.findViewById<View>(R.id.uploadimage_layout).performClick()
        val up = next()
        up.type(R.id.noteET_execute, "Meter set up")
        up.click(R.id.submitBTN_execute)
        assertEquals("Please Enter the Meter number..!", toast())
        up.type(R.id.meter_numberET, "MTR-X${c["id"]}")
        up.click(R.id.submitBTN_execute)
        assertEquals("Please upload setup meter image..!", toast())
        photo(up)
        up.click(R.id.submitBTN_execute)
        // Returns the setup screen's result to the details screen, which then shows Executed.
        back(a, up)
        // Execution stores status 4 and the meter number typed on the setup screen.
        assertEquals(listOf("4", "MTR-X${c["id"]}"), listOf(stored(c, "status"), stored(c, "meter_no")))
        assertEquals("Executed", badge(a))
    }

    @Test
    fun markAsHsc() {
        // Status 4 (Executed) is the one the HSC link is offered for.
        val c = consumer("4")
        val a = open(list(), c)
        quick(a, "HSC")
        val h = next()
        h.click(R.id.submitBTN_hsc)
        assertEquals("Please enter note..!", toast())
        h.type(R.id.noteET_hsc, "Service line checked")
        h.click(R.id.submitBTN_hsc)
        assertEquals("Please upload the image..!", toast())
        photo(h)
        // Offline, the upload fails: the screen stays with its Retry and says nothing of success.
        val net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val info = net.activeNetworkInfo
        // With no active network the submit fails. The saved network info is restored right after,
        // so the next click can go through.
        shadowOf(net).setActiveNetworkInfo(null)
        h.click(R.id.submitBTN_hsc)
        shadowOf(net).setActiveNetworkInfo(info)
        assertNotEquals("successfully added", toast())
        assertFalse(h.isFinishing)
        assertEquals("4", stored(c, "status"))
        // Back online, the same screen's button succeeds, and the screen finishes.
        h.click(R.id.submitBTN_hsc)
        back(a, h)
        // HSC stores status 8, and the screen then offers Activate.
        assertEquals("8" to "HSC", stored(c, "status") to badge(a))
        assertTrue("Activate" in links(a))
    }

    @Test
    fun changeMeter() {
        // previous_reading 150 and an invoice read at 150.00 give the old meter a last reading of
        // 150.00. MTR1001 comes from the copied seed.
        val c = consumer("1", "1", "previous_reading" to "150")
        invoice(c, "150.00")
        val a = open(list(), c)
        quick(a, "Meter change")
        val m = next()
        assertEquals(listOf("MTR1001", "150.00"), listOf(m.text(R.id.oldMeterNumTV), m.text(R.id.oldMeterLastReadingTV)))
        // 140 is below the last reading of 150, so the first update is refused.
        m.type(R.id.currentReadingET, "140"); m.type(R.id.newMeterNumET, "NEW-${c["id"]}"); m.type(R.id.newMeterReadingET, "0")
        m.click(R.id.updateBTN)
        assertEquals("Old meter current reading must be greater than old meter last reading...!", toast())
        // 160 is above 150, so the same form is now accepted.
        m.type(R.id.currentReadingET, "160")
        m.click(R.id.updateBTN)
        assertEquals("Meter Changed Successfully", toast())
        back(a, m)
        // The new meter number and its start reading 0 replace the stored meter_no and
        // previous_reading.
        assertEquals(listOf("NEW-${c["id"]}", "0"), listOf(stored(c, "meter_no"), stored(c, "previous_reading")))
        assertFalse("Meter change" in links(a))
    }

    @Test
    fun ledgerAndCreditDebitHistory() {
        val c = consumer("1")
        invoice(c, "130.00")
        val a = open(list(), c)
        // With no notes yet, the link only toasts and opens no screen, hence await instead of
        // next.
        quick(a, "Credit debit history"); await()
        assertEquals("No records found", toast())
        // Copies seed note 1 without its id, so the insert gives it a new one, and sets this
        // consumer and a known number.
        store.insert("credit_debit_notes", LinkedHashMap(store.byId("credit_debit_notes", "1")!!).apply {
            remove("id"); put("consumer", c["id"]); put("invoice_no", "DN-CD${c["id"]}") })
        quick(a, "Credit debit history")
        val h = next()
        val notes = h.findViewById<RecyclerView>(R.id.creditDebitRV)
        assertEquals(1, rows(notes).size)
        // Tapping the note's row keeps the history screen open.
        tap(notes, "DN-CD${c["id"]}")
        assertFalse(h.isFinishing)

        quick(a, "Ledger")
        val l = next()
        assertTrue(rows(l.findViewById(R.id.ledgerRecyclerView)).flatten().contains("INV-CD${c["id"]}"))
        // The outstanding amount is the single invoice's 100.00 charges, in the app's currency
        // format.
        assertEquals(Constants.getCurrencyFormat("100.00"), l.text(R.id.outstandingAmtTV))
    }

    @Test
    fun servicesAddPayAndPrint() {
        Robolectric.buildActivity(ScanningActivity::class.java).setup() // the Bluetooth printer is paired
        // The default adapter is enabled for the print step further down.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val c = consumer("1")
        val a = open(list(), c)
        quick(a, "Add services")
        val t = next()
        // Submitting with no service type chosen only toasts, and the screen stays.
        t.click(R.id.submitBTN)
        assertEquals("Select Consumer Service Type", toast())
        tap(t.findViewById(R.id.customerServiceTypeRV), "Gas leak check")
        t.click(R.id.submitBTN)
        // Submitting with a type opens the service invoice screen, which starts as not paid.
        val d = next()
        assertEquals("Not paid", d.text(R.id.paymentStatusTV))
        d.click(R.id.payBTN)
        val p = next()
        p.findViewById<Spinner>(R.id.paymentSpinner).run {
            // Finds Cheque by its label, then measures and lays out the spinner and settles, so
            // the choice takes effect before pay is clicked.
            setSelection((0 until adapter.count).first { adapter.getItem(it) == "Cheque" }); measure(0, 0); layout(0, 0, 600, 100); settle() }
        p.click(R.id.payBTN)
        // Cheque payment needs a transaction number.
        assertEquals("Please enter transaction number..!", toast())
        p.type(R.id.transactionET, "CHQ-${c["id"]}")
        // No await here: the print dialog that follows stays open, so the wait is for its
        // bill_print view instead.
        p.findViewById<View>(R.id.payBTN).performClick()
        check(idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.bill_print)?.isShown == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bill_print).performClick(); await()
        assertEquals("Printed the Bill Successfully", toast())
        // The payment screen's parent is the invoice screen d, not the details screen.
        back(d, p)
        assertEquals("Paid (Cheque)", d.text(R.id.paymentStatusTV))
        val inv = store.filter("service_invoices", "con_id", c["id"]).single()
        // The single service invoice stores payment_status 1 and the cheque number.
        assertEquals(listOf("1", "CHQ-${c["id"]}"), listOf(inv["payment_status"], inv["transaction_no"]))

        quick(a, "View services")
        val h = next()
        // The first row of the services list opens that invoice, and its shown number must match
        // the stored one.
        row(h.findViewById(R.id.consumerServicesRV), 0).performClick(); await()
        assertEquals(inv["invoice_no"], next().text(R.id.invoiceNumberTV))
    }

    @Test
    fun industrialDailyReading() {
        // Type 3 with previous reading 500, so the reading tab and link exist.
        val c = consumer("1", "3", "previous_reading" to "500")
        val a = open(list(), c)
        quick(a, "Daily Meter Reading")
        val r = next() as IndustrialDailyReadingAddActivity
        r.click(R.id.dailyMeterReadingBTN)
        assertEquals("Please provide main meter current reading..!", toast())
        // meterOneReadingET is read as a member of IndustrialDailyReadingAddActivity, which is why
        // the screen is cast.
        r.meterOneReadingET.setText("520")
        r.click(R.id.dailyMeterReadingBTN)
        assertEquals("Please upload the meter image..!", toast())
        photo(r, R.id.image_upload_layout, R.id.image_view_layout)
        // A plain click instead of click(), because a confirm dialog opens; yes() answers it and
        // then waits.
        r.findViewById<View>(R.id.dailyMeterReadingBTN).performClick()
        yes()
        assertTrue(r.isFinishing)
        // Switches the details screen to the reading tab, whose only row must show previous
        // 500.00, current 520.00, and their difference of 20.00 SCM.
        a.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.dailyMeterReading; await()
        val shown = rows(a.findViewById(R.id.recyclerView)).single()
        // The row's texts serve as the failure message.
        assertTrue(shown.toString(), shown.containsAll(listOf("500.00", "520.00", "20.00 SCM")))
    }
}
