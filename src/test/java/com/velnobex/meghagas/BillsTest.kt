/*
 * Runs the app's billing screens under Robolectric against the in-memory store behind
 * Backend.server. Each test seeds consumers, invoices or payments straight into the store, logs
 * in, and moves through screens by tapping list rows, dashboard tiles and quick actions. It then
 * checks both what the screens show and which rows the store now holds. next() builds whichever
 * screen the app started last and back() hands a child's result to its parent, so tests call them
 * in the order the app opens and closes screens. await() runs after every click and dialog press,
 * so assertions only run once the screen's server call has returned.
 */
package com.velnobex.meghagas

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.budiyev.android.codescanner.CodeScanner
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.mazenrashed.printooth.ui.ScanningActivity
import com.velnobex.meghagas.Backend.idleUntil
import com.velnobex.meghagas.Backend.settle
import com.velnobex.meghagas.Backend.tap
import com.velnobex.meghagas.Backend.toast
import com.velnobex.meghagas.Backend.visibleTexts
import com.velnobex.meghagas.ui.GenerateConsumerBillActivity
import com.velnobex.meghagas.ui.QuickBillGenerationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Bills, payments, deposits and custom invoices, from the dashboard and the consumer's quick links. */
@RunWith(RobolectricTestRunner::class)
class BillsTest {
    /**
     * Read through a getter, so every use sees the store of whatever server Backend holds at that
     * moment.
     */
    private val store get() = Backend.server.store
    /**
     * The application's shadow, used to grant permissions and to drain the queue of started
     * activities.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** A new active consumer of [type] (a copy of the seed's first), last read at 100 on 01-01-2024. */
    private fun consumer(type: String = "1"): Map<String, Any> {
        // The new row's code and name come from its id, so each test's consumer has a unique code
        // to tap (id 7 gives "B7" and "Bills 7").
        val id = store.nextId("consumers").toString()
        // The seed consumer is copied into a fresh map, so the overrides leave the seed row as it
        // was; the !! fails at once if seed consumer "1" is absent.
        return store.insert("consumers", LinkedHashMap(store.byId("consumers", "1")!!).apply {
            putAll(mapOf("id" to id, "code" to "B$id", "name" to "Bills $id", "consumer_type" to type, "previous_reading" to "100", "previous_bill_date" to "01-01-2024"))
        })
    }
    /** An unpaid invoice of [c] that charges [charges]. */
    private fun invoice(c: Map<String, Any>, charges: String) = store.insert("invoices", linkedMapOf<String, Any>("con_id" to c["id"]!!,
        "invoice_type" to "0", "created_at" to "01-02-2024", "charges" to charges, "amount_before_due_date" to charges)).also { store.update(it, "invoice_no", "INVB${it["id"]}") }
    /**
     * Writes a payment row directly: kind tells bill, deposit ("sd") and custom payments apart,
     * ref holds the paid invoice's id, and amount is stored exactly as given.
     */
    private fun pay(c: Map<String, Any>, kind: String, ref: Any, amount: String) = store.insert("payments", linkedMapOf("consumer" to c["id"]!!,
        "kind" to kind, "ref" to ref, "amount" to amount, "payment_type" to "1", "created_at" to "2024-02-02 10:00:00", "transaction_no" to "", "note" to "", "employee" to "1", "service_charge" to "0.00"))
    /**
     * Keeps store order, which the tests rely on when they call last() or compare mapped lists.
     */
    private fun payments(c: Map<String, Any>, kind: String) = store.filter("payments") { it["consumer"] == c["id"] && it["kind"] == kind }

