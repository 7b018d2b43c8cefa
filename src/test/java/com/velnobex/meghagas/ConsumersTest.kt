/*
 * Covers the consumer lists, the filter screen, registration and editing under Robolectric,
 * against the in-memory Backend store. Before each test the app is granted the location, camera,
 * storage and network permissions. Tests seed consumers with code C7<id>, open screens from
 * dashboard tiles or menus, drive spinners, text fields and a faked camera, and assert both toasts
 * and stored rows. Most steps end with lay(), which settles and then lays out the whole window at
 * 1080x1920, so isShown and recycler rows reflect the new state. The checks helper walks a form's
 * validations in order: each tap must give one message, after which the next field is filled.
 */
package com.velnobex.meghagas

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.velnobex.meghagas.Backend.idleUntil
import com.velnobex.meghagas.Backend.back
import com.velnobex.meghagas.Backend.menu
import com.velnobex.meghagas.Backend.next
import com.velnobex.meghagas.Backend.rows
import com.velnobex.meghagas.Backend.settle
import com.velnobex.meghagas.Backend.toast
import com.velnobex.meghagas.Backend.toolbar
import com.velnobex.meghagas.Singleton.LocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Consumer lists by status, the filter, registration and editing. */
@RunWith(RobolectricTestRunner::class)
class ConsumersTest {
    /**
     * A getter, so each use reads Backend.server.store afresh.
     */
    private val store get() = Backend.server.store
    /**
     * The toasts that end a successful edit and a successful registration; done() compares against
     * them.
     */
    private val updated = "Consumer details updated successfully..!"
    private val registered = "Consumer registered successfully...!"

