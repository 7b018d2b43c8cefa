/*
 * Drives the dashboard's reading, production, sales and gas-utility screens under Robolectric.
 * Tests log in with permissions granted, reach screens through tiles, and fill forms with fill,
 * pick and select. press waits until no progress dialog shows, after which the toast and the
 * matching history list are compared. checks walks a form's validation in order: each press must
 * give the next message, and filling that field lets the next press get past it. The pairs must
 * therefore follow the order the screen validates. Expected dates use today in dd-MM-yyyy.
 */
package com.velnobex.meghagas

import android.Manifest.permission.*
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.velnobex.meghagas.Backend.idleUntil
import com.velnobex.meghagas.Backend.next
import com.velnobex.meghagas.Backend.row
import com.velnobex.meghagas.Backend.rows
import com.velnobex.meghagas.Backend.settle
import com.velnobex.meghagas.Backend.tile
import com.velnobex.meghagas.Backend.toast
import com.velnobex.meghagas.ui.CNGProductionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** DRS and GAIL readings, CNG production and sales, and gas utilities, from the dashboard. */
@RunWith(RobolectricTestRunner::class)
class ReadingsTest {
    /**
     * Computed when the test object is built; JUnit builds one per test, so this is the day the
     * test runs, in the format the lists show.
     */
    private val today = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Date())

    /** Logs in with the dashboard's permissions granted (else its permission request is taken for the next screen). */
    private fun logInAs(user: String, password: String): Activity {
        // Granting these before login keeps the dashboard's permission request from showing up as
        // the next screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_NETWORK_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        return Backend.logInAs(user, password)
    }

    /** Waits until no progress dialog shows (the screen's call came back). */
    private fun await() = check(idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true })
    private fun Activity.press(id: Int = R.id.submitBTN) { findViewById<View>(id).performClick(); await() }
    private fun Activity.list(id: Int) = rows(findViewById<RecyclerView>(id))

    /** Taps a date field and sets the day on its picker (today unless given). */
    private fun pick(v: View, y: Int = 0, m: Int = 0, d: Int = 1) {
        v.performClick()
        val p = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Months are zero-based here, so (2024, 2, 1) lists as "01-03-2024".
        if (y > 0) p.updateDate(y, m, d)
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /**
     * Selection can start a load, so it settles and then waits for any progress dialog.
     */
    private fun Activity.select(id: Int, pos: Int) { findViewById<Spinner>(id).setSelection(pos, false); settle(); await() }

    /** Fills a field as a person would: a spinner's first entry, a date field's picker, else text. */
    private fun Activity.fill(id: Int, text: String = "1") = when (val v = findViewById<View>(id)) {
        is Spinner -> select(id, 1)
        is EditText -> if (v.hasOnClickListeners()) pick(v) else v.setText(text)
        else -> error("$id")
    }

    /** Submits, expecting each message in turn, filling its field after it. */
    private fun Activity.checks(vararg steps: Pair<String, Int>) = steps.forEach { (msg, id) -> press(); assertEquals(msg, toast()); fill(id) }

    /** Runs [block] with no network connected. */
    private fun offline(block: () -> Unit) {
        // The current network info is kept, set to none while block runs, and put back in finally
        // even when block fails.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val info = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        try { block() } finally { shadowOf(cm).setActiveNetworkInfo(info) }
    }

    /** The text of the snackbar that [a] shows, once it shows. */
    private fun snackbar(a: Activity): String {
        // The snackbar appears asynchronously, so its text view is polled for first.
        check(idleUntil { a.findViewById<View>(android.support.design.R.id.snackbar_text) != null })
        return a.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString()
    }

    /** The nth dashboard tile named [name] (two are named "Sales History"). */
    private fun tileAt(dash: Activity, name: String, nth: Int): Activity {
        val rv = dash.findViewById<RecyclerView>(R.id.recyclerView)
        // Keeps only rows containing name, then takes the nth; with two "Sales History" tiles, nth
        // 1 is the second one.
        row(rv, rows(rv).withIndex().filter { name in it.value }[nth].index).performClick()
        return next()
    }

    @Test
    fun drsReadingIsAddedAndListed() {
        val dash = logInAs("admin", "admin123")
        shadowOf(tile(dash, "DRS Reading")).clickMenuItem(R.id.raise)
        val add = next()
        // Location position 2 is listed later as "Umiam MS".
        add.select(R.id.locationSpinner, 2)
        pick(add.findViewById(R.id.readingDateET))
        mapOf(R.id.corET to "417.25", R.id.uncET to "400", R.id.drsPressureET to "4.2", R.id.linePressureET to "3.9", R.id.consumptionET to "17.25")
            .forEach { (id, v) -> add.fill(id, v) }
        add.press()
        assertEquals("DRS reading added successfully", toast())
        assertTrue(add.isFinishing)
        // drop(1) skips the row's first cell so the rest can be compared in column order.
        assertTrue(tile(dash, "DRS Reading").list(R.id.drsReadingRecyclerView).any { it.drop(1) == listOf("Umiam MS", today, "417.25", "400", "17.25", "4.2", "3.9") })
    }

    @Test
    fun gailReadingUpdateShowsInHistory() {
        val dash = logInAs("admin", "admin123")
        val up = tile(dash, "GAIL Reading Update")
        pick(up.findViewById(R.id.readingDateET))
        listOf(R.id.pressureET, R.id.temperatureET, R.id.flowReadingET, R.id.specificGravityET, R.id.compFactorET, R.id.zfET)
            .forEachIndexed { i, id -> up.fill(id, "4$i.75") }
        up.press()
        assertEquals("Gail Reading Updated Successfully...!", toast())
        val history = tile(dash, "GAIL Reading History")
        // Searching with no dates set still lists the new reading.
        history.press(R.id.searchBTN)
        assertTrue(history.list(R.id.readingHistoryRecyclerView).any { it.containsAll(listOf(today, "40.75", "45.75")) })
    }

    @Test
    fun gailHistorySearchesByDatesAndResets() {
        val h = tile(logInAs("office", "office123"), "GAIL Reading History")
        pick(h.findViewById(R.id.fromET), 2024, 2, 1); pick(h.findViewById(R.id.toET), 2024, 2, 1)
        h.press(R.id.searchBTN)
        // One seeded reading on that single day, with every column in order.
        assertEquals(listOf(listOf("1", "01-03-2024", "42.5", "24", "1520", "0.62", "0.93", "0.99", "815200")), h.list(R.id.readingHistoryRecyclerView))
        h.press(R.id.resetBTN)
        assertEquals(0, h.findViewById<RecyclerView>(R.id.readingHistoryRecyclerView).adapter!!.itemCount)
        // Reset empties the list and clears the from date.
        assertEquals("", h.findViewById<TextView>(R.id.fromET).text.toString())
        pick(h.findViewById(R.id.fromET), 2020, 0, 1); pick(h.findViewById(R.id.toET), 2020, 0, 2)
        h.press(R.id.searchBTN)
        // A range with no readings gives a toast instead of a list.
        assertEquals("No records found", toast())
        offline { h.press(R.id.searchBTN); assertEquals("No internet connection", snackbar(h)) }
    }

    @Test
    fun cngProductionEntryShowsInHistory() {
        val dash = logInAs("admin", "admin123")
        val p = tile(dash, "CNG Production")
        p.select(R.id.fillingStationSpinner, 1)
        p.select(R.id.compressorSpinner, 2)
        pick(p.findViewById(R.id.readingDateET))
        p.fill(R.id.intakeET, "5400"); p.fill(R.id.machineConsumptionET, "1240"); p.fill(R.id.productionET, "5150")
        p.press()
        assertEquals("CNG production added successfully", toast())
        val rows = tile(dash, "CNG Production History").list(R.id.productionHistoryRecyclerView)
        // drop(2).take(6) skips the first two cells and compares station, compressor, date and the
        // three amounts formatted to two decimals.
        assertTrue(rows.any { it.drop(2).take(6) == listOf("Police Bazar CNG", "Compressor B", today, "5400.00", "1240.00", "5150.00") })
    }

    @Test
    fun cngProductionHistoryLists() {
        val rows = tile(logInAs("office", "office123"), "CNG Production History").list(R.id.productionHistoryRecyclerView)
        assertTrue(rows.any { it.drop(1).take(7) == listOf("Umiam MS", "Police Bazar CNG", "Compressor B", "01-03-2024", "5000.00", "1200.00", "4800.00") })
    }

    @Test
    fun cngChecksRefusalsAndRetry() {
        val dash = logInAs("admin", "admin123")
        // Offline, the snackbar's Retry asks for the filling stations again and opens production entry.
        offline { Backend.tap(dash.findViewById(R.id.recyclerView), "CNG Production"); snackbar(dash) }
        dash.findViewById<View>(android.support.design.R.id.snackbar_action).performClick()
        val p = next() as CNGProductionActivity
        p.checks("Please select filling station...!" to R.id.fillingStationSpinner, "Please select compressor...!" to R.id.compressorSpinner,
            "Please provide reading date...!" to R.id.readingDateET, "Please provide production...!" to R.id.productionET)
        p.press()
        // checks filled production with "1", below the 3000.00 last reading of the compressor at
        // position 1.
        assertEquals("Production reading must not be less than the previous reading 3000.00", toast())
        // Switching to compressor position 2 lets production "1" pass, so the next messages
        // concern intake and consumption.
        p.select(R.id.compressorSpinner, 2)
        p.checks("Please provide intake...!" to R.id.intakeET, "Please provide consumption...!" to R.id.machineConsumptionET)

        val d = tile(dash, "Dispenser Sales")
        d.press()
        assertEquals("Please enter readings...!", toast())
        row(d.findViewById(R.id.dispenserRecyclerView), 0).findViewById<EditText>(R.id.readingET).setText("1")
        d.press()
        // "1" is below Dispenser 1's start reading of 1450.00.
        assertEquals("End reading of Dispenser 1 must not be less than its start reading 1450.00", toast())
        // Reset drops the typed reading.
        d.findViewById<View>(R.id.resetBTN).performClick(); settle()
        d.press()
        // After reset the typed reading is gone, so the empty-readings message returns.
        assertEquals("Please enter readings...!", toast())
        val e = tile(dash, "Employee Sales")
        e.checks("Please provide start reading...!" to R.id.startReadingET, "Please provide end reading...!" to R.id.endReadingET)
        e.press()
        // checks typed "1" for both readings, and equal readings are refused.
        assertEquals("End reading must be greater than start reading...!", toast())
    }

    @Test
    fun readingFormChecks() {
        val dash = logInAs("admin", "admin123")
        shadowOf(tile(dash, "DRS Reading")).clickMenuItem(R.id.raise)
        next().checks("Please select Location...!" to R.id.locationSpinner, "Please provide reading date...!" to R.id.readingDateET,
            "Please provide COR...!" to R.id.corET, "Please provide UNC...!" to R.id.uncET, "Please provide DRS Pressure...!" to R.id.drsPressureET,
            "Please provide Line Pressure...!" to R.id.linePressureET, "Please provide Consumption...!" to R.id.consumptionET)
        val g = tile(dash, "GAIL Reading Update")
        g.checks("Please provide reading date..!" to R.id.readingDateET, "Please provide pressure..!" to R.id.pressureET,
            "Please provide temperature..!" to R.id.temperatureET, "Please provide flow reading..!" to R.id.flowReadingET,
            "Please provide specific gravity..!" to R.id.specificGravityET, "Please provide compression factor..!" to R.id.compFactorET,
            "Please provide ZF..!" to R.id.zfET)
        // "4x" replaces the "1" typed by checks; it is not a number, so pressure is refused.
        g.fill(R.id.pressureET, "4x"); g.press()
        assertEquals("Please provide a valid pressure", toast())
        shadowOf(tile(dash, "Gas Utilities")).clickMenuItem(R.id.raise)
        next().checks("Please provide date..!" to R.id.dateET, "Please provide gas utilisation...!" to R.id.gasUtilisationET,
            "Please provide reason...!" to R.id.reasonET, "Please select Gas Pipe Type...!" to R.id.gaspipetypeSpinner)
    }

    @Test
    fun dispenserSalesShowInHistory() {
        val dash = logInAs("admin", "admin123")
        val s = tile(dash, "Dispenser Sales")
        val first = row(s.findViewById(R.id.dispenserRecyclerView), 0)
        // The first row shows its start reading; adding 25 gives the end, e.g. 1450.0 becomes
        // 1475.0, listed as 25.00.
        val start = first.findViewById<TextView>(R.id.readingTV).text.toString().toDouble()
        first.findViewById<EditText>(R.id.readingET).setText((start + 25).toString())
        s.press()
        assertEquals("Dispenser readings updated successfully", toast())
        assertTrue(tile(dash, "Sales History").list(R.id.dailySalesRecyclerView).any { it[1] == "25.00" && it.last() == "Dispenser 1" })
    }

    @Test
    fun employeeSalesShowInHistory() {
        val dash = logInAs("admin", "admin123")
        val s = tile(dash, "Employee Sales")
        s.fill(R.id.startReadingET, "100"); s.fill(R.id.endReadingET, "142.5")
        s.press()
        assertEquals("Daily sales added successfully", toast())
        // The second "Sales History" tile lists employee sales: 142.5 − 100 gives 42.50.
        assertTrue(tileAt(dash, "Sales History", 1).list(R.id.dailySalesRecyclerView).any { it[1] == "42.50" && it.takeLast(2) == listOf("100.00", "142.50") })
    }

    @Test
    fun salesHistoryBySearchAndDates() {
        val dash = logInAs("office", "office123")
        // The office login has no sales entry tiles at all.
        assertTrue(rows(dash.findViewById(R.id.recyclerView)).flatten().none { it == "Dispenser Sales" || it == "Employee Sales" })
        val d = tile(dash, "Sales History")
        assertEquals("Dispenser Sales History", (d as AppCompatActivity).supportActionBar!!.title)
        assertTrue(d.list(R.id.dailySalesRecyclerView).flatten().containsAll(listOf("Dispenser 1", "Dispenser 2")))
        // Submitting the query narrows the list to Dispenser 2, which is polled for below.
        d.findViewById<MaterialSearchView>(R.id.search_view).setQuery("Dispenser 2", true)
        check(idleUntil { d.list(R.id.dailySalesRecyclerView).flatten().let { "Dispenser 2" in it && "Dispenser 1" !in it } })
        shadowOf(d).clickMenuItem(R.id.filter)
        val sheet = ShadowDialog.getLatestDialog()
        pick(sheet.findViewById(R.id.fromDateET), 2024, 2, 1); pick(sheet.findViewById(R.id.toDateET), 2024, 2, 1)
        sheet.findViewById<View>(R.id.applyBTN).performClick()
        // A one-day filter leaves a single Dispenser 2 sale of 320.00.
        check(idleUntil { d.list(R.id.dailySalesRecyclerView).map { it.drop(1) } == listOf(listOf("320.00", "2024-03-01 21:00:00", "Dispenser 2")) })
        val e = tileAt(dash, "Sales History", 1)
        assertEquals("Employee Sales History", (e as AppCompatActivity).supportActionBar!!.title)
        // A seeded employee sale from 200.00 to 260.00 is listed as 60.00.
        assertTrue(e.list(R.id.dailySalesRecyclerView).any { it[1] == "60.00" && it.takeLast(2) == listOf("200.00", "260.00") })
    }

    @Test
    fun gasUtilityIsAddedAndListed() {
        val dash = logInAs("admin", "admin123")
        shadowOf(tile(dash, "Gas Utilities")).clickMenuItem(R.id.raise)
        val add = next()
        pick(add.findViewById(R.id.dateET))
        add.fill(R.id.gasUtilisationET, "12.5"); add.fill(R.id.reasonET, "Valve purge at Laitumkhrah"); add.select(R.id.gaspipetypeSpinner, 2)
        add.press()
        assertEquals("Gas utility added successfully", toast())
        // Compares amount, today, reason and recording employee, skipping the first cell.
        assertTrue(tile(dash, "Gas Utilities").list(R.id.gasUtilitiesRecyclerView).any { it.drop(1).take(4) == listOf("12.5", today, "Valve purge at Laitumkhrah", "Asha Lyngdoh") })
    }
}
