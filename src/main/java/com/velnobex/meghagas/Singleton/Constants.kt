/*
 * A set of app-wide values and helpers, kept in one companion object so callers use them as
 * Constants.x without creating an instance. It holds endpoint paths built from one private root,
 * short right codes, numeric consumer-status codes and string keys for extras and bundles. It also
 * has date and currency formatters, mappers from codes to labels, toast and dialog helpers, and
 * builders for receipt-printer lines. Printing runs in this order: a screen opens
 * showPrinterDialog, which either pairs through Printooth's ScanningActivity or runs the caller's
 * print callback. That callback builds a list of Printables with the line builders below and hands
 * it to printText, which reports back through its sent and failed callbacks.
 */
package com.velnobex.meghagas.Singleton

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.mazenrashed.printooth.Printooth
import com.mazenrashed.printooth.data.printable.Printable
import com.mazenrashed.printooth.data.printable.TextPrintable
import com.mazenrashed.printooth.data.printer.DefaultPrinter
import com.mazenrashed.printooth.ui.ScanningActivity
import com.mazenrashed.printooth.utilities.PrintingCallback
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import es.dmoral.toasty.Toasty
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The class has no members of its own. Everything is in the companion, so the class itself is
 * never instantiated to use these values.
 */
class Constants {

    companion object {
        const val is_production = true
        const val version_number = "_v_1_14"
        /**
         * Read once, when the companion is first initialised, from the static Build fields. The
         * same applies to apilevel, product and device below.
         */
        val myDeviceModel = Build.MODEL
        /**
         * Each endpoint constant below is a compile-time string template over this root. Changing
         * the root changes every path at once, and every path keeps its trailing slash so callers
         * can append a method name.
         */
        private const val url = "https://api.backend.example/"
        const val drsReadingUrl = "${url}services/PNG_Controller/"
        const val distGraphUrl = "${url}v3/Common/graphs/"
        const val gasUtilityUrl = "${url}services/Consumer/"
        const val cngUrl = "${url}v3/CNG/"
        const val logInUrl = "${url}v3/authentication/"
        const val documentUrl = "${url}assets/files/"
        const val invoiceUrl = "${url}consumer/invoice_history_view/"
        const val complaintUrl = "${url}services/complaints/"
        const val gailReadingUrl = "${url}services/Gail_controller/"
        const val paymentUrl = "${url}services/payments/"
        const val pngUrl = "${url}v3/PNG/"

        /**
         * Build.VERSION.SDK is the String form of the API level, unlike the Int
         * Build.VERSION.SDK_INT, so compare it as text or convert it first.
         */
        val apilevel = Build.VERSION.SDK
        val product = Build.PRODUCT
        val device = Build.DEVICE

        /**
         * Reads Settings.Secure.ANDROID_ID through the content resolver of the given context. The
         * return type is nullable, so callers have to handle a missing value.
         */
        fun getDeviceId(mContext: Context): String? {
            return Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
        }

        //-------------------------Keys-----------------------------
        //        PNG_key-------------------------
        const val meterChangeRight = "cmch"
        /**
         * Four-letter right codes. Only the string value counts when it is compared, so two names
         * with the same value always match together.
         */
        const val generateBillRight = "cogb"
        const val consumerReconnectRight = "corr"
        const val consumerTempDisconnectRight = "cotd"
        const val consumerActivateRight = "coat"
        const val consumerPermDisconnectRight = "copd"
        const val complaintRaiseRight = "corc"
        const val complaintCloseRight = "cocc"
        const val consumerRegistrationRight = "corg"
        const val consumerAcceptRight = "coac"
        const val consumerRejectRight = "corj"
        const val docUploadRight = "doup"
        const val payDepositRight = "cpde"
        const val changeDepositRight = "ccde"
        const val consumerEditRight = "coed"
        const val consumerServiceRight = "serv"
        const val registerVerifyRight = "vrre"
        const val executeVerifyRight = "vrex"
        const val consumerExecuteRight = "coex"
        const val activateVerifyRight = "vrac"
        const val geyserConnectionRight = "cogc"
        /**
         * Same value as complaintRaiseRight, so a check through either name matches the same
         * right.
         */
        const val complaintRight = "corc"
        const val gasUtilitiesRight = "gust"
        const val customInvoicePaymentRight = "copt"
        /**
         * Same value as customInvoicePaymentRight. Changing one constant does not change the
         * other.
         */
        const val paymentRight = "copt"

        //        DRS_key-------------------
        const val drsReadingRight = "drsu"

        const val hscVerifyRight = "vrhs"
        const val hscConnectionRight = "cohs"
        /**
         * A full word, unlike the four-letter code in tenanteditRight just below, so the two are
         * not interchangeable.
         */
        const val tenantedit = "tenantedit"
        const val tenanteditRight = "tned"
        const val gailReadingUpdateRight = "msru"
        const val gailReadingHistoryRight = "msrh"
        const val cngProductionUpdateRight = "cnpr"
        const val cngProductionHistoryRight = "cnph"
        const val customInvoiceGenerationRight = "cogi"

        const val dailySalesUpdateRight = "dsup"
        const val dailySalesHistoryRight = "dshy"

        //        cng_emp-------------------------
        const val dispenserDailySalesUpdateRight = "mdsu"
        const val dispenserDailySalesHistoryRight = "mahy"

//------------------------------------value's---------------------------------------------------------------------------------------------------------------------------------------------
        //---------------------------Consumer_type--------------------------------------------------------------------------------------
        const val generateBillType = 101
        /**
         * 100 and 101 lie outside the status codes 0 to 8 below, so they can never be taken for a
         * real consumer status.
         */
        const val allConsumerType = 100
        /**
         * The status codes 0 to 6 and 8 are the same codes that consumerStatus turns into labels;
         * for example, 6 there gives the disconnected label. Nothing here uses 7.
         */
        const val permDisConsumerType = 0
        const val activeConsumerType = 1
        const val registerConsumerType = 2
        const val acceptedConsumerType = 3
        const val executedConsumerType = 4
        const val rejectedConsumerType = 5
        const val tempDisConsumerType = 6
        const val cngDispenserType = 21
        const val cngEMPType = 23
        const val hcsConsumerType = 8
        /**
         * Both names hold 8, so either one selects the same consumer type.
         */
        const val hscConsumerType = 8

        //--------------------------------my_types-----------------------------------------------------------------------------
        const val myRegistered = 14
        /**
         * The values 11 to 14 and 26 do not overlap the status codes 0 to 8.
         */
        const val myAccepted = 11
        const val myExecuted = 12
        const val myActivated = 13
        const val myHSC = 26

        const val paginationRecords = 100

        const val allConsumers = "all_consumers"
        /**
         * These are display labels. Any comparison against them must match exactly, including case
         * and the abbreviations with dots.
         */
        const val CREDIT_DEBIT_HISTORY_QUICK_LINK = "Credit debit history"
        const val GENERATE_CUSTOM_INVOICE_QUICK_LINK = "Generate custom invoice"
        const val CUSTOM_INVOICE_HISTORY_QUICK_LINK = "Custom invoice history"
        const val GENERATE_QR_CODE_QUICK_LINK = "Generate QRCode"
        const val GEYSER_CONNECTION_QUICK_LINK = "Geyser connection"
        const val PAY_GEYSER_QUICK_LINK = "Pay geyser"
        const val CHANGE_DEPOSIT_QUICK_LINK = "Change deposit"
        const val PAY_DEPOSIT_QUICK_LINK = "Pay deposit"
        const val PERM_DISCONNECT_QUICK_LINK = "Perm. disconnect"
        const val RISE_COMPLAINT_QUICK_LINK = "Rise complaint"
        const val VIEW_SERVICES_QUICK_LINK = "View services"
        const val ADD_SERVICES_QUICK_LINK = "Add services"
        const val GENERATE_BILL_QUICK_LINK = "Generate bill"
        const val TEMP_DISCONNECT_QUICK_LINK = "Temp. disconnect"
        const val METER_CHANGE_QUICK_LINK = "Meter change"
        const val DAILY_METER_READING_QUICK_LINK = "Daily meter reading"

        //-------------------Consumer Types-------------------------------------------------------------------------------
        const val DOMESTIC_CONSUMER = "1"
        /**
         * The same codes that getConsumerType maps to Domestic, Commercial and Industrial. They
         * are strings, not numbers, so compare them with string equality.
         */
        const val COMMERCIAL_CONSUMER = "2"
        const val INDUSTRIAL_CONSUMER = "3"

        const val CREDIT_DEBIT_HISTORY = "credit_debit_history"
        const val bill_details = "bill_details"
        const val verificationstatus = "verifistatus"
        const val statusHistory = "status_history"
        const val initial_status = "initial_status"
        const val complainTypes = "complaint_types"
        const val complaintDetails = "complaint_details"

        const val selected_verify = "selected_verify"
        const val filtered_verify = "filtered_verify"

        const val changed_details = "changed_details"
        const val singleinvoicePaidPayments = "singleinvoice_paidpayments"
        const val selected_consumer = "selected_consumer"
        const val selected_location = "selected_location"
        const val selected_address = "selected_address"
        const val selected_usage = "selected_usage"
        const val selected_district = "selected_district"
        const val selected_wardNo = "selected_wardNo"
        const val selected_state = "selected_state"
        const val selected_propertytype = "selected_propertytype"
        const val selected_housetype = "selected_housetype"
        const val selected_landmark = "selected_landmark"

        const val selected_deposit = "selected_deposit"
        const val filtered_deposit = "filtered_deposit"
        const val selected_srnote = "selected_srnote"
        const val selected_svnote = "selected_svnote"

        const val selected_status = "selected_status"
        const val selected_statusactive = "selected_statusactive"

        const val filtered_consumers = "filtered_consumers"
        const val INDUSTRIAL_READING_ADD = "industrial_reading_add"
        const val type = "type"
        const val status = "status"
        const val details = "details"

        const val selected_meternumber = "selected_meternumber"
        const val paid_history = "paid_history"
        const val filtered_details = "filtered_details"

        const val cng_production_history = "production_history"
        const val geyser_consumerinformation = "geyser_info"
        const val geyser_updateinfo = "geyser_update_info"
        const val geyser_statushistoryinfo = "geyser_status_history"
        const val geyserid = "geyser_id"
        const val dispenser_sales = "dispenser_sales"
        const val emp_sales = "emp_sales"
        const val filling_stations = "filling_stations"

        /**
         * Same value as CONSUMER_ID and consumerId, so an extra stored under one of these names
         * can be read back under any of them.
         */
        const val consumer_id = "consumer_id"
        const val invoiceDetails = "invoice_details"
        const val CONSUMER_ID = "consumer_id"
        const val CONSUMER_NUMBER = "consumer_number"

        //----------------------CONSUMER_DETAILS-----------------------------------------------------
        const val CONSUMER_TYPE = "consumer_type"
        const val CONSUMER_SERVICES = "consumer_services"
        const val CONSUMER_LEDGER_DETAILS = "Consumer Ledger Details"
        /**
         * A numeric code set between LOCATION_PERMISSION and CAMERA_PERMISSION below. Keep the
         * codes distinct so result handlers can tell them apart.
         */
        const val CURRENT_LOCATION = 1003
        const val consumerDetails = "consumer_details"
        const val meter_number = "meter_number"
        const val commercialData = "commercial_data"
        const val domesticData = "domestic_data"
        const val industrialData = "industrial_data"
        const val registerData = "register_data"
        const val gas_utility_data = "gas_utility_data"
        const val DOOR_LOCK_DETAILS = "DOOR_LOCK_DETAILS"
        const val customInvoiceData = "custom_invoice_data"
        const val dispenser_update_data = "dispenser_update_data"
        const val misReports = "mis_reports"

        const val meter_reading = "meter_reading"
        /**
         * User-facing messages, unlike the key strings around them.
         */
        const val noData= "No Data Found...!"
        const val noInternet= "No internet connection"
        const val noRecords= "No Records Found...!"

        //--------------------DRS READING---------------------------------------------------------------------
        const val drsLocations = "drs_locations"
        const val drs_readings_list = "drs_readings_list"

        //-------------------PROFILE_DETAILS------------------------------------------------------------------
        const val PROFILE_DETAILS = "profile_details"
        const val listDocuments = "list_documents"

        const val payment_modes = "payment_modes"
        const val payment_types_data = "payment_types"

        const val filtered_property = "filtered_property"
        const val selected_business = "selected_business"
        const val filtered_business = "filtered_business"
        const val selected_complaint_status = "selected_complaint_status"
        const val selected_complaint_type = "selected_complaint_type"
        const val selected_raised_date = "selected_raised_date"
        const val selected_resolved_date = "selected_resolved_date"

        const val NOTIFICATION_ID = 100
        const val NOTIFICATION_ID_BIG_IMAGE = 101
        const val TOPIC_GLOBAL = "global"
        const val PUSH_NOTIFICATION = "pushNotification"
        const val REGISTRATION_COMPLETE = "registrationComplete"
        //------------------------FILTER--------------------------------------------------------------
        const val filter = "filter"
        const val filtered_house = "filtered_house"
        const val filtered_existingfuel = "filtered_existingfuel"
        const val filtered_usage = "filtered_usage"
        const val employeeId= "employee_id"
        //----------------Request codes-------------------------------------------------------------------------
        const val LOCATION_PERMISSION = 1001
        const val CAMERA_PERMISSION = 1002
        const val Bluetooth_Request = 1004
        const val consumerId = "consumer_id"
        //------------------------FILTER_PAYMENT-------------------------------------
        const val filtered_status ="filtered_status"

        const val sdPayment = "sdPaymentOptions"
        const val typeData = "type_data"
        /**
         * Finds a key by its value with a linear scan over the keys. It returns the first key, in
         * the map's iteration order, whose value equals the one given. For example, with a
         * LinkedHashMap of a to 1 and b to 1, a value of 1 gives a. It returns null when nothing
         * matches, which cannot be told apart from a match on a null key.
         */
        fun getKeyFromValue(hm: Map<*, *>, value: Any?): Any? {
            for (o in hm.keys) {
                if (hm[o] == value) {
                    return o
                }
            }
            return null
        }

        /**
         * A new SimpleDateFormat is made on each call, so threads never share one. It uses the
         * default locale and time zone, and a string that does not start with the pattern throws a
         * ParseException.
         */
        fun convertStringToDate(string: String?): Date {
            return  SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(string)
        }

        /**
         * Date only. The parse reads from the start of the string, so any text after the day is
         * ignored.
         */
        fun convertStringDate(string: String?): Date {
            return  SimpleDateFormat("yyyy-MM-dd",).parse(string)
        }

        /**
         * Same as convertStringDate but with the day first, the order the bill screens use.
         */
        fun convertBillStringDate(string: String?): Date {
            return  SimpleDateFormat("dd-MM-yyyy",).parse(string)
        }

        /**
         * Formats day, month and year with dashes. It is the reverse of convertBillStringDate.
         */
        fun convertDateToString(date: Date?): String {
            return SimpleDateFormat("dd-MM-yyyy").format(date)
        }

        /**
         * Null or empty input gives an empty string. Otherwise the date fields are reordered from
         * year-first to day-first, and any time part after the date is ignored by the parse.
         */
        fun convertDateFormat(string: String?): String {
            return string?.takeIf { it.isNotEmpty() }?.let {
                val strToDate = SimpleDateFormat("yyyy-MM-dd").parse(it)
                SimpleDateFormat("dd-MM-yyyy").format(strToDate)
            }?: ""
        }

        /**
         * Like convertDateFormat but parses a full date-time, so input without a time part throws
         * instead of giving a result.
         */
        fun convertTimeLineToDateFormat(string: String?): String {
            return string?.takeIf { it.isNotEmpty() }?.let {
                val strToDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it)
                SimpleDateFormat("dd-MM-yyyy").format(strToDate)
            }?: ""
        }

