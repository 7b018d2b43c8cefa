/*
 * Drives the consumer screens under Robolectric against the store behind Backend.server.store. It
 * covers geyser connections, deposit payments, document uploads, verification, status history
 * dialogs, the map screen and the graph and MIS reports. Each test seeds rows straight into the
 * store with consumer and geyser, logs in and reaches the consumer with open. It then taps and
 * types through real views and checks both the store's rows and the visible texts. Screens are
 * taken one by one from next(), so the helpers must be called in the order the app starts its
 * activities.
 */
package com.velnobex.meghagas

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.data.Entry
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import com.velnobex.meghagas.Backend.idleUntil
import com.velnobex.meghagas.Backend.next
import com.velnobex.meghagas.Backend.rows
import com.velnobex.meghagas.Backend.settle
import com.velnobex.meghagas.Backend.tap
import com.velnobex.meghagas.Backend.toast
import com.velnobex.meghagas.Backend.visibleTexts
import com.velnobex.meghagas.ui.MapInDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers.getField

/** Geyser connections and their deposit, documents, verification, status details, maps and reports. */
@RunWith(RobolectricTestRunner::class)
class GeyserDocsReportsTest {
    /**
     * A getter, so each access reads whatever store Backend.server holds at that moment instead of
     * one captured when the test object was built.
     */
    private val store get() = Backend.server.store

