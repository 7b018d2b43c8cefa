/*
 * Shows one entry of a consumer's status history as a card: the raw status code, who updated it
 * and when, and, for codes 1, 2, 4 and 8, a label and a background colour. Tapping the card calls
 * visit_status_history, which picks a Retrofit request by status code and shows a progress dialog
 * while it runs. On a successful reply it opens StatusDetailActivity with the status, consumer id,
 * logged-in user id and response body. onCreateView reads the logged-in user id from shared
 * preferences, so the tap path depends on that method having run.
 */
package com.velnobex.meghagas.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.velnobex.meghagas.KLog
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerExecuteStatusDetail
import com.velnobex.meghagas.Retrofit.DataClass.ConsumerStatusDetailsResponse
import com.velnobex.meghagas.Retrofit.DataClass.StatusHistory
import com.velnobex.meghagas.Singleton.Constants
import com.velnobex.meghagas.ui.StatusDetailActivity

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The no-argument primary constructor is what the system calls when it re-creates the fragment;
 * only the secondary constructor below fills position, and data_statusHistory comes from it or from
 * the arguments bundle in onCreate.
 */
class StatusMaplistFragment() : Fragment() {

    /**
     * Must be assigned before onCreateView runs, which reads it straight away. newInstance fills
     * the arguments bundle, which onCreate reads into this field.
     */
    lateinit var data_statusHistory:StatusHistory
    /**
     * Root of the inflated card; it carries the click listener, so the whole card is the tap
     * target.
     */
    private var statusMapview:View? = null
    /**
     * Shows the raw status code string, next to the readable label in map_list_status_name.
     */
    private lateinit var textView:TextView
    private lateinit var map_list_status_name_layout:FrameLayout
    private lateinit var map_list_status_name:TextView
    private lateinit var map_list_status_date:TextView
    private lateinit var map_list_employee_name:TextView
    private lateinit var map_list_image:ImageView
    /**
     * Anchor for the no-connection Snackbar that each request branch shows.
     */
    lateinit var coordinatorLayout: LinearLayout
    private var position: Int? = null


    private var sharedPreferences:SharedPreferences? = null
    /**
     * Filled in onCreateView; each detail request sends it as the employee id, so
     * visit_status_history depends on onCreateView having run first.
     */
    var loginUserId:String? = null

    /**
     * Sets the history entry this page displays and its index. The entry also goes into the
     * arguments, so a fragment re-created by the system reads it back in onCreate.
     */
    constructor(statusHistory: StatusHistory, position: Int) : this() {
        data_statusHistory = statusHistory
        this.position = position
        arguments = Bundle().apply { putSerializable("status_history", statusHistory) }
    }

