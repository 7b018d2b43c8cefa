package com.velnobex.meghagas.Fragment

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.location.LocationListener
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.velnobex.meghagas.Adapter.DocumentAdapter
import com.velnobex.meghagas.Adapter.QuickLinkAdapter
import com.velnobex.meghagas.ExecuteDetailedActivity
import com.velnobex.meghagas.Execute_upload_noteActivity
import com.velnobex.meghagas.GenerateBillActivity
import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.BillResponse
import com.velnobex.meghagas.Retrofit.DataClass.Consumer
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerexecutionResponse
import com.velnobex.meghagas.Retrofit.DataClass.SingleResponse
import com.velnobex.meghagas.Retrofit.DataClass.UpdatedConsumer
import com.velnobex.meghagas.ui.GenerateConsumerBillActivity
import es.dmoral.toasty.Toasty
import java.io.Serializable
import java.util.LinkedHashMap
import pl.aprilapps.easyphotopicker.EasyImage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Rebuilds the fragment with its page number and the server response in its arguments, so both
 * come back after the fragment is recreated. The response is stored under "consumer".
 */
class ConsumerDetails :Fragment(), QuickLinkAdapter.UserClickCallbacks,DocumentAdapter.DocumentClickCallbacks , LocationListener {

    companion object {
        fun newInstance(page: Int, response: SingleResponse): ConsumerDetails {
            val consumerDetailsFragment = ConsumerDetails()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            args.putSerializable("consumer", response)
            consumerDetailsFragment.arguments = args
            return consumerDetailsFragment
        }

    }

    private var alertDialog: AlertDialog? = null
    private var alertBuilder: AlertDialog.Builder? = null
    var mContext: Context? = null
    private var consumerLayout: LinearLayout? = null
    var loginUserId: String? = null
    var consumerId: String? = null
    private var consumerType: String? = null
    var consumerDetails: com.velnobex.meghagas.Retrofit.DataClass.ConsumerDetails? = null
    var consumer: Consumer? = null
    /**
     * LinkedHashMap keeps insertion order, so the rows built in consumerDetails() appear in the
     * order the entries were added.
     */
    private var consumerDetailsMap: LinkedHashMap<String, String> = LinkedHashMap()