    /** A new consumer: a copy of the seed's first (active, domestic) in [status], without a location. */
    private fun consumer(status: String = "1"): Map<String, Any> {
        // The id is reserved before insert so id and code agree: if nextId gives 7, the row gets
        // id "7" and code "GD7".
        val id = store.nextId("consumers").toString()
        // Wrapping the seed row in a new LinkedHashMap leaves consumer 1 itself unchanged; the !!
        // fails the test at once if the seed has no consumer 1.
        return store.insert("consumers", LinkedHashMap(store.byId("consumers", "1")!!).apply {
            // Blank latitude and longitude are what make the map buttons report a missing location
            // in consumerAndStatusHistoryOnTheMap.
            put("id", id); put("code", "GD$id"); put("status", status); put("latitude", ""); put("longitude", "") })
    }
    /**
     * The geyser's code is the consumer's code plus "-G", e.g. "GD7-G"; the also block adds one
     * geyser_events row with the same status, keyed by the id the insert returned.
     */
    private fun geyser(c: Map<String, Any>, status: String) = store.insert("geysers", linkedMapOf<String, Any>("consumer" to c["id"]!!, "code" to "${c["code"]}-G", "status" to status)).also {
        store.insert("geyser_events", linkedMapOf<String, Any>("geyser" to it["id"]!!, "consumer" to c["id"]!!, "status" to status, "employee" to "1", "created_at" to "2024-04-01 10:00:00"))
    }
    /** Opens consumer [c] from the "All" list of the dashboard. */
    private fun open(c: Map<String, Any> = store.byId("consumers", "1")!!, dash: Activity = Backend.logInAs("admin", "admin123")): Activity {
        // The default dash logs in again on every call, so tests that open more than one consumer
        // pass one dashboard in. The first tap uses the tile label "All"; the second matches the
        // consumer's row by its code.
        tap(dash.findViewById(R.id.recyclerView), "All")
        tap(next().also { settle() }.findViewById(R.id.consumerRecyclerView), c["code"] as String)
        return next().also { settle() }
    }
    private fun quick(a: Activity, label: String) = tap(a.findViewById(R.id.quickActionRecyclerView), label)
    private fun texts(a: Activity) = visibleTexts(a.window.decorView)
    /**
     * Depth-first search for a TextView whose whole text equals text; it returns the first match
     * in child order, or null when none matches.
     */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), text) }.firstOrNull() }
    /**
     * The !! makes a missing label fail the test here instead of later.
     */
    private fun click(a: Activity, text: String) { find(a.window.decorView, text)!!.performClick(); settle() }
    /**
     * Confirms the newest dialog; the cast fails if that dialog is not an AlertDialog.
     */
    private fun yes() { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle() }
    private fun dialogTexts() = visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    /**
     * Selects the first position whose item equals label; first throws when no item matches, so a
     * misspelt label fails loudly.
     */
    private fun pick(a: Activity, id: Int, label: String) = a.findViewById<Spinner>(id).run { setSelection((0 until count).first { getItemAtPosition(it) == label }); settle() }
    /** Answers the camera that [a] opened with a photo. */
    private fun snap(a: Activity) {
        // Other activities may have been started for a result first, so the loop skips them until
        // the capture intent. If none was started, the queue runs dry and the loop ends in an
        // exception.
        var cam = shadowOf(a).nextStartedActivityForResult
        while (cam.intent.action != MediaStore.ACTION_IMAGE_CAPTURE) cam = shadowOf(a).nextStartedActivityForResult
        // The photo comes back as a 40×40 bitmap under the "data" extra, the key a capture intent
        // uses for a thumbnail.
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)))
    }
    /** Hands the result of [child], once it finished, to [parent] that started it. */
    private fun back(parent: Activity, child: Activity) {
        // check fails the test when child never finishes, so a stuck screen cannot pass silently.
        check(idleUntil { child.isFinishing })
        Backend.back(parent, child)
    }
    /** Opens the Execute screen from the geyser screen [a], once its materials have loaded (submit checks them first). */
    private fun execute(a: Activity): Activity {
        click(a, "Execute")
        // Waits for the materials list adapter, because submitting before it exists would skip the
        // material check the tests rely on.
        return next().also { ex -> check(idleUntil { ex.findViewById<RecyclerView>(R.id.geyserexec_productlistRecyclerView).adapter != null }) }
    }
    private fun layout(a: Activity) = a.window.decorView.run {
        // Forces an exact 1080×1920 layout so pager pages and tab contents exist as laid-out
        // children before their texts are read.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }

    @Test
    fun addExecuteActivateAndViewGeyser() {
        val c = consumer()
        val one = open(c)
        quick(one, "Geyser Connection")
        val add = next()
        // The add screen asks for confirmation, so yes() must follow the click.
        add.findViewById<View>(R.id.addgeyser_BTN).performClick(); yes()
        // The consumer screen gets the add screen's result before the store and quick actions are
        // used again.
        back(one, add)
        val g = store.find("geysers", "consumer", c["id"])!!
        // A newly added geyser is stored with status "3".
        assertEquals("3", g["status"])
        quick(one, "Geyser Connection")
        val ex = execute(next())
        // Quantity "3.5" goes into the first material row and reappears later next to "GI pipe
        // (m)" on the details screen.
        Backend.row(ex.findViewById(R.id.geyserexec_productlistRecyclerView), 0).findViewById<EditText>(R.id.productQuantityET).setText("3.5")
        type(ex, R.id.geyserexec_noteET, "fitted")
        ex.findViewById<View>(R.id.geyserexec_imageupload_layout).performClick(); snap(ex)
        // The image preview becomes visible only after the captured photo is handled, so submit
        // waits for it.
        check(idleUntil { ex.findViewById<View>(R.id.geyserexec_imageview_layout).visibility == View.VISIBLE })
        ex.findViewById<View>(R.id.geyserexec_submitBTN).performClick()
        val done = next()
        // Submitting the execution moves the geyser to status "2".
        assertEquals("2", g["status"])
        click(done, "Activate"); yes()
        // Pairing the two checks lets one assertion show both the stored status "1" and whether
        // "Active" is on screen.
        assertEquals("1" to true, g["status"] to ("Active" in texts(done)))
        (find(done.window.decorView, "Executed")!!.parent as View).performClick()
        assertTrue(texts(next()).containsAll(listOf("GI pipe (m)", "3.5", "fitted")))
    }

    @Test
    fun geyserChecksAndRefusals() {
        val c = consumer()
        // An existing geyser in status "3" is what makes adding another one refused.
        geyser(c, "3")
        val dash = Backend.logInAs("admin", "admin123")
        val one = open(c, dash)
        quick(one, "Geyser Connection")
        val add = next()
        add.findViewById<View>(R.id.addgeyser_BTN).performClick(); yes()
        assertEquals("The previous geyser connection of this consumer is not activated yet", toast())
        // With a geyser already pending, the add screen itself offers Execute.
        val ex = execute(add)
        ex.findViewById<View>(R.id.geyserexec_submitBTN).performClick()
        // The note is checked before the image: submitting with neither gives the note message
        // first.
        assertEquals("Please provide note..!", toast())
        type(ex, R.id.geyserexec_noteET, "fitted")
        ex.findViewById<View>(R.id.geyserexec_submitBTN).performClick()
        assertEquals("Please upload the image..!", toast())
        // More than the geyser deposit balance is refused; a paid deposit has nothing to pay.
        val paid = consumer()
        geyser(paid, "1")
        val two = open(paid, dash)
        quick(two, "Pay Geyser")
        val pay = next()
        // 2500 is above the 2000.00 deposit balance, so the payment is refused.
        type(pay, R.id.amountET, "2500"); pick(pay, R.id.paymentSpinner, "Cash")
        pay.findViewById<View>(R.id.payBTN).performClick(); settle()
        assertEquals("Amount exceeds the geyser deposit balance of 2000.00", toast())
        // A geyser payment of 2000 written directly covers the whole balance.
        store.insert("payments", linkedMapOf<String, Any>("consumer" to paid["id"]!!, "kind" to "geyser", "amount" to "2000", "payment_type" to "1", "employee" to "1", "created_at" to "2024-04-02 10:00:00"))
        // A fresh open is needed so the consumer screen reads the payment just inserted.
        quick(open(paid, dash), "Pay Geyser")
        assertEquals("You have already paid geyser deposit amount...!", toast())
    }

    @Test
    fun payGeyserDeposit() {
        val c = consumer()
        geyser(c, "1")
        val one = open(c)
        quick(one, "Pay Geyser")
        val pay = next()
        // The amount field starts filled with the full balance, 2000.00.
        assertEquals("2000.00", pay.findViewById<EditText>(R.id.amountET).text.toString())
        type(pay, R.id.amountET, "500"); pick(pay, R.id.paymentSpinner, "Cash")
        pay.findViewById<View>(R.id.payBTN).performClick(); settle()
        // A receipt dialog appears after paying; it is closed before returning to the consumer
        // screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.close_BTN).performClick()
        back(one, pay)
        // The stored amount is "500.00" even though "500" was typed, and it is the only geyser
        // payment for this consumer.
        assertEquals(listOf("500.00"), store.filter("payments") { it["consumer"] == c["id"] && it["kind"] == "geyser" }.map { it["amount"] })
        assertTrue("₹500.00" in visibleTexts(one.findViewById(R.id.gey_depositLayout)))
    }

    @Test
    fun uploadDocumentShowsInTheGrid() {
        val c = consumer()
        val dash = Backend.logInAs("admin", "admin123")
        val one = open(c, dash)
        one.findViewById<View>(R.id.documentUploadBTN).performClick()
        val up = next()
        up.findViewById<View>(R.id.uploadToServerBTN).performClick()
        // Sending before choosing a file is refused.
        assertEquals("Please upload file...!", toast())
        pick(up, R.id.documentSpinner, "Photo")
        up.findViewById<View>(R.id.uploadBTN).performClick(); snap(up)
        check(idleUntil { up.findViewById<View>(R.id.textUpload).visibility == View.VISIBLE })
        up.findViewById<View>(R.id.uploadToServerBTN).performClick()
        back(one, up)
        // Choosing "Photo" stores document_type "3".
        assertEquals(listOf("3"), store.filter("consumer_documents", "consumer", c["id"]).map { it["document_type"] })
        assertEquals(listOf(listOf("Photo")), rows(one.findViewById(R.id.consumer_documentRecyclerView)))
        // The consumer opened again shows it in its Documents tab as well.
        val again = open(c, dash)
        // The Documents tab's view pager stays hidden until a tab is selected.
        assertEquals(View.GONE, again.findViewById<View>(R.id.viewPager).visibility)
        again.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Layout is forced so the selected tab's content exists before it is read.
        layout(again); settle()
        assertEquals(View.GONE, again.findViewById<View>(R.id.frameLayout).visibility)
        assertEquals(listOf(listOf("Photo")), rows(again.findViewById(R.id.reclycleViewdocument)))
    }

    @Test
    fun verifyRegisteredConsumer() {
        val c = consumer("2")
        // Seeds a status_history row with status "2" for the new consumer.
        store.insert("status_history", linkedMapOf<String, Any>("consumer" to c["id"]!!, "status" to "2", "employee" to "2", "note" to "Registered", "status_date" to "2024-04-01 10:00:00"))
        val one = open(c)
        quick(one, "Registered verify")
        val v = next()
        v.findViewById<View>(R.id.applyBTN).performClick()
        // Applying with no checklist step ticked is refused.
        assertEquals("Please Select the Checklist ..!", toast())
        val steps = v.findViewById<RecyclerView>(R.id.verifyRV)
        Backend.row(steps, 0).performClick()
        v.findViewById<View>(R.id.applyBTN).performClick(); settle()
        // With only one of the two steps ticked, the message asks for every step.
        assertEquals("Check every verification step", toast())
        Backend.row(steps, 1).performClick()
        v.findViewById<View>(R.id.documentUploadBTN).performClick(); snap(v)
        // Waits until the captured photo shows as one item in the document list.
        check(idleUntil { v.findViewById<RecyclerView>(R.id.documentRecyclerView).adapter!!.itemCount == 1 })
        v.findViewById<View>(R.id.applyBTN).performClick()
        back(one, v)
        assertEquals("Successfully Verifyed..!", toast())
        // The verification is keyed "<consumer id>/2" and stores both ticked steps, "1" and "2".
        assertEquals(listOf("1", "2"), store.find("verifications", "key", "${c["id"]}/2")!!["checklist"])
        assertEquals(1, store.filter("verification_files", "consumer", c["id"]).size)
        // After verifying, the quick action is no longer offered for this consumer.
        assertTrue("Registered verify" !in rows(one.findViewById(R.id.quickActionRecyclerView)).flatten())
    }

    @Test
    fun statusHistoryDetails() {
        val one = open()
        // The Executed row opens a Status History dialog that lists its two steps with time and
        // person, then "Ok".
        click(one, "Executed")
        assertEquals(listOf("Status History", "Isometric & materials", "2024-02-08 10:00:00 - Ravi Sangma", "Installation", "2024-02-10 10:00:00 - Ravi Sangma", "Ok"), dialogTexts())
        // The Registered row instead opens a single Status Details dialog.
        click(one, "Registered")
        assertEquals(listOf("Status Details", "Registered", "Asha Lyngdoh", "2024-02-01 10:00:00", "Remarks", "Registered", "Ok"), dialogTexts())
        one.findViewById<View>(R.id.statushistory_map).performClick()
        val map = next() as MapInDetailsActivity
        // Marker titles run Active, Active, Executed, Executed, Registered, Registered, so index 2
        // is the first Executed marker; layout is forced so its page can be found.
        map.onMarkerClick(markers(map)[2]); layout(map)
        page(map, "Executed").performClick()
        val details = next()
        assertTrue(texts(details).containsAll(listOf("Execute Status Details", "GI pipe (m)", "12.5", "Isometric drawn", "Installed and tested")))
    }

    /**
     * Reads the private fields "mMap" and "markers" by reflection, so renaming either field breaks
     * these tests.
     */
    private fun markers(map: Activity) = getField<List<Marker>>(getField<Any>(map, "mMap"), "markers")
    /**
     * first throws if no laid-out page contains status, which is why the tests call layout before
     * page.
     */
    private fun page(map: Activity, status: String) = map.findViewById<ViewPager>(R.id.vp_details).run { (0 until childCount).map { getChildAt(it) }.first { status in visibleTexts(it) } }
    /**
     * Returns the camera target and zoom as [latitude, longitude, zoom].
     */
    private fun camera(map: Activity) = getField<CameraPosition>(getField<Any>(map, "mMap"), "cameraPosition").run { listOf(target.latitude, target.longitude, zoom.toDouble()) }

    @Test
    fun consumerAndStatusHistoryOnTheMap() {
        val dash = Backend.logInAs("admin", "admin123")
        val one = open(dash = dash)
        one.findViewById<View>(R.id.statushistory_map).performClick()
        val map = next() as MapInDetailsActivity
        // Two markers per status, six in all.
        assertEquals(listOf("Active", "Active", "Executed", "Executed", "Registered", "Registered"), markers(map).map { it.title })
        // The status history map centres at zoom 17.
        assertEquals(listOf(25.5788, 91.8933, 17.0), camera(map))
        assertEquals(1, getField<List<Any>>(getField<Any>(map, "mMap"), "circles").size)
        // Six markers share three pages, one per status.
        assertEquals(3, map.findViewById<ViewPager>(R.id.vp_details).adapter!!.count)
        map.onMarkerClick(markers(map)[0]); layout(map)
        assertEquals(listOf("1", "Active", "Date : 2024-03-01 10:00:00", "By : Asha Lyngdoh"), visibleTexts(page(map, "Active")))
        one.findViewById<View>(R.id.fab_map).performClick()
        val home = next()
        // The consumer's own map has a single marker and uses zoom 16.
        assertEquals(listOf("Consumer location"), markers(home).map { it.title })
        assertEquals(listOf(25.5788, 91.8933, 16.0), camera(home))
        // A consumer without a location: both map buttons only say so.
        val other = open(consumer(), dash)
        other.findViewById<View>(R.id.fab_map).performClick(); settle()
        assertTrue("Consumer Location is not available" in texts(other))
        other.findViewById<View>(R.id.statushistory_map).performClick(); settle()
        assertTrue("Status History Location is not available" in texts(other))
        // Pages Active, Executed (no location), Registered; Accepted is not paged: each marker opens its own page, and paging never throws.
        val c = consumer()
        // Four rows in statuses 2, 4, 1 and 3; the status digit is also the day digit, so each
        // date differs. Rows "4" and "3" get blank coordinates.
        listOf("2" to "25.6000", "4" to "", "1" to "25.6100", "3" to "").forEach { (status, at) -> store.insert("status_history", linkedMapOf<String, Any>("consumer" to c["id"]!!,
            "status" to status, "employee" to "1", "note" to status, "status_date" to "2024-04-0$status 10:00:00", "latitude" to at, "longitude" to at)) }
        open(c, dash).findViewById<View>(R.id.statushistory_map).performClick()
        val paged = next() as MapInDetailsActivity
        val pager = paged.findViewById<ViewPager>(R.id.vp_details)
        paged.onMarkerClick(markers(paged)[0])
        // Clicking the first marker shows page 0.
        assertEquals(0, pager.currentItem)
        pager.currentItem = 2
        // Page 2 moves the camera to 25.6, the row seeded with status "2" and "25.6000", keeping
        // zoom 17.
        assertEquals(listOf(25.6, 25.6, 17.0), camera(paged))
    }

    /**
     * Reads each entry's value, or xIndex when asked, through the chart data's private dataSet and
     * entries fields.
     */
    private fun values(chart: View, field: String = "value") = getField<List<Entry>>(getField<Any>((chart as BarLineChartBase<*>).data, "dataSet"), "entries").map { getField<Any>(it, field) }

    @Test
    fun districtGraphReport() {
        val dash = Backend.logInAs("office", "office123")
        tap(dash.findViewById(R.id.recyclerView), "Graph Report")
        val g = next().also { settle() }
        // The expected bar is the sum of end minus start readings from both sales tables on that
        // day, e.g. a row from 100 to 142.5 adds 42.5.
        val sold = listOf("cng_machine_sales", "cng_emp_sales").flatMap { store.filter(it, "reading_date", "2024-03-01") }
            .sumOf { (it["end_reading"] as String).toDouble() - (it["start_reading"] as String).toDouble() }
        assertTrue(sold.toFloat() in values(g.findViewById(R.id.barchart_cngsales)))
        assertTrue(values(g.findViewById(R.id.linechart_gaspurchase)).containsAll(listOf(1520f, 1485f)))
        assertTrue(values(g.findViewById(R.id.linechart_pngactiveconsumer)).isNotEmpty())
        // Each line chart's point sits under its own date: x runs over the labels' indices
        for (chart in listOf<BarLineChartBase<*>>(g.findViewById(R.id.linechart_gaspurchase), g.findViewById(R.id.linechart_pngactiveconsumer)))
            // x positions must be 0 to n−1 over the label list, so each point lines up with its
            // own date label.
            assertEquals(getField<List<String>>(chart.data, "xVals").indices.toList(), values(chart, "xIndex"))
        g.onOptionsItemSelected(RoboMenuItem(R.id.action_choosedistrict))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1); settle()
        assertEquals("no data ", toast())
        // With no data, the empty-state text shows and the active-consumer chart is hidden; the
        // sales bar chart has no entries.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.pngactivenodatTV, R.id.linechart_pngactiveconsumer).map { g.findViewById<View>(it).visibility })
        assertTrue(values(g.findViewById(R.id.barchart_cngsales)).isEmpty())
    }

    @Test
    fun misReportsFromTheDashboard() {
        val c = consumer("8")
        // Gives the new consumer status "8" and type "3" and dates it in the year and month the
        // filter picks next.
        store.update(c, "consumer_type", "3", "created_at", "2017-05-10 10:00:00")
        val dash = Backend.logInAs("office", "office123")
        tap(dash.findViewById(R.id.recyclerView), "MIS Reports")
        val filter = next()
        pick(filter, R.id.yearSpinner, "2017"); pick(filter, R.id.monthSpinner, "May")
        filter.findViewById<View>(R.id.submitBTN).performClick()
        val report = next().also { settle() }
        fun row(id: Int) = visibleTexts(report.findViewById(id))
        assertEquals(listOf("Registered", "Accepted", "Executed", "HSC"), row(R.id.pStatusLayout))
        assertEquals(listOf("0", "0", "0", "0"), row(R.id.pDomesticLayout))
        // The one matching consumer is counted only in the industrial row's HSC column.
        assertEquals(listOf("0", "0", "0", "1"), row(R.id.pIndustrialLayout))
    }
}