    /**
     * The safe cast means a missing or differently typed "status_history" entry leaves
     * data_statusHistory as the secondary constructor set it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable("status_history") as? StatusHistory)?.let { data_statusHistory = it }

    }




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        statusMapview =  inflater.inflate(R.layout.fragment_status_maplist, container, false)
        textView = statusMapview!!.findViewById(R.id.texting) as TextView
        map_list_status_name_layout = statusMapview!!.findViewById(R.id.map_list_status_name_layout) as FrameLayout
        coordinatorLayout = statusMapview!!.findViewById(R.id.coordinatorLayout) as LinearLayout
        map_list_status_name = statusMapview!!.findViewById(R.id.map_list_status_name) as TextView
        map_list_status_date = statusMapview!!.findViewById(R.id.map_list_status_date) as TextView
        map_list_employee_name = statusMapview!!.findViewById(R.id.map_list_employee_name) as TextView


        // activity!! needs the fragment attached, which holds during onCreateView; MODE_PRIVATE
        // limits the preferences file to this app.
        sharedPreferences = activity!!.getSharedPreferences(getString(R.string.app_info), Context.MODE_PRIVATE)
        // Falls back to an empty string when no id is stored, and the later requests then send
        // that empty string as the employee id.
        loginUserId = sharedPreferences?.getString(getString(R.string.login_user_id),"")

        textView.text = data_statusHistory.status
        // Prefixes the raw values with fixed labels; a null updated_by or status_date shows as the
        // text "null" after the prefix.
        map_list_employee_name.text = "By : " + data_statusHistory.updated_by
        map_list_status_date.text = "Date : " + data_statusHistory.status_date




        // Only codes 1, 2, 4 and 8 set a label and colour. Any other code, including 3, which
        // visit_status_history does request, leaves the label and background as the layout defines
        // them.
        when (data_statusHistory.status){
            "1"->{
                map_list_status_name.text = getString(R.string.active_consumer)
                map_list_status_name_layout.setBackgroundColor(resources.getColor(R.color.activate))
            }

            "2"->{
                map_list_status_name.text = getString(R.string.register_cons)
                map_list_status_name_layout.setBackgroundColor(resources.getColor(R.color.register))
            }

            "4"->{
                map_list_status_name.text = getString(R.string.execute_cons)
                map_list_status_name_layout.setBackgroundColor(resources.getColor(R.color.execute))
            }

            "8"->{
                map_list_status_name.text = getString(R.string.hcs)
                map_list_status_name_layout.setBackgroundColor(resources.getColor(R.color.hcs))
            }

        }




        // The lambda reads data_statusHistory at tap time, so it requests whatever entry the field
        // holds at that moment.
        statusMapview!!.setOnClickListener {
            visit_status_history(data_statusHistory,data_statusHistory.status)
        }
        return statusMapview
    }

    /**
     * Chooses a request by test, the status code. Code 4 uses the execution-status endpoint. Codes
     * 1, 2, 3 and 8 share the status-details endpoint, which also receives the code. Any other
     * code only shows a toast. mdatastatushistory supplies the consumer id here, while the Retry
     * actions pass the data_statusHistory field.
     */
    internal fun visit_status_history(mdatastatushistory:StatusHistory,test:String){
        when (test){
            "4"->{
                var consumerexecuteStatusdetails: Call<ConsumerExecuteStatusDetail>
                // One dialog per tap; each callback dismisses it before any early return, so it
                // does not stay on screen after the call ends.
                val pd = ProgressDialog(activity)
                pd.setIndeterminate(true)
                pd.setMessage("loading consumer details...")
                pd.show()
                // Builds the API client against the fixed v3 PNG base path for this one request;
                // activity!! requires the fragment to be attached when the tap arrives.
                val get_statusHistory_Details_code = ApiService.create("https://service.example/v3/PNG/",activity!!)
                // The execution-status endpoint takes only the consumer id and user id, unlike the
                // other branches, which also pass the status code.
                consumerexecuteStatusdetails = get_statusHistory_Details_code.consumerexecutionstatushistory(mdatastatushistory.consumer!!,loginUserId!!)

                KLog.e("params ","params are "+mdatastatushistory.consumer)
                // enqueue runs the call in the background; Retrofit on Android delivers these
                // callbacks on the main thread, so the dialog, toast and startActivity calls
                // inside may touch the UI.
                consumerexecuteStatusdetails.enqueue(object : Callback<ConsumerExecuteStatusDetail> {
                    override fun onResponse(consumerExecuteStatusDetail: Call<ConsumerExecuteStatusDetail>, response: Response<ConsumerExecuteStatusDetail>) {
                        pd.dismiss()
                        // The fragment can be detached while the call runs; returning here keeps
                        // activity!! and startActivity from running without a host.
                        if (!isAdded) return
                        // isSuccessful covers HTTP 200 to 299; body()!! then expects a non-null
                        // body for such a reply.
                        if(response.isSuccessful){
                            var consume_response = response.body()!!

                            // status is the server's own success flag inside a 2xx reply. In this
                            // branch a false value shows the server's error text, where the other
                            // branches show a fixed No Data Found message.
                            if (consume_response.status){
                                KLog.e("response is ","response is "+consume_response.response)
                                val myintent = Intent(activity,StatusDetailActivity::class.java)
                                myintent.putExtra("status",test)
                                myintent.putExtra("consumer_id",mdatastatushistory.consumer)
                                myintent.putExtra("employee_id",loginUserId)
                                // Passes the body through the intent, so its type has to match one
                                // of the putExtra overloads, such as Serializable or Parcelable.
                                myintent.putExtra("response",consume_response.response)
                                startActivity(myintent)
                            }else{
                                Toasty.error(activity!!,consume_response.error,Toast.LENGTH_LONG).show()
                            }
                        }else{
                            // Replies outside 200 to 299 go to Constants.serverErrorMsg with the
                            // HTTP code, for example 500, which chooses the message shown.
                            Constants.serverErrorMsg(response.code(),activity!!)
                        }
                    }

                    // Called when no HTTP reply arrives. Only NoConnectivityException gets visible
                    // feedback; any other Throwable is only logged.
                    override fun onFailure(consumerExecuteStatusDetail: Call<ConsumerExecuteStatusDetail>, t: Throwable) {
                        KLog.e("TAG", "onFailure: " + t)
                        pd.dismiss()


                        // The Snackbar's Retry runs visit_status_history again with the current
                        // data_statusHistory and its status code, which opens a new dialog and a
                        // new call.
                        if (t is NoConnectivityException) {
                            val snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            snackbar.setAction("Retry") {
                                visit_status_history(data_statusHistory,data_statusHistory.status)
                            }.show()
                        }
                    }
                })
            }

            "1"->{
                // Same flow as code 4, but through getconsumerstatusdetails, and a false status
                // shows a fixed No Data Found toast instead of the server's error.
                var consumerstatusdetails: Call<ConsumerStatusDetailsResponse>
                val pd = ProgressDialog(activity)
                pd.setIndeterminate(true)
                pd.setMessage("loading consumer details...")
                pd.show()
                val get_statusHistory_Details_code = ApiService.create("https://service.example/v3/PNG/",activity!!)
                // Passes test, here "1", as the status argument alongside the consumer id and user
                // id.
                consumerstatusdetails = get_statusHistory_Details_code.getconsumerstatusdetails(mdatastatushistory.consumer!!,test,loginUserId!!)

                KLog.e("params ","params are "+mdatastatushistory.consumer +" "+ test)
                consumerstatusdetails.enqueue(object : Callback<ConsumerStatusDetailsResponse> {
                    override fun onResponse(consumerStatusDetailsResponse: Call<ConsumerStatusDetailsResponse>, response: Response<ConsumerStatusDetailsResponse>) {
                        pd.dismiss()
                        // Same guard as in the code 4 branch: the dialog is already dismissed, and
                        // nothing touches the activity after detachment.
                        if (!isAdded) return
                        if(response.isSuccessful){
                            var consume_response = response.body()!!

                            if (consume_response.status){

                                val myintent = Intent(activity,StatusDetailActivity::class.java)
                                myintent.putExtra("status",test)
                                myintent.putExtra("consumer_id",mdatastatushistory.consumer)
                                myintent.putExtra("employee_id",loginUserId)
                                myintent.putExtra("response",consume_response.response)
                                startActivity(myintent)

                                // Logged after startActivity, so this line appears only when the
                                // detail screen was opened.
                                KLog.e("Consumer Details ","Details are "+consume_response.response)
                            }else{
                                Toasty.info(activity!!,"No Data Found...!",Toast.LENGTH_SHORT).show()
                            }
                        }else{
                            Constants.serverErrorMsg(response.code(),activity!!)
                        }
                    }

                    override fun onFailure(consumerStatusDetailsResponse: Call<ConsumerStatusDetailsResponse>, t: Throwable) {
                        KLog.e("TAG", "onFailure: " + t)
                        pd.dismiss()


                        if (t is NoConnectivityException) {
                            val snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            snackbar.setAction("Retry") {
                                visit_status_history(data_statusHistory,data_statusHistory.status)
                            }.show()
                        }
                    }
                })
            }
            "2"->{
                // Registration entries add one gate before opening the detail screen: the consumer
                // inside the reply must have registerverfiystatus equal to "1".
                var consumerstatusdetails: Call<ConsumerStatusDetailsResponse>
                val pd = ProgressDialog(activity)
                pd.setIndeterminate(true)
                pd.setMessage("loading consumer details...")
                pd.show()
                val get_statusHistory_Details_code = ApiService.create("https://service.example/v3/PNG/",activity!!)
                consumerstatusdetails = get_statusHistory_Details_code.getconsumerstatusdetails(mdatastatushistory.consumer!!,test,loginUserId!!)

                KLog.e("params ","params are "+mdatastatushistory.consumer +" "+ test)
                consumerstatusdetails.enqueue(object : Callback<ConsumerStatusDetailsResponse> {
                    override fun onResponse(consumerStatusDetailsResponse: Call<ConsumerStatusDetailsResponse>, response: Response<ConsumerStatusDetailsResponse>) {
                        pd.dismiss()
                        if (!isAdded) return
                        if(response.isSuccessful){
                            var consume_response = response.body()!!

                            if (consume_response.status){

                                if(test == "2" ){
                                    // consumer!! expects the reply to include a consumer object
                                    // whenever status is true.
                                    val mconsume = consume_response.response.consumer!!
                                    // equals compares strings exactly, so "1" opens the detail
                                    // screen while "0", an empty string or any other value shows
                                    // the toast; for example "0" gives There is No Detail Status
                                    // History.
                                    if(!mconsume.registerverfiystatus.equals("1")){
                                        Toast.makeText(activity,"There is No Detail Status History",Toast.LENGTH_LONG).show()
                                    }else{
                                        val myintent = Intent(activity,StatusDetailActivity::class.java)
                                        myintent.putExtra("status",test)
                                        myintent.putExtra("consumer_id",mdatastatushistory.consumer)
                                        myintent.putExtra("employee_id",loginUserId)
                                        myintent.putExtra("response",consume_response.response)
                                        startActivity(myintent)
                                    }
                                }else{
                                    val myintent = Intent(activity,StatusDetailActivity::class.java)
                                    myintent.putExtra("status",test)
                                    myintent.putExtra("consumer_id",mdatastatushistory.consumer)
                                    myintent.putExtra("employee_id",loginUserId)
                                    myintent.putExtra("response",consume_response.response)
                                    startActivity(myintent)
                                }
                                KLog.e("Consumer Details ","Details are "+consume_response.response)
                            }else{
                                Toasty.info(activity!!,"No Data Found...!",Toast.LENGTH_SHORT).show()
                            }
                        }else{
                            Constants.serverErrorMsg(response.code(),activity!!)
                        }
                    }

                    override fun onFailure(consumerStatusDetailsResponse: Call<ConsumerStatusDetailsResponse>, t: Throwable) {
                        KLog.e("TAG", "onFailure: " + t)
                        pd.dismiss()


                        if (t is NoConnectivityException) {
                            val snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            snackbar.setAction("Retry") {
                                visit_status_history(data_statusHistory,data_statusHistory.status)
                            }.show()
                        }
                    }
                })
            }
            "3"->{
                // Code 3 reaches the status-details endpoint just like 1 and 8, although
                // onCreateView gives it no label or colour.
                var consumerstatusdetails: Call<ConsumerStatusDetailsResponse>
                val pd = ProgressDialog(activity)
                pd.setIndeterminate(true)
                pd.setMessage("loading consumer details...")
                pd.show()
                val get_statusHistory_Details_code = ApiService.create("https://service.example/v3/PNG/",activity!!)
                // Sends "3" as the status argument, with the same consumer id and user id as the
                // other branches.
                consumerstatusdetails = get_statusHistory_Details_code.getconsumerstatusdetails(mdatastatushistory.consumer!!,test,loginUserId!!)

                KLog.e("params ","params are "+mdatastatushistory.consumer +" "+ test)
                consumerstatusdetails.enqueue(object : Callback<ConsumerStatusDetailsResponse> {
                    override fun onResponse(consumerStatusDetailsResponse: Call<ConsumerStatusDetailsResponse>, response: Response<ConsumerStatusDetailsResponse>) {
                        pd.dismiss()
                        if (!isAdded) return
                        if(response.isSuccessful){
                            var consume_response = response.body()!!

                            if (consume_response.status){

                                val myintent = Intent(activity,StatusDetailActivity::class.java)
                                myintent.putExtra("status",test)
                                myintent.putExtra("consumer_id",mdatastatushistory.consumer)
                                myintent.putExtra("employee_id",loginUserId)
                                myintent.putExtra("response",consume_response.response)
                                startActivity(myintent)

                                KLog.e("Consumer Details ","Details are "+consume_response.response)
                            }else{
                                Toasty.info(activity!!,"No Data Found...!",Toast.LENGTH_SHORT).show()
                            }
                        }else{
                            Constants.serverErrorMsg(response.code(),activity!!)
                        }
                    }

                    override fun onFailure(consumerStatusDetailsResponse: Call<ConsumerStatusDetailsResponse>, t: Throwable) {
                        KLog.e("TAG", "onFailure: " + t)
                        pd.dismiss()


                        if (t is NoConnectivityException) {
                            val snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            snackbar.setAction("Retry") {
                                visit_status_history(data_statusHistory,data_statusHistory.status)
                            }.show()
                        }
                    }
                })
            }
            "8"->{
                // Code 8 uses the same request and reply handling as code 1, with "8" sent as the
                // status argument.
                var consumerstatusdetails: Call<ConsumerStatusDetailsResponse>
                val pd = ProgressDialog(activity)
                pd.setIndeterminate(true)
                pd.setMessage("loading consumer details...")
                pd.show()
                val get_statusHistory_Details_code = ApiService.create("https://service.example/v3/PNG/",activity!!)
                consumerstatusdetails = get_statusHistory_Details_code.getconsumerstatusdetails(mdatastatushistory.consumer!!,test,loginUserId!!)

                KLog.e("params ","params are "+mdatastatushistory.consumer +" "+ test)
                consumerstatusdetails.enqueue(object : Callback<ConsumerStatusDetailsResponse> {
                    override fun onResponse(consumerStatusDetailsResponse: Call<ConsumerStatusDetailsResponse>, response: Response<ConsumerStatusDetailsResponse>) {
                        pd.dismiss()
                        // Same detachment guard as the other branches, checked after the dialog is
                        // dismissed.
                        if (!isAdded) return
                        if(response.isSuccessful){
                            var consume_response = response.body()!!

                            if (consume_response.status){

                                val myintent = Intent(activity,StatusDetailActivity::class.java)
                                myintent.putExtra("status",test)
                                myintent.putExtra("consumer_id",mdatastatushistory.consumer)
                                myintent.putExtra("employee_id",loginUserId)
                                myintent.putExtra("response",consume_response.response)
                                startActivity(myintent)

                                KLog.e("Consumer Details ","Details are "+consume_response.response)
                            }else{
                                Toasty.info(activity!!,"No Data Found...!",Toast.LENGTH_SHORT).show()
                            }
                        }else{
                            Constants.serverErrorMsg(response.code(),activity!!)
                        }
                    }

                    override fun onFailure(consumerStatusDetailsResponse: Call<ConsumerStatusDetailsResponse>, t: Throwable) {
                        KLog.e("TAG", "onFailure: " + t)
                        pd.dismiss()


                        if (t is NoConnectivityException) {
                            val snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            snackbar.setAction("Retry") {
                                visit_status_history(data_statusHistory,data_statusHistory.status)
                            }.show()
                        }
                    }
                })
            }
            else->{
                // Any other code, for example "5" or an empty string, makes no request and only
                // shows this toast.
                Toast.makeText(activity!!,"There is No Detail Status History",Toast.LENGTH_LONG).show()
            }
        }
    }


    override fun onDetach() {
        super.onDetach()
    }

    fun StatusMaplistFragment(position: Int, statusHistory: StatusHistory) {
    }

    companion object {

        /**
         * Stores the entry under "status_history", the key onCreate reads back, and the index
         * under "position"; the history must be Serializable for putSerializable.
         */
        @JvmStatic
        fun newInstance(param1: StatusHistory, param2: Int) =
            StatusMaplistFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("status_history", param1)
                    putInt("position", param2)

                }
            }
    }
}