    /** The user granted the app its permissions before (no permission screen comes between). */
    @Before
    fun granted() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE)

    /** A new consumer (a copy of the seed's first, code C7<id>) named [name] in [status] with the fields [kv]; gives its id. */
    private fun consumer(name: String, status: String, vararg kv: Pair<String, String>): String {
        // The id is drawn first so the code can carry it; id 57 gives code C757.
        val id = store.nextId("consumers").toString()
        // Copies seed consumer 1, so fields not overridden keep its values. kv is applied last and
        // overrides any of them.
        store.insert("consumers", LinkedHashMap(store.byId("consumers", "1")).apply {
            put("id", id); put("code", "C7$id"); put("name", name); put("status", status); putAll(kv) })
        return id
    }
    /**
     * Splits keys on spaces and returns the stored values in that order; "name address1" gives the
     * name and then the address.
     */
    private fun stored(id: Any?, keys: String) = keys.split(" ").map { store.byId("consumers", id)[it] }

    /**
     * The toolbar's title text; !! fails if the window has no toolbar.
     */
    private fun title(a: Activity) = toolbar(a.window.decorView)!!.title.toString()
    private fun list(a: Activity): RecyclerView = a.findViewById(R.id.consumerRecyclerView)
    private fun shown(a: Activity) = rows(list(a)).flatten()
    private fun search(a: Activity, text: String) {
        // Opens the search action through the menu. Passing true to setQuery submits the query,
        // and settle lets the list reload.
        menu(a).performIdentifierAction(R.id.action_search, 0)
        a.findViewById<MaterialSearchView>(R.id.search_view).setQuery(text, true); settle()
    }
    /**
     * 0x40000000 is MeasureSpec.EXACTLY, so the window is measured at exactly 1080x1920 and then
     * laid out; after that, views and recycler rows reflect the content.
     */
    private fun Activity.lay() = window.decorView.run { measure(1080 or 0x40000000, 1920 or 0x40000000); layout(0, 0, 1080, 1920); settle() }
    /** Picks a spinner entry (once, as a tap does; Robolectric's one-argument setSelection reports it twice). */
    private fun Activity.pick(id: Int, label: String) = findViewById<Spinner>(id).run {
        // first throws if no entry has the label; false turns off the selection animation.
        setSelection((0 until adapter.count).first { adapter.getItem(it) == label }, false); lay() }
    /**
     * Each click settles and then lays out, so following reads see the result.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); settle(); lay() }
    private fun Activity.type(vararg idText: Pair<Int, String>) = idText.forEach { findViewById<EditText>(it.first).setText(it.second) }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Asserts the toast first, then that the screen finished itself.
     */
    private fun Activity.done(message: String) { assertEquals(message, toast()); assertTrue(isFinishing) }
    /** Picks a menu item as a person would and gives the screen that it opens. */
    private fun item(a: Activity, id: Int): Activity { assertTrue(menu(a).findItem(id).isVisible); menu(a).performIdentifierAction(id, 0); return next().also { settle(); it.lay() } }
    /**
     * Taps the named tile on the dashboard and lays out the screen it opens.
     */
    private fun screen(dash: Activity, tile: String) = Backend.tile(dash, tile).also { settle(); it.lay() }
    /**
     * The password is the user name plus 123.
     */
    private fun tile(user: String, name: String) = screen(Backend.logInAs(user, "${user}123"), name)
    /** Opens the consumer [id] from a list, by searching its code. */
    private fun open(all: Activity, id: String): Activity {
        // Searching narrows the list to the code before that row is tapped.
        search(all, "C7$id"); Backend.tap(list(all), "C7$id")
        return next().also { settle(); it.lay() }
    }
    /** Hands a finished screen's result back to the screen that started it. */
    /** Takes a photo with the camera that the upload button opens, as a document of [type]. */
    private fun photo(a: Activity, type: String) {
        // The document type is chosen before uploading; registration tests later check the stored
        // document_type.
        a.pick(R.id.documentSpinner, type); a.click(R.id.uploadBTN)
        // Answers the camera request with RESULT_OK and a 40x40 bitmap under the data extra.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)))
        a.lay()
        // The photo counts as added once the documents list has a row; otherwise the test fails
        // with "no photo".
        check(idleUntil { rows(a.findViewById(R.id.documentRecyclerView)).isNotEmpty() }) { "no photo" }
    }
    /** Taps [button] before each step, expecting the message of the check that the step then satisfies. */
    private fun checks(a: Activity, vararg steps: Pair<String, () -> Unit>, button: Int = R.id.registerBTN) = steps.forEach { (message, fill) ->
        a.click(button); assertEquals(message, toast()); assertTrue(a.findViewById<View>(button).isEnabled); fill(); a.lay() }

    @Test
    fun listsByStatusSearchAndOpen() {
        // Status 3 puts the consumer on the Accepted list.
        val id = consumer("Listed Lyngskor", "3")
        val all = tile("admin", "Accepted")
        assertTrue(title(all).startsWith("Accepted (")); assertTrue(shown(all).contains("C7$id"))
        search(all, "Lyngskor")
        // A row reads title with name, district, code, mobile and type. The title Mr. and the
        // other values come from the copied seed.
        assertEquals(listOf(listOf("Mr. Listed Lyngskor", "East Khasi Hills", "C7$id", "9100000001", "Domestic")), rows(list(all)))
        search(all, "zzqq")
        // With no match, the empty-list text names the query, and the title loses its count.
        assertEquals("No results found for 'zzqq'", all.text(R.id.noRecordTV)); assertEquals("Accepted Consumers", title(all))
        // The query "All Records" brings back the full list and the counted title.
        search(all, "All Records")
        assertTrue(title(all).startsWith("Accepted (")); assertTrue(shown(all).contains("C7$id"))
        Backend.tap(list(all), "C7$id")
        val one = next().also { settle() }
        // The details screen gets the id as its consumer_id extra.
        assertEquals(id, one.intent.getStringExtra("consumer_id"))
        assertTrue(Backend.visibleTexts(one.window.decorView).contains("C7$id"))
    }

    /** A user without the rights coed and tned: the "My" lists (no filter there), and no editing. */
    @Test
    fun myListsAndNoEditingWithoutTheRights() {
        val dash = Backend.logInAs("field", "field123")
        // The profile menu item opens a screen with its own tiles for the "My" lists.
        shadowOf(dash).clickMenuItem(R.id.profile)
        Backend.tap(next().findViewById(R.id.dashboardrecyclerView), "My Registered")
        val mine = next().also { settle() }
        // The "My" lists have no filter item.
        assertTrue(title(mine).startsWith("My Registered (")); assertFalse(menu(mine).findItem(R.id.filter).isVisible)
        search(mine, "Marbaniang")
        // Index 2 of a row is the code; only seeded 100002 matches for this user.
        assertEquals(listOf("100002"), rows(list(mine)).map { it[2] })
        Backend.tap(list(mine), "100002")
        val one = next().also { settle(); it.lay() }
        // Without those rights, neither the edit item nor the tenant edit button shows.
        assertFalse(menu(one).findItem(R.id.edit).isVisible); assertFalse(one.findViewById<View>(R.id.tenanteditButton).isShown)
        search(mine, "Kharbuli")   // registered by another employee
        // No match for this user leaves the title without a count.
        assertEquals("My Registered Consumers", title(mine))
    }

    @Test
    fun pagesOnScroll() {
        // 101 disconnected consumers of another district, seen only by a user of every district
        repeat(101) { consumer("Paged $it", "6", "district" to "2") }
        val paged = tile("office", "Temp. Disconnected")
        // The count in the title is the total across pages; "(105)" would give 105.
        val count = title(paged).substringAfter("(").substringBefore(")").toInt()
        assertEquals(101, list(paged).adapter!!.itemCount)   // a page of 100 and the loading row
        // Bringing up row 100, the loading row, asks for the next page, and idling for a second
        // lets that request run.
        Backend.row(list(paged), 100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Waits until the last row is Mr. Paged 0, the first of the seeded batch, before comparing
        // counts.
        assertTrue(idleUntil { rows(list(paged)).last().contains("Mr. Paged 0") })
        // After the second page the adapter holds exactly the title's count, with no loading row
        // left.
        assertEquals(count, list(paged).adapter!!.itemCount)
    }

    @Test
    fun filtersByTypePlaceAndText() {
        // Both consumers are commercial and Accepted, and both addresses contain Filter Lane; only
        // this one has location 2, so the place filter tells them apart.
        val id = consumer("Filtered Syiem", "3", "consumer_type" to "2", "location" to "2", "address1" to "7 Filter Lane")
        consumer("Unfiltered Syiem", "3", "consumer_type" to "2", "location" to "1", "address1" to "8 Filter Lane")
        val all = tile("admin", "All")
        val f = item(all, R.id.filter)
        // Chooses the type, then opens the location section and picks state, district and place in
        // that order, since each spinner follows the one before it.
        Backend.tap(f.findViewById(R.id.recycler_view), "Commercial")
        f.click(R.id.locationTV)
        f.pick(R.id.stateSpinner, "Meghalaya"); f.pick(R.id.districtSpinner, "East Khasi Hills"); f.pick(R.id.locationSpinner, "Laitumkhrah")
        f.click(R.id.addressTV); f.type(R.id.editext_filter to "Filter Lane")
        // The Apply label counts the chosen filters: type, location and address make 3.
        assertEquals("Apply(3)", f.text(R.id.applyBTN))
        f.click(R.id.applyBTN)
        // back hands the filter's result to the list, which then shows only the one match.
        assertTrue(f.isFinishing); back(all, f)
        assertEquals(listOf("C7$id"), rows(list(all)).map { it[2] })

        // The selections come back; none matching keeps the screen; leaving with a change asks, and "No" drops it
        val f2 = item(all, R.id.filter)
        // Reopening the filter restores all three choices, the address text included.
        assertEquals("Apply(3)", f2.text(R.id.applyBTN))
        f2.click(R.id.addressTV); assertEquals("Filter Lane", f2.text(R.id.editext_filter))
        f2.type(R.id.editext_filter to "zzqq"); f2.click(R.id.applyBTN)
        // A filter with no matches toasts and keeps the screen open.
        assertEquals("No Records Found...!", toast()); assertFalse(f2.isFinishing)
        f2.click(R.id.statusTV); Backend.tap(f2.findViewById(R.id.recycler_view), "Accepted")
        f2.onBackPressed()
        // With a new status chosen, back press asks first instead of finishing.
        assertFalse(f2.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.noTV)!!.performClick()
        // "No" finishes the screen with RESULT_CANCELED, so no new filter is returned.
        assertTrue(f2.isFinishing); assertEquals(Activity.RESULT_CANCELED, shadowOf(f2).resultCode)
    }

    @Test
    fun registersDomesticConsumer() {
        val dash = Backend.logInAs("field", "field123")
        val r = screen(dash, "Domestic Consumer")
        // The location service that the screen starts reports a fix
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        // Builds the service from the intent the screen started and runs its start command, so it
        // begins to listen.
        Robolectric.buildService(LocationService::class.java, started).create().startCommand(0, 1)
        // The simulated fix 25.57, 91.88 is what the stored latitude and longitude must match.
        shadowOf(r.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 25.57; longitude = 91.88 })
        // The area is picked after the location, whose choice fills the area spinner.
        r.pick(R.id.locationSpinner, "Police Bazar"); r.pick(R.id.areaSpinner, "Jail Road")
        r.pick(R.id.spScheme, "EMI deposit"); r.pick(R.id.spPaymentOptions, "Six instalments"); r.pick(R.id.titleSpinner, "Mrs.")
        r.type(R.id.nameET to "Dari Nongbri", R.id.aadharET to "123412341234", R.id.regMobET to "9200000007", R.id.pincodeET to "793001")
        // The document is uploaded as type Photo, and its row's first text names that type.
        photo(r, "Photo")
        assertEquals(listOf("Photo"), rows(r.findViewById(R.id.documentRecyclerView)).map { it.first() })
        r.click(R.id.registerBTN)
        // A successful registration toasts and finishes the form.
        r.done(registered)
        val id = store.find("consumers", "name", "Dari Nongbri")["id"]
        // Picks are stored as ids: Police Bazar 1, Jail Road 2, EMI deposit 2, Six instalments 3.
        // The new consumer starts at status 2 with registered_by 2, and its stored coordinates are
        // the simulated fix.
        assertEquals(listOf("2", "1", "2", "2", "3", "2", "25.57", "91.88"), stored(id, "status location area sd_scheme sd_payment_option registered_by latitude longitude"))
        // The Photo document is stored as document_type 3.
        assertEquals("3", store.find("consumer_documents", "consumer", id)["document_type"])
        // It shows in the registered list and opens
        val list = screen(dash, "Registered")
        // The list row shows the name with its title, Mrs.
        search(list, "Nongbri"); Backend.tap(list(list), "Mrs. Dari Nongbri")
        assertEquals(id, next().intent.getStringExtra("consumer_id"))
    }

    @Test
    fun registrationChecks() {
        val dash = Backend.logInAs("admin", "admin123")
        val d = screen(dash, "Domestic Consumer")
        // Each message is the one the form gives while that field is the first still missing, so
        // the fills follow the screen's own check order.
        checks(d, "Please select location...!!!" to { d.pick(R.id.locationSpinner, "Police Bazar") },
            "Please select SD Scheme...!!!" to { d.pick(R.id.spScheme, "Standard deposit") },
            "Please select SD Scheme Payment Option...!!!" to { d.pick(R.id.spPaymentOptions, "Full payment") },
            "Please select title...!!!" to { d.pick(R.id.titleSpinner, "Mr.") },
            "Please enter name...!!!" to { d.type(R.id.nameET to "Checked Lyngdoh") },
            "Please enter aadhar number...!!!" to { d.type(R.id.aadharET to "111122223333") },
            "Please enter registered mobile...!!!" to { d.type(R.id.regMobET to "12345") },
            "Please enter pincode...!!!" to { d.type(R.id.pincodeET to "793001") },
            "Please select document...!!!" to { photo(d, "Photo") },
            "Enter a valid 10 digit mobile number" to {})   // the server refuses the mobile; the form stays
        // The refused form stays open, and find returns null because no consumer of that name was
        // stored.
        assertFalse(d.isFinishing); assertEquals(null, store.find("consumers", "name", "Checked Lyngdoh"))
    }

    @Test
    fun registersCommercialAndIndustrialAfterTheirChecks() {
        val dash = Backend.logInAs("admin", "admin123")
        val c = screen(dash, "Commercial Consumer")
        // The commercial form checks location and area together, then its own fields; discount and
        // business type are specific to it.
        checks(c, "Please select location...!!!" to { c.pick(R.id.locationSpinner, "Laitumkhrah"); c.pick(R.id.areaSpinner, "Dhankheti") },
            "Please enter business name...!!!" to { c.type(R.id.nameET to "Cloud Nine Cafe") },
            "Please enter registered mobile...!!!" to { c.type(R.id.regMobET to "9300000001") },
            "Please enter discount...!!!" to { c.type(R.id.discountScmET to "2") },
            "Please enter pincode...!!!" to { c.type(R.id.pincodeET to "793003") },
            "Please select business type...!!!" to { c.pick(R.id.businessSpinner, "Restaurant") },
            "Please select document...!!!" to { photo(c, "Ownership proof") })
        // With every check met, the final tap registers the consumer and closes the form.
        c.click(R.id.registerBTN); c.done(registered)
        val cid = store.find("consumers", "name", "Cloud Nine Cafe")["id"]
        // Commercial is consumer_type 2; Laitumkhrah is 2, Dhankheti 3, Restaurant 2, and the
        // discount is stored as typed.
        assertEquals(listOf("2", "2", "3", "2", "2"), stored(cid, "consumer_type location area business_type discount"))
        // Ownership proof is stored as document_type 4.
        assertEquals("4", store.find("consumer_documents", "consumer", cid)["document_type"])

        val i = screen(dash, "Industrial Consumer")
        // The industrial form checks the agreed price, firm type and GST number in place of
        // discount and business type.
        checks(i, "Please select location...!!!" to { i.pick(R.id.locationSpinner, "Police Bazar"); i.pick(R.id.areaSpinner, "Khyndailad") },
            "Please enter name...!!!" to { i.type(R.id.nameET to "Umiam Steel") },
            "Please enter registered mobile number...!!!" to { i.type(R.id.regMobET to "9300000002") },
            "Please enter PNG Price As Per Agreement mobile...!!!" to { i.type(R.id.priceFuelET to "48") },
            "Please enter pincode...!!!" to { i.type(R.id.pincodeET to "793001") },
            "Please select firm type...!!!" to { i.pick(R.id.firmTypeSpinner, "Partnership") },
            "Please enter GST No for the unit...!!!" to { i.type(R.id.gstET to "17ABCDE1234F1Z5") },
            "Please select document...!!!" to { photo(i, "Address proof") })
        i.click(R.id.registerBTN); i.done(registered)
        // Industrial is consumer_type 3; Police Bazar and Khyndailad are 1 and Partnership is 2,
        // while GST and price are stored as typed.
        assertEquals(listOf("3", "1", "1", "2", "17ABCDE1234F1Z5", "48"),
            stored(store.find("consumers", "name", "Umiam Steel")["id"], "consumer_type location area firm_nature gst_number price"))
        // Both new registrations appear on the Registered list.
        assertTrue(shown(screen(dash, "Registered")).containsAll(listOf("Cloud Nine Cafe", "Umiam Steel")))
    }

    @Test
    fun editsDetailsAndTenant() {
        // Status 2, with tenant fields, a ration card type and an aadhar value set, so the edit
        // forms open already filled.
        val id = consumer("Edit Kharkongor", "2", "tenant_name" to "Old Tenant", "tenant_mobile" to "9100000055", "ration_card_type" to "1", "aadhar" to "555566667777")
        val all = tile("admin", "All")
        val one = open(all, id)
        val e = item(one, R.id.edit)
        // The details form shows the stored name and hides the tenant fields.
        assertEquals("Edit Kharkongor", e.text(R.id.nameET)); assertFalse(e.findViewById<View>(R.id.tenant_nameET).isShown)
        // Rented is stored as house_type 2, as the assertion below shows.
        e.type(R.id.nameET to "Edited Kharkongor", R.id.address1ET to "10 New Road"); e.pick(R.id.houseSpinner, "Rented")
        e.click(R.id.updateBTN)
        // done asserts the form finished, then back returns its result to the details screen.
        e.done(updated); back(one, e)
        assertEquals(listOf("Edited Kharkongor", "10 New Road", "2"), stored(id, "name address1 house_type"))

        // The tenant button opens the tenant form, which shows the tenant fields and hides the
        // name.
        one.click(R.id.tenanteditButton)
        val t = next().also { settle(); it.lay() }
        assertEquals("Old Tenant", t.text(R.id.tenant_nameET)); assertFalse(t.findViewById<View>(R.id.nameET).isShown)
        t.type(R.id.tenant_nameET to "New Tenant"); t.click(R.id.updateBTN)
        t.done(updated); back(one, t)
        // Opened again, the consumer shows the changes
        assertTrue(Backend.visibleTexts(open(all, id).window.decorView).containsAll(listOf("Mr. Edited Kharkongor", "New Tenant")))
        // A seeded consumer opens for editing with the ration card type that registration stored
        search(all, "100002"); Backend.tap(list(all), "100002")
        // Seeded 100002 has ration card type 1, which the edit spinner shows as White Card.
        assertEquals("White Card", item(next().also { settle(); it.lay() }, R.id.edit).findViewById<Spinner>(R.id.rationcardTypeSpinner).selectedItem)
    }

    @Test
    fun editChecks() {
        // A Registered consumer with a ration card type and a tenant, so both edit forms can be
        // reached.
        val id = consumer("Check Edit", "2", "ration_card_type" to "1", "tenant_name" to "Check Tenant")
        val one = open(tile("admin", "All"), id)
        val d = item(one, R.id.edit)
        // Blanks title, name, mobile and pincode, so the checks fail in turn.
        d.pick(R.id.titleSpinner, "-- Select --"); d.type(R.id.nameET to "", R.id.mobileET to "", R.id.pincodeET to "")
        // Follows the edit form's check order: title, name, aadhar, mobile, pincode, then the
        // server's refusal of 12345.
        checks(d, "Please select title...!!!" to { d.pick(R.id.titleSpinner, "Mrs.") }, "Please enter name...!!!" to { d.type(R.id.nameET to "Checked") },
            "Please enter aadhar number...!!" to { d.type(R.id.aadharET to "999988887777") }, "Please enter mobile number...!!" to { d.type(R.id.mobileET to "12345") },
            "Please enter pincode...!!!" to { d.type(R.id.pincodeET to "793001") },
            "Enter a valid 10 digit mobile number" to {}, button = R.id.updateBTN)   // the server refuses the mobile
        // The refused edit keeps the form open and leaves the stored name as it was.
        assertFalse(d.isFinishing); assertEquals(listOf("Check Edit"), stored(id, "name"))
        one.click(R.id.tenanteditButton)
        val t = next().also { settle(); it.lay() }
        // A blank tenant name is caught first; once it is filled, the tenant mobile check follows.
        t.type(R.id.tenant_nameET to "")
        checks(t, "Please enter tenant name...!!!" to { t.type(R.id.tenant_nameET to "Other Tenant") }, "Please enter tenant mobile number...!!" to {}, button = R.id.updateBTN)
    }

    @Test
    fun editsCommercialAndIndustrialAfterTheirChecks() {
        // business_type 1 and interest_longterm 1 are the stored values that the edit spinners
        // must preselect as Hotel and Yes.
        val com = consumer("Edit Cafe", "3", "consumer_type" to "2", "business_type" to "1", "existing_fuel" to "1", "interest_longterm" to "1", "payment_mode" to "9", "usage_type" to "3", "peak_hours_no" to "4")
        val ind = consumer("Edit Mills", "3", "consumer_type" to "3", "firm_nature" to "1", "gst_number" to "17OLD", "usage_type" to "4")
        val all = tile("admin", "All")
        val c = item(open(all, com), R.id.edit)
        assertEquals(listOf("Hotel", "Yes"), listOf(R.id.businessSpinner, R.id.interestedSpinner).map { c.findViewById<Spinner>(it).selectedItem })
        // Resets the business type and blanks name, mobile and pincode, so each check fires in
        // order.
        c.pick(R.id.businessSpinner, "--Select --"); c.type(R.id.nameET to "", R.id.mobileET to "", R.id.pincodeET to "")
        checks(c, "Please enter business name...!!!" to { c.type(R.id.nameET to "Edited Cafe") }, "Please enter registered mobile...!!!" to { c.type(R.id.mobileET to "9100000077") },
            "Please enter pincode...!!!" to { c.type(R.id.pincodeET to "793001") }, "Please select business type...!!!" to { c.pick(R.id.businessSpinner, "Hospital") }, button = R.id.updateBTN)
        c.click(R.id.updateBTN); c.done(updated)
        // Hospital is stored as business_type 3. existing_fuel, interest_longterm and
        // peak_hours_no keep their seeded values.
        assertEquals(listOf("Edited Cafe", "3", "1", "1", "4"), stored(com, "name business_type existing_fuel interest_longterm peak_hours_no"))

        val i = item(open(all, ind), R.id.edit)
        // Stored firm_nature 1 preselects Proprietorship.
        assertEquals("Proprietorship", i.findViewById<Spinner>(R.id.firmTypeSpinner).selectedItem)
        // Resets the firm type and blanks GST, mobile and pincode for the industrial checks.
        i.pick(R.id.firmTypeSpinner, "-- Select --"); i.type(R.id.gstET to "", R.id.mobileET to "", R.id.pincodeET to "")
        // The industrial edit checks pincode first, then mobile, firm type and GST.
        checks(i, "Please enter pincode...!!!" to { i.type(R.id.pincodeET to "793001") }, "Please enter registered mobile number...!!!" to { i.type(R.id.mobileET to "9100000078") },
            "Please select firm type...!!!" to { i.pick(R.id.firmTypeSpinner, "Private limited") }, "Please enter GST No for the unit...!!!" to { i.type(R.id.gstET to "17NEW") }, button = R.id.updateBTN)
        i.click(R.id.updateBTN); i.done(updated)
        // Private limited is stored as firm_nature 3, and usage_type keeps its seeded 4.
        assertEquals(listOf("17NEW", "3", "4"), stored(ind, "gst_number firm_nature usage_type"))
    }
}