    /** The dashboard of [user], who let the app use the location, the camera and Bluetooth before. */
    private fun logIn(user: String = "admin"): Activity {
        // Granted before login so the dashboard's permission requests are already settled when the
        // first screen opens.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
        BluetoothAdapter.getDefaultAdapter().enable()
        // The password is the user name plus "123", so "office" logs in with "office123".
        return Backend.logInAs(user, "${user}123")
    }
    /**
     * Taps the dashboard row whose text equals name and returns the screen it starts; list() is
     * the "Activated" tile.
     */
    private fun tile(dash: Activity, name: String): Activity { tap(dash.findViewById(R.id.recyclerView), name); return next() }
    private fun list(dash: Activity) = tile(dash, "Activated")
    /**
     * Finds the consumer's row by its code, which consumer() made unique.
     */
    private fun open(list: Activity, c: Map<String, Any>): Activity { tap(list.findViewById(R.id.consumerRecyclerView), c["code"] as String); return next() }
    /**
     * Only taps; the caller calls next() when the action opens a screen, or reads a toast when it
     * refuses.
     */
    private fun quick(a: Activity, label: String) = tap(a.findViewById(R.id.quickActionRecyclerView), label)

    /**
     * Each nextStartedActivity call removes one intent from the queue, so this empties it; a later
     * call sees only intents started after this one.
     */
    private fun started() = generateSequence { app.nextStartedActivity }.toList()
    /** The screen the app starts next (Backend.next, passing over what names no screen: permission requests, the camera). */
    private fun next(): Activity {
        var i: Intent? = null
        // Each poll drains the queue and keeps the last intent that names a component, so implicit
        // intents such as the camera or permission requests are skipped. Fails with "no screen
        // started" if none appears while idling.
        check(idleUntil { started().lastOrNull { it.component != null }?.also { i = it } != null }) { "no screen started" }
        // Class.forName gives Class<*>; the unchecked cast lets buildActivity take it, and passing
        // the same intent hands its extras to the new screen before setup() runs it to resumed.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(i!!.component!!.className) as Class<Activity>, i).setup().get().also { settle() }
    }
    /** Leaves [child] (by Back unless it closed itself) and hands its result to [parent]. */
    private fun back(parent: Activity, child: Activity) {
        // A child that already finished itself, for example after paying, is not sent Back a
        // second time.
        if (!child.isFinishing) child.onBackPressed()
        Backend.back(parent, child)
    }