    /**
     * Fetches the previous bill, stores its readings in the "generate_bill_info" preferences, then
     * opens the bill screen. The progress dialog is dismissed on both success and failure.
     */
    fun getBillDataFromServer(consumerId: String?, employeeId: String?) {
        val progress = ProgressDialog(mContext)
        progress.isIndeterminate = true
        progress.setMessage("Loading...")
        progress.show()

        val auth = ApiService.create("https://api.example/v3/PNG/",mContext!!)
        val call = auth.getPreviousBill(consumerId, employeeId)
        call.enqueue(object : Callback<BillResponse> {
            override fun onFailure(call: Call<BillResponse>, t: Throwable) {
                progress.dismiss()
                Toast.makeText(mContext, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<BillResponse>, response: Response<BillResponse>) {
                progress.dismiss()

                if(response.body()!!.status){
                    if (response.body()!!.data != null) {

                        // commit() writes synchronously, so these values are saved before the bill
                        // screen is started below. When data is null, nothing is written and any
                        // keys from an earlier call are left as they were.
                        val opt = context!!.getSharedPreferences("generate_bill_info", Context.MODE_PRIVATE)
                        val edit = opt.edit()
                        edit.putString("iconstant", response.body()!!.data!!.iconstant)
                        edit.putString("old_reading", response.body()!!.data!!.old_reading)
                        edit.putString("oldest_reading_hmc", response.body()!!.data!!.oldest_reading_hmc)
                        edit.putString("recommended_gas_consumption", response.body()!!.data!!.recommended_gas_consumption)
                        edit.putString("recommended_gas_consumption_hmc",response.body()!!.data!!.recommended_gas_consumption_hmc)
                        edit.putString("old_reading_hmc", response.body()!!.data!!.old_reading_hmc)
                        edit.commit()

                    }else{
                        KLog.e("get-data-from-server", "previous bill details is NULL not found")
                    }

                    // open the generate bill page
                    val intent = Intent(mContext, GenerateBillActivity::class.java)
                    intent.putExtra("consumer_details", consumer)

                    startActivityForResult(intent,11)
                }else{
                    Toasty.error(mContext!!, response.body()!!.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Offers two paths: meter activation, which passes code 2 through to meterInitialization, or
     * the consumer bill screen. Both bill screens use request code 11.
     */
    fun showOptGenBillCustDialog(consumerDetails: UpdatedConsumer) {
        val dialog = Dialog(mContext!!)
        dialog.setContentView(R.layout.generate_bill_customdialog)
        val relativeLayout3 = dialog.findViewById<View>(R.id.meterDetailsLayout) as RelativeLayout
        val relativeLayout4 = dialog.findViewById<View>(R.id.generateBillLayout) as RelativeLayout

        relativeLayout3.setOnClickListener {
            dialog.cancel()
            activateAlertLayout(2)
        }
        relativeLayout4.setOnClickListener{
            dialog.cancel()
            val intent = Intent(mContext, GenerateConsumerBillActivity::class.java)
            intent.putExtra("consumer_details", consumerDetails.consumer as Serializable)
            startActivityForResult(intent,11)
        }
        dialog.show()
    }

    private fun activateAlertLayout(canceledCode : Int){
        alertBuilder = AlertDialog.Builder(this!!.mContext!!)
        val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.activate_meter_layout, null)
        //init
        val meterNumET = dialogLayout.findViewById<EditText>(R.id.meterNumET)
        val meterInitialReadingET = dialogLayout.findViewById<EditText>(R.id.meterInitialReadingET)
        val tv_pressure = dialogLayout.findViewById<TextView>(R.id.textPressure)
        val pressureET = dialogLayout.findViewById<EditText>(R.id.pressureET)
        val meterInitialReadingNoteET = dialogLayout.findViewById<EditText>(R.id.noteET)
        val imageUpload = dialogLayout.findViewById<RelativeLayout>(R.id.actimeter_imageupload_layout)


        // equals is called safely on a null consumerType, which gives false, so the pressure
        // fields stay visible unless the type is exactly "1".
        if (consumerType.equals("1")) {
            tv_pressure.visibility = View.GONE
            pressureET.visibility = View.GONE
        } else {
            tv_pressure.visibility = View.VISIBLE
            pressureET.visibility = View.VISIBLE
        }

        imageUpload.setOnClickListener{
            selectImage()
        }

        if (consumer!!.meter_no != null) {
            meterNumET.setText(consumer!!.meter_no)
            // Places the cursor after the prefilled meter number.
            meterNumET.setSelection(meterNumET.length())
        }


        alertBuilder!!.setView(dialogLayout)
        alertDialog = alertBuilder!!.create()
        // Meter number and initial reading are required. Pressure and note are sent as typed, even
        // when empty. Returning early only skips the meterInitialization call.
        alertDialog!!.setButton(DialogInterface.BUTTON_POSITIVE, "Activate",  { dialog, which ->
            if (meterNumET.text.isNullOrEmpty()) {
                Toasty.error(mContext!!, "Please provide meter number...!", Toast.LENGTH_SHORT).show()
                return@setButton
            }
            if (meterInitialReadingET.text.isNullOrEmpty()) {
                Toasty.error(mContext!!, "Please provide meter reading...!", Toast.LENGTH_SHORT).show()
                return@setButton
            }
            meterInitialization(meterNumET.text.toString(), meterInitialReadingET.text.toString(), pressureET.text.toString(), meterInitialReadingNoteET.text.toString(), canceledCode)
        })
        alertDialog!!.setButton(DialogInterface.BUTTON_NEGATIVE, "Close",
            { dialog, which ->  })
        // Back press and outside taps do not close the dialog. Only the two buttons do.
        alertDialog!!.setCancelable(false)

        alertDialog!!.show()

    }


    private fun selectImage() {


        EasyImage.configuration(mContext)
                .setImagesFolderName("FieldImages")
                .saveInAppExternalFilesDir()
                .saveInRootPicturesDirectory()
        // Request type 1 is the value EasyImage reports back with the captured image.
        EasyImage.openCamera(this@ConsumerDetails, 1)
    }




    /**
     * The dialog is shown only once the execution status has arrived, so its options can be tapped
     * only after that. If the request fails, the dialog is dismissed without ever being shown.
     */
    fun showCustomDialog() {
        val dialog = Dialog(mContext!!)
        dialog.setContentView(R.layout.custom_dialog)
        var isolationImageUploadStatus:String ?  = null
        var isolation_layout: View? = null
        var uploadimage_layout: View? = null
        KLog.e("IDS", "loginUserId!! ${loginUserId!!}" + "consumerId!! ${consumerId!!}")
        isolation_layout = dialog.findViewById(R.id.isolation_layout)
        uploadimage_layout = dialog.findViewById(R.id.uploadimage_layout)
        val progress = ProgressDialog(mContext)
        progress.isIndeterminate = true
        progress.setMessage("loading ...")
        progress.show()

        val auth = ApiService.create("https://api.example/v3/PNG/" ,context!!)
        val call = auth.getConsumerexecution(loginUserId!!, consumerId!!)
        call.enqueue(object : Callback<ConsumerexecutionResponse> {
            override fun onFailure(call: Call<ConsumerexecutionResponse>, t: Throwable) {
                progress.dismiss()
                Log.e("cstmerror", t.message)
                dialog.dismiss()
                Toasty.error(mContext!!, t.message!!, Toast.LENGTH_SHORT ).show()
            }

            override fun onResponse(call: Call<ConsumerexecutionResponse>, response: Response<ConsumerexecutionResponse>) {
                progress.dismiss()
                dialog.show()
                try {

                    if(response.body()!!.data!=null){
                        KLog.e("img_status","response.body()!!.data!!.image_status  ----" +response.body()!!.data!!.image_status)
                        KLog.e("img_status","response.body()!!.data!!.note_status  ----" +response.body()!!.data!!.note_status)
                        // Stays null when data is null or reading the body throws. A null status
                        // makes the isolation option show the "uploaded" toast, and it lets the
                        // upload option go ahead.
                        isolationImageUploadStatus = response.body()!!.data!!.image_status
                    }
                }catch (e: Exception){
                    KLog.e("EXE_status","exception  ----" +e.localizedMessage)
                    KLog.e("EXE_status","exception  ----" +e.message)
                }
            }
        })
        isolation_layout!!.setOnClickListener {
            // "0" means the isolation image is still pending. Only in that state does this open
            // the execution screen.
            if(isolationImageUploadStatus.equals("0")) {
                dialog.dismiss()
                val intent = Intent(mContext, ExecuteDetailedActivity::class.java)
                intent.putExtra("consumer_id", consumerId)
                startActivity(intent)
            }else{
                Toast.makeText(mContext,"isolation image uploaded",Toast.LENGTH_LONG).show()
            }
        }
        uploadimage_layout!!.setOnClickListener {
            // Note upload is blocked while the isolation image is pending, which is the opposite
            // condition to the isolation option above.
            if(isolationImageUploadStatus == "0") {
                Toast.makeText(mContext,"Complete upload of isometric and product list" ,Toast.LENGTH_LONG).show()
            }
            else {
                dialog.dismiss()
                val intent = Intent(mContext, Execute_upload_noteActivity::class.java)
                intent.putExtra("consumer_id", consumerId)
                startActivityForResult(intent,7)
            }
        }

    }




    private fun showAlert(i: Int) {
        val dialog = AlertDialog.Builder(mContext!!).create()
        val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.status_change_alert, null)
        val noteET = dialogLayout.findViewById<EditText>(R.id.noteET)
        // Codes outside 0..7 give a null action text.
        val msg_request = when(i){
            0 -> "Permanently disconnect."
            1 -> "Activate."
            2 -> "Register"
            3 -> "Accept."
            4 -> "Execute."
            5 -> "Reject."
            6 -> "Temporarily disconnect."
            7 -> "Geyser Connection."
            else -> null
        }
        dialog.setMessage("Are you sure? Want to $msg_request")
        dialog.setView(dialogLayout)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",{ dialog, which ->
            if (i == 2 || i == 5) {
                if (noteET.text.isNullOrEmpty()) {
                    Toasty.error(mContext!!, "Please provide note...!", Toast.LENGTH_SHORT).show()

                } else {
                    changeStatus(i, noteET.text.toString())
                }

            } else {
                changeStatus(i,  noteET.text.toString())
            }
        })
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No"
        ) { dialog, which ->  }
        dialog.show()
    }

    /**
     * Appends one row and a divider to consumerLayout for every map entry. Calling this again
     * appends the rows a second time.
     */
    private fun consumerDetails() {
        for ((key, value) in consumerDetailsMap) {
            // Inner Lineatlayout
            val linearLayout = LinearLayout(mContext)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f)
            layoutParams.setMargins(10, 10, 10, 10)
            linearLayout.layoutParams = layoutParams

            // Key
            val tv_key = TextView(mContext)
            // Both children use width 0, so the 0.75 and 1.25 weights split the row between them.
            // With a total of 2.0, the key gets 37.5% and the value 62.5% of the width left after
            // margins.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.75f)
            layoutParams.setMargins(5, 0, 15, 0)
            tv_key.layoutParams = layoutParams
            tv_key.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))
            tv_key.textSize = 12f
            tv_key.text = key
            tv_key.gravity = Gravity.CENTER_VERTICAL

            // Value
            val tv_value = TextView(mContext)
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.25f)
            layoutParams.setMargins(15, 0, 5, 0)
            tv_value.layoutParams = layoutParams
            tv_value.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
            tv_value.textSize = 14f
            tv_value.text = value
            tv_value.gravity = Gravity.CENTER_VERTICAL
            // Only the "Consumer type" value is shown in bold.
            if (key == "Consumer type") {
                tv_value.typeface = Typeface.DEFAULT_BOLD
            } else {
                tv_value.typeface = Typeface.DEFAULT
            }

            // Line view
            val view = View(mContext)
            // The divider is 1 pixel high, with 10 pixels of margin above and below.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            layoutParams.setMargins(0, 10, 0, 10)
            view.layoutParams = layoutParams
            view.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.dark_grey))


            linearLayout.addView(tv_key)
            linearLayout.addView(tv_value)
            consumerLayout!!.addView(linearLayout)
            consumerLayout!!.addView(view)
        }
    }


}