        /**
         * The output shows the day, short month name, year and short weekday name, in the default
         * locale. Null or empty input gives an empty string.
         */
        fun convertDateFormatWithDay(dateString: String?): String {
            return dateString?.takeIf { it.isNotEmpty() }?.let {
                val datetimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val strToDate = datetimeFormat.parse(it)
                SimpleDateFormat("dd MMM yyyy, E").format(strToDate)
            }?: ""
        }

        /**
         * Parses and formats with the same pattern, so it rewrites the value in normalised form.
         * Parsing is lenient by default, so out-of-range fields roll over; for example, hour 25
         * becomes 01 on the next day.
         */
        fun convertTimeLineToTimeLineFormat(string: String?): String {
            return string?.takeIf { it.isNotEmpty() }?.let {
                val strToDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it)
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(strToDate)
            }?: ""
        }

        /**
         * color is a color resource id. ContextCompat resolves it against the context's theme on
         * every API level.
         */
        fun fetchColor(color: Int, mContext: Context): Int {
            return ContextCompat.getColor(mContext, color)
        }

        /**
         * Returns an empty string only for null. An unknown code comes back unchanged, because
         * bank_type starts as the input; for example, 7 gives 7.
         */
        fun getConsumerType(type: String?): String {
            var bank_type = type ?: ""
            // The return inside run leaves the whole function, so the last return is reached only
            // when type is null.
            type?.run {
                when(this) {
                    "1" -> {
                        bank_type = "Domestic"
                    }
                    "2" -> {
                        bank_type = "Commercial"
                    }
                    "3" -> {
                        bank_type = "Industrial"
                    }
                }
                return bank_type
            }
            return ""
        }

        /**
         * Unlike getConsumerType, an unknown code gives an empty string here, not the code itself.
         */
        fun getEmployeeType(type: String): String {
            var bank_type = ""
            when(type) {
                "1" -> {
                    bank_type = "Admin"
                }
                "2" -> {
                    bank_type = "PNG"
                }
                "3" -> {
                    bank_type = "CNG"
                }
                "4" -> {
                    bank_type = "HO"
                }
            }
            return bank_type
        }

        /**
         * 1 gives Yes, 2 gives No, and anything else, including null, gives an empty string.
         */
        fun getInterestedLongTerm(type: String?): String {
            var interested = ""
            type?.run {
                when(this) {
                    "1" -> {
                        interested = "Yes"
                    }
                    "2" -> {
                        interested = "No"
                    }
                }
                return interested
            }
            return ""
        }

        /**
         * Each title ends with a space, so callers can put it straight in front of a name. Unknown
         * codes and null give an empty string.
         */
        fun getEmployeeTitle(type: String?): String {
            var interested = ""
            type?.run {
                when(this) {
                    "1" -> {
                        interested = "Mr. "
                    }
                    "2" -> {
                        interested = "Mrs. "
                    }
                }
                return interested
            }
            return ""
        }

        /**
         * The codes 1 to 3 map to the three relation prefixes. Anything else gives an empty
         * string.
         */
        fun getRelationType(type: String?): String {
            var interested = ""
            type?.run {
                when(this) {
                    "1" -> {
                        interested = "S/O"
                    }
                    "2" -> {
                        interested = "D/O"
                    }
                    "3" -> {
                        interested = "W/O"
                    }
                }
                return interested
            }
            return ""
        }

        /**
         * Null and empty both give 0.0. Any other text that is not a number throws
         * NumberFormatException, including whitespace-only text, since that is not empty.
         */
        private fun convertToDouble(initialString: String?): Double {
            return initialString?.let {
                if (it.isNotEmpty()) it.toDouble() else 0.0
            } ?: 0.0
        }

        /**
         * Null or empty input formats as zero, through convertToDouble. The digits and grouping
         * follow the en-IN currency format.
         */
        fun getCurrencyFormat(currency: String?): String {
            val value: Double = convertToDouble(currency)

            val locale = Locale("en", "IN")
            val format = NumberFormat.getCurrencyInstance(locale) as DecimalFormat
            val symbols = DecimalFormatSymbols.getInstance(locale)
            // The symbol must be set before the symbols object is assigned, because the format
            // keeps its own copy and later changes to symbols would not reach it.
            symbols.currencySymbol = "\u20B9"
            format.decimalFormatSymbols = symbols
            return format.format(value)
        }

        /**
         * Only 404 and 500 have their own messages. Every other code, including 200, shows the
         * generic one as a short Toasty error toast.
         */
        fun serverErrorMsg(code: Int, mContext: Context) {
            val message = when(code) {
                404 -> {
                    "Not Found"
                }
                500 -> {
                    "Server broken"
                }
                else -> "Unknown error"
            }
            Toasty.error(mContext, message, Toasty.LENGTH_SHORT).show()
        }

        /**
         * Moves the toast up and in from its default place before it is shown.
         */
        fun setToastMargin(mContext: Context, toast: Toast) {
            // The margins are fractions of the container: 0.05 of its width and 0.1 of its height.
            // Call this before the toast is shown.
            toast.setMargin(0.05f, 0.1f)
        }

        /**
         * Label of a status history entry from its comments code, as the consumer details screen
         * names the statuses. Any other code is shown as it is.
         */
        fun consumerStatus(comments: String?, mContext: Context): String {
            // The keys follow the numeric consumer type constants, such as permDisConsumerType 0
            // and hcsConsumerType 8. Code 7 has no label, so it is shown as 7, and null gives an
            // empty string.
            return when (comments) {
                "0" -> mContext.getString(R.string.perm_dis_cons)
                "1" -> mContext.getString(R.string.active_consumer)
                "2" -> mContext.getString(R.string.register_cons)
                "3" -> mContext.getString(R.string.accept_cons)
                "4" -> mContext.getString(R.string.execute_cons)
                "5" -> mContext.getString(R.string.reject_consumer)
                "6" -> mContext.getString(R.string.disconnected_consumer)
                "8" -> mContext.getString(R.string.hcs)
                else -> comments ?: ""
            }
        }

        /**
         * The printer dialog of the bill and deposit screens: pair or un-pair the printer (a
         * pairing comes back to [activity] as request 115), print, or close.
         */
        fun showPrinterDialog(activity: Activity, print: () -> Unit, close: () -> Unit) {
            // Inflated with no parent, so the layout's root parameters are not applied. A new view
            // is made on each call, so each dialog starts fresh.
            val alertView = LayoutInflater.from(activity).inflate(R.layout.printer_layout, null)
            // Not cancelable, so back presses and outside touches do nothing. Only the three
            // buttons close the dialog, and each one dismisses it first.
            val alertDialog = android.support.v7.app.AlertDialog.Builder(activity).setView(alertView).setCancelable(false).create()
            val pairDeviceBTN = alertView.findViewById<Button>(R.id.pair_device)
            // The pairing state is read once, when the dialog is built. The button text and the
            // visibility of the status text and the print button stay fixed until a new dialog is
            // built.
            val paired = Printooth.hasPairedPrinter()
            pairDeviceBTN.text = if (paired) "Un-pair " + Printooth.getPairedPrinter()?.getName() else "Pair with printer"
            alertView.findViewById<View>(R.id.success_tv).visibility = if (paired) View.VISIBLE else View.GONE
            alertView.findViewById<View>(R.id.bill_print).visibility = if (paired) View.VISIBLE else View.GONE
            // When un-pairing, the printer is removed and the dialog is built again by calling
            // itself, so it now shows the unpaired state. When pairing, the scanner screen opens,
            // and the activity has to handle result 115 itself.
            pairDeviceBTN.setOnClickListener {
                alertDialog.dismiss()
                if (paired) {
                    Printooth.removeCurrentPrinter()
                    showPrinterDialog(activity, print, close)
                } else {
                    activity.startActivityForResult(Intent(activity, ScanningActivity::class.java), 115)
                }
            }
            // The print button is only visible when a printer is paired, so print runs only after
            // pairing.
            alertView.findViewById<Button>(R.id.bill_print).setOnClickListener {
                alertDialog.dismiss()
                print()
            }
            alertView.findViewById<Button>(R.id.close_BTN).setOnClickListener {
                alertDialog.dismiss()
                close()
            }
            alertDialog.show()
        }

        /**
         * Prints [printables]: [sent] runs once the printer took them, [failed] when it could not
         * be reached or failed.
         */
        fun printText(mContext: Context, printables: ArrayList<Printable>, sent: () -> Unit, failed: () -> Unit) {
            // The callback is set on the printer object before print is called, so every status
            // for this job reaches this listener.
            val printing = Printooth.printer()
            printing.setPrintingCallback(object : PrintingCallback {
                override fun connectingWithPrinter() {
                    // Only logged. The connecting state shows nothing to the user.
                    KLog.e("\$\$\$", "connectingWithPrinter ")
                }

                // Shows a success toast, then runs sent. The caller's follow-up step happens only
                // after this toast.
                override fun printingOrderSentSuccessfully() {
                    Toasty.success(mContext, "Printed the Bill Successfully", Toast.LENGTH_SHORT).show()
                    sent()
                }

                // Both failure paths show an error toast with the library's text appended
                // directly, then run failed. A caller sees the same callback for a connection
                // failure and a print error.
                override fun connectionFailed(error: String) {
                    Toasty.error(mContext, "Connection Failed$error", Toast.LENGTH_SHORT).show()
                    failed()
                }

                override fun onError(error: String) {
                    Toasty.error(mContext, "Printer Failed on error$error", Toast.LENGTH_SHORT).show()
                    failed()
                }

                override fun onMessage(message: String) {
                    KLog.e("\$\$\$", "onMessage $message")
                }
            })
            printing.print(printables)
        }

        /**
         * Uses the framework AlertDialog, unlike the support dialog in showPrinterDialog. The
         * positive button opens the system location-source settings, and the dialog closes on
         * either button.
         */
        fun displaySettingsAlert(mContext: Context) {
            val alertDialog = AlertDialog.Builder(mContext)
            alertDialog.setTitle("GPS is settings")
            alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")
            alertDialog.setPositiveButton("Settings") { dialog, which ->
                mContext.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }

            alertDialog.setNegativeButton("Cancel") { dialog, which ->
                dialog.cancel()
            }

            alertDialog.show()
        }


        /**
         * Takes everything after the last dot. With no dot, lastIndexOf gives -1, so the substring
         * starts at 0 and the whole name comes back. For example, photo.jpg gives jpg, archive
         * gives archive, and a name ending in a dot gives an empty string.
         */
        fun getFileExtension(name: String): String {
            return name.substring(name.lastIndexOf(".") + 1)
        }
        //--------------------------------PrintingFunctions-----------------------------------------
        fun bold_text(lefttext: String, righttext: String, text_align: Boolean, text_size: Boolean): Printable {
            // The receipt line is treated as 32 characters wide, and space starts at 0, so 32 -
            // space is just 32. For example, a 5-character left text and a 6-character right text
            // get 32 - 11 = 21 spaces, which pushes the right text to the edge.
            var space = 0
            // When both texts together are longer than 32, no spaces are added and the texts run
            // straight into each other.
            space = if (lefttext.length + righttext.length > 32 - space) 0 else 32 - space - lefttext.length - righttext.length
            // Centred text gets no padding, because padding would shift the centred line away from
            // the middle.
            if (text_align)
                space = 0
            val spacing: String = " ".repeat(space)

            val text = lefttext + spacing + righttext
            return TextPrintable.Builder()
                    .setText(text)
                    .setAlignment(checktextalign(text_align))
                    .setEmphasizedMode(DefaultPrinter.EMPHASIZED_MODE_BOLD)
                    .setFontSize(checktext_size(text_size))
                    .setUnderlined(DefaultPrinter.UNDERLINED_MODE_OFF)
                    .setCharacterCode(DefaultPrinter.CHARCODE_PC437)
                    .setLineSpacing(DefaultPrinter.LINE_SPACING_30)
                    .setNewLinesAfter(1)
                    .build()
        }

        /**
         * The flag sets underline, emphasis and one line after, all together. The text also gets
         * its own newline.
         */
        fun normal_text(text: String, text_format: Boolean): Printable {
            return TextPrintable.Builder()
                    .setText("$text\n")
                    .setAlignment(DefaultPrinter.ALIGNMENT_LEFT)
                    .setEmphasizedMode(checkbold_not(text_format))
                    .setFontSize(DefaultPrinter.FONT_SIZE_NORMAL)
                    .setUnderlined(checkunderline_not(text_format))
                    .setCharacterCode(DefaultPrinter.CHARCODE_PC437)
                    .setLineSpacing(8.toByte())
                    .setNewLinesAfter(checkline_space(text_format))
                    .build()
        }

        /**
         * Uses the same 32-column padding as bold_text, but the line is always left-aligned at
         * normal size. The flag controls only emphasis, underline and the trailing line.
         */
        fun left_right_aligntext(lefttext: String, righttext: String, text_format: Boolean): Printable {
            var space = 0
            space = if (lefttext.length + righttext.length > 32 - space) 0 else 32 - space - lefttext.length - righttext.length
            val spacing: String = " ".repeat(space)

            val text = lefttext + spacing + righttext
            return TextPrintable.Builder()
                    .setText("$text\n")
                    .setAlignment(DefaultPrinter.ALIGNMENT_LEFT)
                    .setEmphasizedMode(checkbold_not(text_format))
                    .setFontSize(DefaultPrinter.FONT_SIZE_NORMAL)
                    .setUnderlined(checkunderline_not(text_format))
                    .setCharacterCode(DefaultPrinter.CHARCODE_PC437)
                    .setLineSpacing(30.toByte())
                    .setNewLinesAfter(checkline_space(text_format))
                    .build()
        }

        /**
         * The local val shadows the text parameter, so after this point text means the padded
         * line. No newline is appended, so the line break comes from setNewLinesAfter(1).
         */
        fun normal_text2(text: String, text2: String, text_format: Boolean): Printable {
            var space = 0
            // Unlike bold_text, the padding is kept even when the flag centres the line, so a
            // centred large line still carries the inner spaces.
            space = if (text.length + text2.length > 32 - space) 0 else 32 - space - text.length - text2.length
            val spacing: String = " ".repeat(space)

            val text = text + spacing + text2
            return TextPrintable.Builder()
                    .setText("$text")
                    .setAlignment(checktextalign(text_format))
                    .setEmphasizedMode(DefaultPrinter.EMPHASIZED_MODE_BOLD)
                    .setFontSize(checktext_size(text_format))
                    .setUnderlined(DefaultPrinter.UNDERLINED_MODE_OFF)
                    .setCharacterCode(DefaultPrinter.CHARCODE_PC437)
                    .setLineSpacing(DefaultPrinter.LINE_SPACING_30)
                    .setNewLinesAfter(1)
                    .build()
        }

        /**
         * The same as centerAlignText and leftAlignText apart from the alignment. The flag turns
         * on emphasis, underline and one trailing line.
         */
        fun rightalign_text(text: String, text_subtitle: Boolean): Printable {
            return TextPrintable.Builder()
                    .setText("$text\n")
                    .setAlignment(DefaultPrinter.ALIGNMENT_RIGHT)
                    .setEmphasizedMode(checkbold_not(text_subtitle))
                    .setFontSize(DefaultPrinter.FONT_SIZE_NORMAL)
                    .setUnderlined(checkunderline_not(text_subtitle))
                    .setCharacterCode(DefaultPrinter.CHARCODE_PC437)
                    .setLineSpacing(5.toByte())
                    .setNewLinesAfter(checkline_space(text_subtitle))
                    .build()
        }

        /**
         * Centred counterpart of rightalign_text, with the same flag handling and line spacing.
         */
        fun centerAlignText(text: String, textSubTitle: Boolean): Printable {
            return TextPrintable.Builder()
                    .setText("$text\n")
                    .setAlignment(DefaultPrinter.ALIGNMENT_CENTER)
                    .setEmphasizedMode(checkbold_not(textSubTitle))
                    .setFontSize(DefaultPrinter.FONT_SIZE_NORMAL)
                    .setUnderlined(checkunderline_not(textSubTitle))
                    .setCharacterCode(DefaultPrinter.CHARCODE_PC437)
                    .setLineSpacing(5.toByte())
                    .setNewLinesAfter(checkline_space(textSubTitle))
                    .build()
        }

        /**
         * Left-aligned counterpart of rightalign_text, with the same flag handling and line
         * spacing.
         */
        fun leftAlignText(text: String, textSubTitle: Boolean): Printable {
            return TextPrintable.Builder()
                    .setText("$text\n")
                    .setAlignment(DefaultPrinter.ALIGNMENT_LEFT)
                    .setEmphasizedMode(checkbold_not(textSubTitle))
                    .setFontSize(DefaultPrinter.FONT_SIZE_NORMAL)
                    .setUnderlined(checkunderline_not(textSubTitle))
                    .setCharacterCode(DefaultPrinter.CHARCODE_PC437)
                    .setLineSpacing(5.toByte())
                    .setNewLinesAfter(checkline_space(textSubTitle))
                    .build()
        }

        /**
         * A fixed row of 16 dashes in large bold type. No extra lines follow, because the text
         * ends in its own newline.
         */
        fun print_lines(): Printable {
            return TextPrintable.Builder()
                    .setText("----------------\n")
                    .setAlignment(DefaultPrinter.ALIGNMENT_CENTER)
                    .setEmphasizedMode(DefaultPrinter.EMPHASIZED_MODE_BOLD)
                    .setFontSize(DefaultPrinter.FONT_SIZE_LARGE)
                    .setUnderlined(DefaultPrinter.UNDERLINED_MODE_OFF)
                    .setCharacterCode(DefaultPrinter.CHARCODE_PC437)
                    .setLineSpacing(15.toByte())
                    .setNewLinesAfter(0)
                    .build()
        }

        /**
         * A blank line built with the same settings as print_lines. The declared return type is
         * nullable, so adding it to an ArrayList of Printable needs a non-null assertion.
         */
        fun print_new_line(): Printable? {
            return TextPrintable.Builder()
                    .setText("\n")
                    .setAlignment(DefaultPrinter.ALIGNMENT_CENTER)
                    .setEmphasizedMode(DefaultPrinter.EMPHASIZED_MODE_BOLD)
                    .setFontSize(DefaultPrinter.FONT_SIZE_LARGE)
                    .setUnderlined(DefaultPrinter.UNDERLINED_MODE_OFF)
                    .setCharacterCode(DefaultPrinter.CHARCODE_PC437)
                    .setLineSpacing(15.toByte())
                    .setNewLinesAfter(0)
                    .build()
        }

        //-------------------------Printable--------------------------------------
        fun checkunderline_not(textSubtitle: Boolean): Byte {
            // true turns underline on for the line; false turns it off.
            return if (textSubtitle) {
                DefaultPrinter.UNDERLINED_MODE_ON
            } else DefaultPrinter.UNDERLINED_MODE_OFF
        }

        /**
         * true gives the bold emphasis byte; false gives the byte returned in the else branch.
         */
        fun checkbold_not(text_subtitle: Boolean): Byte {
            return if (text_subtitle) {
                DefaultPrinter.EMPHASIZED_MODE_BOLD
            } else DefaultPrinter.FONT_SIZE_NORMAL
        }

        /**
         * true centres the line; false left-aligns it. bold_text and normal_text2 use this
         * together with checktext_size, so one flag controls both alignment and size.
         */
        fun checktextalign(text_subtitle: Boolean): Byte {
            return if (text_subtitle) {
                DefaultPrinter.ALIGNMENT_CENTER
            } else DefaultPrinter.ALIGNMENT_LEFT
        }

        /**
         * true gives large type and false gives normal type. It shares its flag with
         * checktextalign in both callers.
         */
        fun checktext_size(text_subtitle: Boolean): Byte {
            return if (text_subtitle) {
                DefaultPrinter.FONT_SIZE_LARGE
            } else DefaultPrinter.FONT_SIZE_NORMAL
        }

        /**
         * The number of blank lines after a line: 1 when the flag is true, otherwise 0.
         */
        fun checkline_space(textSubtitle: Boolean): Int {
            return if (textSubtitle) {
                1
            } else 0
        }
    }
}