    /** Waits until no progress dialog shows (the screen's call came back). */
    private fun await() = check(idleUntil { ShadowDialog.getLatestDialog().let { it !is android.app.ProgressDialog || !it.isShowing } })
    /**
     * Re-read on each use, so it names the most recent dialog ShadowDialog reports, including one
     * opened after an earlier read.
     */
    private val dialog get() = ShadowDialog.getLatestDialog()
    /** Presses a button (-1 positive, -2 negative) of the dialog on top. */
    private fun press(which: Int = -1) {
        ((dialog as? AlertDialog)?.getButton(which) ?: (dialog as android.app.AlertDialog).getButton(which)).performClick()
        // A positive button may start a call behind a progress dialog; waiting here lets the next
        // assertion see that call's outcome.
        await()
    }
    /**
     * Waiting after the click means a toast or store change caused by it is in place before the
     * test reads it.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); await() }
    /**
     * Only sets text; checks on the form run at the next click.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Collects the visible texts of the whole window, dialogs excluded.
     */
    private fun Activity.texts() = visibleTexts(window.decorView)
    private fun Activity.pick(id: Int, label: String) = window.decorView.pick(id, label)
    /**
     * Matches the adapter item equal to label; first() throws if no item matches, which fails the
     * test. settle() runs afterwards, so whatever the selection triggers has happened.
     */
    private fun View.pick(id: Int, label: String) = findViewById<Spinner>(id).run { setSelection((0 until count).first { getItemAtPosition(it) == label }); settle() }
    /** Pays [amount] by [mode] with the form's [button]. */
    private fun Activity.payBy(mode: String, amount: String, button: Int) { type(R.id.amountET, amount); pick(R.id.paymentSpinner, mode); click(button) }
    /** Takes a photo with the camera that [upload] opens, and waits till the screen has it ([done]). */
    private fun photo(a: Activity, upload: Int, done: () -> Boolean = { a.findViewById<View>(upload).visibility == View.GONE }) {
        // The click starts the camera for a result; the request it made is read right after.
        a.findViewById<View>(upload).performClick()
        // Answers that request with RESULT_OK and a 40 by 40 bitmap under the "data" extra, the
        // key a camera thumbnail comes back under.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)))
        // By default the photo counts as taken once the upload view is GONE; callers pass another
        // check where the screen shows it differently.
        check(idleUntil(done)) { "no photo" }
    }
    /** Prints from the printer dialog on top, pairing the stand-in printer first if none is paired. */
    private fun print(a: Activity) {
        // A visible success text in the printer dialog is treated as a paired printer; otherwise
        // pair_device starts the scanning screen.
        if (dialog.findViewById<View>(R.id.success_tv).visibility != View.VISIBLE) {
            dialog.findViewById<View>(R.id.pair_device).performClick()
            // The pairing screen must be the last intent started by that click.
            val i = started().last()
            Robolectric.buildActivity(ScanningActivity::class.java, i).setup()
            // Returns RESULT_OK with no data to the screen that asked for pairing.
            shadowOf(a).receiveResult(i, Activity.RESULT_OK, null)
        }
        dialog.findViewById<View>(R.id.bill_print).performClick()
        // Waits for the print call; the tests then find the print recorded in the store's "prints"
        // table.
        await()
    }
    /**
     * Presses the dialog's close button without waiting for a call.
     */
    private fun close() = dialog.findViewById<View>(R.id.close_BTN).performClick()
    /** Generates the bill on the bill screen at [reading] with a meter photo, and gives the bill view. */
    private fun generate(gen: Activity, reading: String): Activity {
        // The photo is taken first, because without it generateBTN only shows "Please upload the
        // meter image..!" (see billChecks).
        photo(gen, R.id.generatebill_imageupload_layout)
        (gen as GenerateConsumerBillActivity).currentReadingET.setText(reading)
        gen.click(R.id.generateBTN)
        // generateBTN opens a confirming dialog; its positive button sends the bill, after which
        // the bill view opens.
        press()
        return next()
    }
    /** The list of the consumer screen's invoice tab. */
    private fun invoices(screen: Activity): RecyclerView {
        // Selecting the bottom-navigation item swaps the fragment in frameLayout; settle() lets
        // that transaction finish before its view is read.
        screen.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.invoice
        settle()
        // The !! calls fail the test if no fragment or view is there yet.
        return (screen as FragmentActivity).supportFragmentManager.findFragmentById(R.id.frameLayout)!!.view!!.findViewById(R.id.recycler_view)
    }

    @Test
    fun generateBillShowsInInvoicesAndLedger() {
        val c = consumer()
        val list = list(logIn())
        val screen = open(list, c)
        quick(screen, "Generate bill")
        val gen = next()
        // The bill screen shows the consumer's code, last bill date and previous reading as seeded
        // by consumer().
        assertTrue(gen.texts().containsAll(listOf(c["code"], "01-01-2024", "100")))
        val view = generate(gen, "130")
        val inv = store.filter("invoices", "con_id", c["id"]).single()
        // total_reading is current minus previous: 130 − 100 = 30; charges is whatever the server
        // computed for those 30 units.
        assertEquals(listOf("130.00", "30.00", "1463.25"), listOf(inv["current_reading"], inv["total_reading"], inv["charges"]))
        // Amounts on the bill view carry a rupee sign and thousands grouping, so 1463.25 shows as
        // ₹1,463.25.
        assertTrue(view.texts().containsAll(listOf(inv["invoice_no"], "₹1,463.25", "Pay")))
        // Back out in order: bill view to bill screen, then bill screen to consumer screen.
        back(gen, view)
        back(screen, gen)
        // Reopening from the list gives a fresh consumer screen whose ledger and invoice tab load
        // after the new invoice exists.
        val again = open(list, c)
        quick(again, "Ledger")
        assertTrue(next().texts().containsAll(listOf(inv["invoice_no"], "₹1,463.25")))
        assertTrue(Backend.rows(invoices(again)).flatten().contains(inv["invoice_no"]))
    }

    @Test
    fun quickBillFromTheConsumersQrCode() {
        val c = consumer()
        val dash = logIn("office")
        quick(open(list(dash), c), "Generate QRCode")
        val qr = next()
        // Reads the QR image's pixels and decodes them with ZXing; the decoded text must be the
        // consumer's code.
        val bmp = (qr.findViewById<ImageView>(R.id.qrCodeIV).drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        val code = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
        assertEquals(c["code"], code)
        val scan = tile(dash, "Quick Bill") as QuickBillGenerationActivity
        // Reads the private codeScanner field by reflection, so the test can feed decoded strings
        // without a camera.
        val scanner = QuickBillGenerationActivity::class.java.getDeclaredField("codeScanner").apply { isAccessible = true }.get(scan) as CodeScanner
        // An unknown code gives a toast that quotes the code instead of opening a bill screen.
        scanner.decode("NO-SUCH-CODE")
        await()
        assertEquals("No consumer found for the scanned code NO-SUCH-CODE", toast())
        scan.findViewById<View>(R.id.scanner_view).performClick()
        scanner.decode(code)
        // Decoding the consumer's real code opens its bill screen, where the usual generate flow
        // runs.
        val view = generate(next(), "110")
        assertEquals("110.00", store.filter("invoices", "con_id", c["id"]).single()["current_reading"])
        // The office user's bill view keeps the payment part hidden, unlike the "Pay" shown to
        // admin.
        assertEquals(View.GONE, view.findViewById<View>(R.id.paymentLayout).visibility)
    }

    @Test
    fun doorLockBillFromTheAverage() {
        val c = consumer()
        val screen = open(list(logIn()), c)
        quick(screen, "Generate bill")
        val first = next()
        // The first bill at 140 sets the previous reading to 140 after a 40-unit use (140 − 100),
        // which gives the door-lock bill an average to work from.
        back(first, generate(first, "140"))
        back(screen, first)
        quick(screen, "Generate bill")
        next().click(R.id.doorLockBTN)
        val door = next()
        // Door-lock screen: average 40.00, previous 140.00 and the estimated reading 140 + 40 =
        // 180.00.
        assertTrue(door.texts().containsAll(listOf("40.00", "140.00", "180.00")))
        door.click(R.id.generateBTN)
        // Without a photo, generating is refused with a toast.
        assertEquals("Please upload image..!", toast())
        photo(door, R.id.doorLockImgUploadRL)
        door.click(R.id.generateBTN)
        press()
        val view = next()
        // last() is the door-lock bill, since the first bill was stored before it.
        val bill = store.filter("invoices", "con_id", c["id"]).last()
        // The door-lock bill is stored with invoice_type "1", whereas invoice() seeds "0", and its
        // reading is the estimate of 180.
        assertEquals(listOf("1", "180.00", "40.00"), listOf(bill["invoice_type"], bill["current_reading"], bill["total_reading"]))
        assertTrue(view.texts().contains(bill["invoice_no"]))
    }

    @Test
    fun invoiceTabBillViewPaymentsAndPrints() {
        val c = consumer()
        // An invoice of 500 with 40 already paid against it, so the bill stays "Not Paid" and the
        // paid list has one row.
        val inv = invoice(c, "500.00")
        val p = pay(c, "bill", inv["id"]!!, "40.00")
        val screen = open(list(logIn()), c)
        tap(invoices(screen), inv["invoice_no"] as String)
        val view = next()
        assertTrue(view.texts().containsAll(listOf(inv["invoice_no"], "Not Paid", "Rs.40.00", "Cash")))
        assertEquals(View.GONE, view.findViewById<View>(R.id.paymentLayout).visibility)
        view.click(R.id.printBTN)
        // Prints the bill, then the first paid row's receipt; both go through the printer dialog.
        print(view)
        Backend.row(view.findViewById(R.id.paidRecyclerView), 0).findViewById<View>(R.id.paid_printbillBTN).performClick()
        print(view)
        // One print each: the bill by invoice id, "print_1" by consumer id, and the payment
        // receipt by payment id.
        assertTrue(store.list("prints").map { it["kind"] to it["ref"] }.containsAll(listOf("bill" to inv["id"], "print_1" to c["id"], "bill_payment" to p["id"])))
        view.click(R.id.downloadBTN)
        view.click(R.id.viewBTN)
        // Viewing starts an intent whose type is PDF; its content must begin with the "%PDF"
        // header.
        val pdf = started().last()
        assertEquals("application/pdf", pdf.type)
        assertTrue(view.contentResolver.openInputStream(pdf.data!!)!!.reader().readText().startsWith("%PDF"))
    }

    @Test
    fun paymentsByEveryMode() {
        val c = consumer()
        val inv = invoice(c, "1000.00")
        val pays = tile(logIn(), "Payments")
        search(pays, c["code"] as String)
        // One payment per mode, in the order the store lists payment_types.
        for (mode in store.list("payment_types")) {
            tap(pays.findViewById(R.id.paymentRecyclerView), c["code"] as String)
            val view = next()
            view.type(R.id.amountET, "10")
            // Every mode gets a transaction number, so modes that need one pass their check.
            view.type(R.id.chequeET, "TX${mode["id"]}")
            view.pick(R.id.paymentSpinner, mode["name"] as String)
            // For the mode with id "14" the form shows ₹50.00 and ₹60.00, that is the 10 paid plus
            // 50.
            if (mode["id"] == "14") assertTrue(view.texts().containsAll(listOf("₹50.00", "₹60.00")))
            // Pays, confirms, closes the receipt dialog, then returns to the payments list for the
            // next mode.
            view.click(R.id.paymentBTN)
            press()
            close()
            back(pays, view)
        }
        val paid = payments(c, "bill")
        // One bill payment per mode, stored in the same order as the modes.
        assertEquals(store.list("payment_types").map { it["id"] }, paid.map { it["payment_type"] })
        // Every payment refers to the seeded invoice, and the typed "10" is stored as "10.00".
        assertTrue(paid.all { it["ref"] == inv["id"] && it["amount"] == "10.00" })
        // Only the last payment is checked for its 50.00 service charge.
        assertEquals("50.00", paid.last()["service_charge"])
    }

    @Test
    fun payAndChangeTheSecurityDeposit() {
        val c = consumer()
        // A second consumer of type "2", used for changing the deposit.
        val shop = consumer("2")
        val list = list(logIn())
        val screen = open(list, c)
        quick(screen, "Pay deposit")
        var pay = next()
        pay.payBy("Cash", "1000", R.id.payBTN)
        print(pay)
        // The deposit receipt is printed as kind "sd" with the one deposit payment's id as ref.
        assertTrue(store.list("prints").any { it["kind"] == "sd" && it["ref"] == payments(c, "sd").single()["id"] })
        // -2 is the negative button, dismissing the dialog left after printing.
        press(-2)
        back(screen, pay)
        // The consumer screen now shows ₹1,000.00 paid beside the ₹5,000.00 figure.
        assertTrue(screen.texts().containsAll(listOf("₹1,000.00", "₹5,000.00")))
        quick(screen, "Pay deposit")
        pay = next()
        // Here the photo counts as taken once documentTV has any text.
        photo(pay, R.id.uploadDocBTN) { pay.findViewById<TextView>(R.id.documentTV).text.isNotEmpty() }
        pay.payBy("UPI", "500", R.id.payBTN)
        close()
        back(screen, pay)
        // Both deposit payments are kept, in order, with amounts normalised to two decimals.
        assertEquals(listOf("1000.00", "500.00"), payments(c, "sd").map { it["amount"] })
        assertTrue(payments(c, "sd").last()["document"].toString().isNotEmpty())

        val shopScreen = open(list, shop)
        quick(shopScreen, "Change deposit")
        val change = next()
        // The three parts add up: 20000 + 5000 + 2000 = 27000, stored as "27000.00".
        change.type(R.id.consumerRefundableET, "20000")
        change.type(R.id.securityRefundableET, "5000")
        change.type(R.id.nonRefundableET, "2000")
        change.click(R.id.changeBTN)
        assertEquals("27000.00", store.byId("consumers", shop["id"])!!["security_deposit"])
        back(shopScreen, change)
        assertTrue(shopScreen.texts().contains("₹27,000.00"))
    }

    @Test
    fun customInvoiceGeneratePayAndHistory() {
        val c = consumer()
        val screen = open(list(logIn()), c)
        quick(screen, "Generate Custom Invoice")
        val gen = next()
        // Several goods, three lines, each with its unit; the middle one is deleted and the last one, moved up, keeps
        // its values and unit and has only its price corrected. Then line 1's price is corrected
        gen.pick(R.id.invoiceTypeSpinner, "Several goods")
        // Two added lines plus the form's first line make three.
        repeat(2) { gen.click(R.id.addGoodsDetailsButton) }
        fill(gen)
        val goods = gen.findViewById<RecyclerView>(R.id.gooddetailsRecyclerView)
        line(goods, 1, "Wrong line", "1", "999")
        line(goods, 2, "Pipe", "1", "20")
        listOf("Nos", "KG", "Metre").forEachIndexed { n, unit -> Backend.row(goods, n).pick(R.id.quantityTypeSpinner, unit) }
        Backend.row(goods, 1).findViewById<View>(R.id.closeCustomInvoice_BTN).performClick()
        settle()
        Backend.row(goods, 1).findViewById<EditText>(R.id.goodsPricePerUnit_ET).setText("25")
        line(goods, 0, "Gas", "10", "47.5")
        gen.pick(R.id.taxTypeSpinner, "VAT")
        gen.type(R.id.GCinvoiceVatET, "5")
        gen.click(R.id.GCinvoiceGenerateBTN)
        val ci = store.filter("custom_invoices", "con_id", c["id"]).single()
        // 10 × 47.5 + 1 × 25 = 500, and 5% VAT on 500 gives 525.00.
        assertEquals("525.00", ci["total_amount"])
        // Only the two remaining lines are stored, each with its own unit's id; the deleted line's
        // unit is gone with it.
        assertEquals(listOf(listOf("Gas", "10", "47.5", "5"), listOf("Pipe", "1", "25", "7")), store.filter("custom_invoice_goods", "invoice_id", ci["id"])
            .map { g -> listOf("description", "quantity", "price_per_unit", "quantity_type").map { g[it] } })
        back(screen, gen)
        quick(screen, "Custom Invoice History")
        val hist = next()
        tap(hist.findViewById(R.id.CustomInvoiceHistoryRecyclerView), ci["invoice_no"] as String)
        val pay = next()
        // The payment form opens with the invoice's total already filled in.
        assertEquals("525.00", pay.findViewById<EditText>(R.id.amountET).text.toString())
        pay.pick(R.id.paymentSpinner, "Cash")
        pay.click(R.id.payBTN)
        back(hist, pay)
        assertEquals("525.00", payments(c, "custom").single()["amount"])
        // Tapping a paid invoice again is refused with a toast instead of opening the form.
        tap(hist.findViewById(R.id.CustomInvoiceHistoryRecyclerView), ci["invoice_no"] as String)
        assertEquals("Custom Invoice Already Paid", toast())
    }

    @Test
    fun billChecks() {
        val c = consumer()
        val shop = consumer("2")
        val list = list(logIn())
        quick(open(list, shop), "Generate bill")
        // A type "2" consumer's bill screen has no door-lock button.
        assertEquals(View.GONE, next().findViewById<View>(R.id.doorLockBTN).visibility)
        quick(open(list, c), "Generate bill")
        val gen = next() as GenerateConsumerBillActivity
        gen.click(R.id.doorLockBTN)
        // The seeded consumer has no earlier bills, so no average can be formed.
        assertEquals("No previous bills to work out the average consumption", toast())
        gen.click(R.id.generateBTN)
        // Checks run in turn: reading, then photo, then reading against the previous 100 (90 is
        // below it).
        assertEquals("Please provide current reading..!", toast())
        gen.currentReadingET.setText("90")
        gen.click(R.id.generateBTN)
        assertEquals("Please upload the meter image..!", toast())
        photo(gen, R.id.generatebill_imageupload_layout)
        gen.click(R.id.generateBTN)
        assertEquals("Current reading must be greater than or equal to previous reading.", toast())
        gen.currentReadingET.setText("150")
        // The store is changed after the screen loaded its previous reading of 100, so 150 passes
        // on screen and is refused by the server against 200.
        store.update(store.byId("consumers", c["id"]), "previous_reading", "200")
        gen.click(R.id.generateBTN)
        press()
        assertEquals("Current reading must be greater than or equal to previous reading (200.00)", toast())
        gen.click(R.id.billToDateET)
        (dialog as DatePickerDialog).updateDate(2023, 11, 1)
        press()
        gen.click(R.id.generateBTN)
        assertEquals("Bill to date must be greater than Bill from date..!", toast())
        // None of the refused attempts stored an invoice.
        assertTrue(store.filter("invoices", "con_id", c["id"]).isEmpty())
    }

    @Test
    fun quickBillChecks() {
        val dash = logIn("office")
        tap(dash.findViewById(R.id.recyclerView), "Generate Bills")
        // The office user cannot use Generate Bills; a dialog says so instead of opening a screen.
        assertTrue(visibleTexts(dialog.window!!.decorView).contains("You're not authorized person to access. Please contact administrator"))
        val c = consumer()
        quick(open(list(dash), c), "Generate QRCode")
        val qr = next()
        // Clearing the consumer number makes generating the QR code fail with a toast.
        qr.type(R.id.consumerNumberET, "")
        qr.click(R.id.generateBTN)
        assertEquals("Please provide consumer number..!", toast())
    }

    @Test
    fun paymentChecks() {
        val c = consumer()
        invoice(c, "100.00")
        val paidUp = consumer()
        // paidUp has 6000 paid as deposit, so it has no deposit balance left.
        pay(paidUp, "sd", "", "6000.00")
        val dash = logIn()
        val list = list(dash)
        val pays = tile(dash, "Payments")
        pays.click(R.id.searchBTN)
        assertEquals("Please provide consumer no or invoice no or mobile no or meter no...!", toast())
        search(pays, "NO-SUCH")
        assertEquals("No records found", toast())
        search(pays, c["code"] as String)
        tap(pays.findViewById(R.id.paymentRecyclerView), c["code"] as String)
        val view = next()
        check(view, R.id.paymentBTN, "Please provide amount..!", " Please select payment type..!", "Please enter cheque number..!")
        view.payBy("Cash", "150", R.id.paymentBTN)
        press()
        // 150 exceeds the single invoice's outstanding 100, so the server refuses it.
        assertEquals("Amount exceeds the outstanding amount of 100.00", toast())

        quick(open(list, c), "Pay deposit")
        val pay = next()
        check(pay, R.id.payBTN, "Please provide amount..!", "Please select payment type..!", "Please enter transaction number..!")
        pay.payBy("Cash", "7000", R.id.payBTN)
        // 7000 exceeds the 6000 deposit balance.
        assertEquals("Amount exceeds the deposit balance of 6000.00", toast())
        // No refused attempt left a payment behind.
        assertTrue(payments(c, "bill").isEmpty() && payments(c, "sd").isEmpty())
        quick(open(list, paidUp), "Pay deposit")
        // For a consumer with nothing left to pay, "Pay deposit" gives a toast rather than a form.
        assertEquals("There was no Balance to pay for Paid depsoit ...!", toast())
    }

    /**
     * Types the search text, then clicks search and waits for the result.
     */
    private fun search(pays: Activity, text: String) { pays.type(R.id.searchET, text); pays.click(R.id.searchBTN) }

    /** A payment form's checks in turn: no amount, no payment type, a cheque without its number. */
    private fun check(a: Activity, pay: Int, vararg errors: String) {
        // Each error depends on the step before: first nothing entered, then amount 10 with no
        // type, then Cheque with an empty number field.
        a.click(pay)
        assertEquals(errors[0], toast())
        a.type(R.id.amountET, "10")
        a.click(pay)
        assertEquals(errors[1], toast())
        a.pick(R.id.paymentSpinner, "Cheque")
        a.click(pay)
        assertEquals(errors[2], toast())
    }

    @Test
    fun customInvoiceChecks() {
        val c = consumer()
        quick(open(list(logIn()), c), "Generate Custom Invoice")
        val gen = next()
        // The invoice date is checked first.
        gen.click(R.id.GCinvoiceGenerateBTN)
        assertEquals("Please Provide Invoice Date..!", toast())
        fill(gen)
        // fill() sets the terms, so they are cleared here to reach the terms check.
        gen.type(R.id.termsOfDeliveryET, "")
        gen.click(R.id.GCinvoiceGenerateBTN)
        assertEquals("Please Provide Terms of Delivery..!", toast())
        gen.type(R.id.termsOfDeliveryET, "Door delivery")
        gen.click(R.id.GCinvoiceGenerateBTN)
        assertEquals("Please Select Tax Type..!", toast())
        // A missing VAT or CST rate is told, and the invoice is not sent.
        for (tax in listOf("VAT", "CST")) {
            gen.pick(R.id.taxTypeSpinner, tax)
            gen.click(R.id.GCinvoiceGenerateBTN)
            assertEquals("Please Provide $tax Tax..!", toast())
        }
        // No refused attempt stored a custom invoice.
        assertTrue(store.filter("custom_invoices", "con_id", c["id"]).isEmpty())
        // After a reset, a line added to a new invoice is still sent
        gen.click(R.id.GCinvoiceresetBTN); settle()
        gen.pick(R.id.invoiceTypeSpinner, "Several goods")
        gen.click(R.id.addGoodsDetailsButton); settle()
        fill(gen)
        line(gen.findViewById(R.id.gooddetailsRecyclerView), 1, "Pipe", "2", "30")
        gen.pick(R.id.taxTypeSpinner, "VAT")
        gen.type(R.id.GCinvoiceVatET, "5")
        gen.click(R.id.GCinvoiceGenerateBTN)
        // Both lines are sent, in order.
        assertEquals(listOf("Gas", "Pipe"), store.filter("custom_invoice_goods", "invoice_id", store.filter("custom_invoices", "con_id", c["id"]).single()["id"]).map { it["description"] })
    }

    /** Fills the custom invoice form but its tax: today, terms, the first invoice type and one goods row (10 x 50). */
    private fun fill(gen: Activity) {
        // Opens the date dialog and confirms its default date.
        gen.click(R.id.invoiceDateET)
        press()
        gen.type(R.id.termsOfDeliveryET, "Door delivery")
        // Row 0 gets "Gas", 10 at 50.
        line(gen.findViewById(R.id.gooddetailsRecyclerView), 0, "Gas", "10", "50")
    }

    /** Types a goods row's description, quantity and price. */
    private fun line(goods: RecyclerView, n: Int, vararg texts: String) = listOf(R.id.goodsDescriptionET, R.id.goodsQuantityET, R.id.goodsPricePerUnit_ET)
        .zip(texts).forEach { (id, text) -> Backend.row(goods, n).findViewById<EditText>(id).setText(text) }
}
