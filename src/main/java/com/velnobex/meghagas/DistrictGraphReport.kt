/*
 * Shows three charts for one district at a time: CNG sales as bars, and gas purchase and PNG
 * active consumers as lines. On creation, and whenever a place is picked from the options menu,
 * the activity sets the action-bar title and calls ServerCall with a district id string.
 * ServerCall fetches DistrictGraphsData through Retrofit and hands each list in the response to
 * its chart builder. Each builder turns records into entries at index i and labels them with a
 * date from the record. It then picks a minimum horizontal zoom from the entry count and scrolls
 * to the end. The list fields and barchartentries hold the data from the latest response.
 */
package com.velnobex.meghagas

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.velnobex.meghagas.NetworkInterceptor.NoConnectivityException
import com.velnobex.meghagas.Retrofit.ApiService
import com.velnobex.meghagas.Retrofit.DataClass.CngSale
import com.velnobex.meghagas.Retrofit.DataClass.DistrictGraphsData
import com.velnobex.meghagas.Retrofit.DataClass.GasPurchaseReport
import com.velnobex.meghagas.Retrofit.DataClass.PngActiveConsumer
import com.velnobex.meghagas.Singleton.Constants

import es.dmoral.toasty.Toasty

import java.sql.Date
import java.sql.Timestamp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DistrictGraphReport : AppCompatActivity() {
    /**
     * Chart and "no data" views stay null until onCreate binds them, and every builder
     * dereferences them with !!. So the builders must only run after setContentView.
     */
    var barchart_cngsales: BarChart? = null
    var linechart_gaspurchase: LineChart? = null
    var linechart_pngactiveconsumer: LineChart? = null
    var gaspurchasenodatTV: TextView? = null
    var pngactivenodatTV: TextView? = null
    /**
     * Holds the activity itself. It is used as the Context for dialogs, the Retrofit factory and
     * error messages.
     */
    val mContext: Context = this


    var cngsaleArrayList = ArrayList<CngSale>()
    var gaspurchaseArrayList = ArrayList<GasPurchaseReport>()
    var pngactiveconsumerArrayList = ArrayList<PngActiveConsumer>()

    /**
     * Shared bar entry list. ServerCall replaces it and CngsaleBargraph clears it, so each bar
     * chart holds only the latest district's entries.
     */
    var barchartentries: MutableList<BarEntry> = ArrayList()

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_district_graph_report)
        barchart_cngsales = findViewById(R.id.barchart_cngsales) as BarChart
        linechart_gaspurchase = findViewById(R.id.linechart_gaspurchase) as LineChart
        linechart_pngactiveconsumer = findViewById(R.id.linechart_pngactiveconsumer) as LineChart
        gaspurchasenodatTV = findViewById(R.id.gaspurchasenodatTV) as TextView
        pngactivenodatTV = findViewById(R.id.pngactivenodatTV) as TextView
        ProgressDialog(mContext)

        // Shows Krishna with district id "1" at start-up, the same pair that menu index 0 uses.
        setactionbartitle("Krishna")
        ServerCall("1")

        val actionbar = supportActionBar

        if (actionbar != null) {
            //Enabling the back navigation
            actionbar.setDisplayHomeAsUpEnabled(true)
        }

    }




    /**
     * Fetches graph data for one district id ("1", "2" or "3" from the menu) and, on success,
     * redraws all three charts. Each call makes its own progress dialog, which the callbacks
     * capture and dismiss.
     */
    private fun ServerCall(district: String) {
        val mProgressDialog = ProgressDialog(mContext)

        mProgressDialog.isIndeterminate =true
        mProgressDialog.setMessage("Loading.....")
        mProgressDialog.show()

        // Clears the CNG and gas lists and the bar entries before the request. This keeps an
        // earlier district's data out of the next charts. pngactiveconsumerArrayList is only
        // replaced when a response brings that list.
        cngsaleArrayList = ArrayList()
        gaspurchaseArrayList = ArrayList()
        barchartentries = ArrayList()
        // The service is built for this base URL and context on each call; getDistrictsGraph
        // returns a Call that runs only once enqueued.
        val districtsGraph = ApiService.Factory.create("http://graphs-api.example/v3/Common/graphs/", mContext).getDistrictsGraph(district)


        // enqueue runs the request off the main thread and delivers onResponse or onFailure on the
        // main thread, which lets the callbacks touch views.
        districtsGraph!!.enqueue(object : Callback<DistrictGraphsData> {

            override fun onResponse(call: Call<DistrictGraphsData>, response: Response<DistrictGraphsData>) {

                // Dismissing first means the dialog closes on every outcome: chart data, an error
                // toast or an HTTP error message.
                if (mProgressDialog != null && mProgressDialog!!.isShowing()) {
                    mProgressDialog!!.dismiss()
                }
                KLog.e("districtGraphsData ", "url $districtsGraph")
                // A non-2xx HTTP status skips body parsing and passes the code to
                // Constants.serverErrorMsg. A 2xx with status false shows the server's error text.
                if (response.isSuccessful()) {
                    val districtGraphsData = response.body()!!
                    if (districtGraphsData.status) {
                        // A missing list does not leave the old chart on screen. For CNG and gas
                        // an empty list is drawn instead, so the chart stays visible with no
                        // entries. For PNG, null is passed, which switches to the "no data" text.
                        if (districtGraphsData.response.listcngsales != null) {
                            cngsaleArrayList = districtGraphsData.response.listcngsales
                            CngsaleBargraph(cngsaleArrayList)
                        } else {
                            CngsaleBargraph(ArrayList())
                        }
                        if (districtGraphsData.response.listgaspurchase != null) {
                            gaspurchaseArrayList = districtGraphsData.response.listgaspurchase
                            GaspurchaseLinegraph(gaspurchaseArrayList)
                        } else {
                            GaspurchaseLinegraph(ArrayList())
                        }
                        if (districtGraphsData.response.listpngactivatedconsumers != null) {
                            pngactiveconsumerArrayList = districtGraphsData.response.listpngactivatedconsumers
                            PngActiveconsumerLinegraph(pngactiveconsumerArrayList)
                        } else {
                            PngActiveconsumerLinegraph(null)
                        }


                    } else {
                        // Expects error to be set whenever status is false; the !! throws if it is
                        // null.
                        Toasty.error(applicationContext, districtGraphsData.error!!, Toast.LENGTH_SHORT).show()
                        KLog.e(" response  ", " response data is " + districtGraphsData.error!!)

                    }
                } else {
                    Constants.serverErrorMsg(response.code(), mContext)
                }
            }

            // Runs for transport failures, not HTTP error codes. Only NoConnectivityException gets
            // user feedback (a Snackbar); any other Throwable is only logged.
            override fun onFailure(call: Call<DistrictGraphsData>, t: Throwable) {
                KLog.e("TAG", "onFailure: $t")
                if (mProgressDialog != null && mProgressDialog!!.isShowing()) {
                    mProgressDialog!!.dismiss()
                }
                if (t is NoConnectivityException) { // No internet connection

                    Snackbar.make(findViewById(R.id.coordinatorLayout) as CoordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG)
                            .setAction("Retry", object : View.OnClickListener {
                                override fun onClick(v: View) {


                                }
                            }).show()
                }

            }
        })
    }

    /**
     * Builds the PNG active-consumer line chart. A null list hides the chart, shows
     * pngactivenodatTV and a toast. A non-null list, even an empty one, shows the chart. Each
     * record becomes one point whose x index is its position in the list.
     */
    fun PngActiveconsumerLinegraph(pngactiveconsumerArrayList: ArrayList<PngActiveConsumer>?) {
        linechart_pngactiveconsumer!!.animateXY(2500, 2500)
        linechart_pngactiveconsumer!!.setClickable(false)
        linechart_pngactiveconsumer!!.setPinchZoom(false)


        // Replaced by the description set near the end of this method, so the chart shows "PNG
        // ACTIVE CONSUMER".
        linechart_pngactiveconsumer!!.setDescription("GAS Purchase Details")

        linechart_pngactiveconsumer!!.setDescriptionColor(resources.getColor(android.R.color.holo_red_dark))

        linechart_pngactiveconsumer!!.axisRight.isEnabled = false

        val xAxis = linechart_pngactiveconsumer!!.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM


        val entries = ArrayList<Entry>()
        var i = 0
        val xVals = ArrayList<String>()

        if (pngactiveconsumerArrayList != null) {

            pngactivenodatTV!!.visibility = View.GONE
            linechart_pngactiveconsumer!!.visibility = View.VISIBLE

            for (pngactiveconsumer in pngactiveconsumerArrayList) {

                // totalconsumption is parsed as a float. A non-numeric string throws
                // NumberFormatException and stops the chart build.
                var subscore = java.lang.Float.valueOf(pngactiveconsumer.totalconsumption)

                entries.add(Entry(subscore, i))
                i = i + 1
                // The date field is passed to Timestamp as is, and java.sql.Date.toString renders
                // the label as yyyy-mm-dd. Labels are added in the same order as entries, so label
                // k belongs to entry k.
                val unixSeconds = pngactiveconsumer.date.toLong()
                val date = Timestamp(unixSeconds).time
                xVals.add(Date(date).toString())

            }
        } else {
            pngactivenodatTV!!.visibility = View.VISIBLE
            linechart_pngactiveconsumer!!.visibility = View.GONE
            Toast.makeText(getApplicationContext(), "no data ", Toast.LENGTH_LONG).show()


        }

        // Chooses the minimum x scale from the entry count i. Because earlier branches catch the
        // boundaries, the buckets are: up to 50 gives 5, 51–100 gives 10, 101–150 gives 15,
        // 151–200 gives 20, 201–300 gives 25, 301–350 gives 30, 351–400 gives 35, and above 400
        // gives 40. Example: 120 points give 15, so about 120/15 = 8 points fit on screen at once.
        var zoomvalue: Float
        KLog.e("gaspur ", "gaspur i value $i")
        if (i <= 50) {
            zoomvalue = 5f
        } else if (i >= 50 && i <= 100) {
            zoomvalue = 10f
        } else if (i >= 100 && i <= 150) {
            zoomvalue = 15f
        } else if (i >= 150 && i <= 200) {
            zoomvalue = 20f
        } else if (i >= 200 && i <= 300) {
            zoomvalue = 25f
        } else if (i >= 300 && i <= 350) {
            zoomvalue = 30f
        } else if (i >= 350 && i <= 400) {
            zoomvalue = 35f
        } else {
            zoomvalue = 40f
        }
        KLog.e("gaspur ", "gaspur zoomvalue value $zoomvalue")

        val dataSet = LineDataSet(entries, "PNG ACTIVE CONSUMER")

        // Forces at least zoomvalue horizontal zoom and no vertical zoom; this is set before the
        // data is attached.
        linechart_pngactiveconsumer!!.setScaleMinima(zoomvalue, 1f)

        // Scrolls the zoomed view to x = i, just past the last entry's index, so the end of the
        // series shows first.
        linechart_pngactiveconsumer!!.moveViewToX(i.toFloat())

        // Pairs the label list with the data set. Entry x indices index into xVals, so both lists
        // must have the same length and order.
        val data = LineData(xVals, dataSet)
        linechart_pngactiveconsumer!!.data = data
        linechart_pngactiveconsumer!!.description = "PNG ACTIVE CONSUMER"
        linechart_pngactiveconsumer!!.setBackgroundColor(resources.getColor(android.R.color.white))

        linechart_pngactiveconsumer!!.setGridBackgroundColor(resources.getColor(android.R.color.white))


        dataSet.setDrawCubic(true)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.graph_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }
    /**
     * Handles back navigation and the place picker. Other items fall through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // finish() has no return here, so control reaches the final super call after the
            // activity is closing.
            android.R.id.home -> finish()

            R.id.action_choosedistrict -> {
                val aBuilder = AlertDialog.Builder(this)
                aBuilder.setTitle("Select the Place")
                // The index of each name maps to a district id one higher: Krishna is "1", Belgaum
                // "2" and Tumkur "3". Reordering this array changes which id each name requests.
                val arr = arrayOf("Krishna", "Belgaum", "Tumkur")
                aBuilder.setItems(arr) { dialogInterface, i ->
                    dialogInterface.dismiss()
                    when (i) {

                        0 -> {
                            Toast.makeText(applicationContext, "Krishna", Toast.LENGTH_SHORT).show()
                            setactionbartitle("Krishna")
                            ServerCall("1")

                        }
                        1 -> {
                            Toast.makeText(applicationContext, "Belgaum", Toast.LENGTH_SHORT).show()
                            setactionbartitle("Belgaum")
                            ServerCall("2")
                        }
                        2 -> {
                            Toast.makeText(applicationContext, "Tumkur", Toast.LENGTH_SHORT).show()
                            setactionbartitle("Tumkur")
                            ServerCall("3")
                        }
                    }
                }
                aBuilder.show()

                // Returns true so the click counts as consumed and the superclass does not also
                // handle it.
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Requires an action bar; with none, ab!! throws.
     */
    private fun setactionbartitle(sareaname: String) {
        val ab = supportActionBar
        ab!!.setTitle(sareaname)
    }

    /**
     * Builds the gas purchase line chart the same way as the PNG chart, reading value per record.
     * A null list shows gaspurchasenodatTV. ServerCall passes an empty list when the response
     * lacks this list, so the chart stays visible with no points.
     */
    fun GaspurchaseLinegraph(gaspurchaseArrayList: ArrayList<GasPurchaseReport>?) {
        linechart_gaspurchase!!.animateXY(2500, 2500)
        linechart_gaspurchase!!.setClickable(false)
        linechart_gaspurchase!!.setPinchZoom(false)


        linechart_gaspurchase!!.setDescription("GAS Purchase Details")

        linechart_gaspurchase!!.setDescriptionColor(resources.getColor(android.R.color.holo_red_dark))

        linechart_gaspurchase!!.axisRight.isEnabled = false

        val xAxis = linechart_gaspurchase!!.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM


        val entries = ArrayList<Entry>()
        var i = 0
        val xVals = ArrayList<String>()

        if (gaspurchaseArrayList != null) {
            gaspurchasenodatTV!!.visibility = View.GONE
            linechart_gaspurchase!!.visibility = View.VISIBLE

            for (gaspurchase in gaspurchaseArrayList) {

                // value must parse as a float, or NumberFormatException stops the build.
                var subscore = java.lang.Float.valueOf(gaspurchase.value)

                entries.add(Entry(subscore, i))
                i = i + 1

                val unixSeconds = gaspurchase.date.toLong()
                val date = Timestamp(unixSeconds).time
                xVals.add(Date(date).toString())


            }
        } else {
            gaspurchasenodatTV!!.visibility = View.VISIBLE
            linechart_gaspurchase!!.visibility = View.GONE

        }

        var zoomvalue: Float
        KLog.e("gaspur ", "gaspur i value $i")
        if (i <= 50) {
            zoomvalue = 5f
        } else if (i >= 50 && i <= 100) {
            zoomvalue = 10f
        } else if (i >= 100 && i <= 150) {
            zoomvalue = 15f
        } else if (i >= 150 && i <= 200) {
            zoomvalue = 20f
        } else if (i >= 200 && i <= 300) {
            zoomvalue = 25f
        } else if (i >= 300 && i <= 350) {
            zoomvalue = 30f
        } else if (i >= 350 && i <= 400) {
            zoomvalue = 35f
        } else {
            zoomvalue = 40f
        }
        KLog.e("gaspur ", "gaspur zoomvalue value $zoomvalue")

        val dataSet = LineDataSet(entries, "Gas Purchase Details")

        linechart_gaspurchase!!.setScaleMinima(zoomvalue, 1f)

        // Scrolls the zoomed view to x = i, one past the last index, so the newest points show
        // first.
        linechart_gaspurchase!!.moveViewToX(i.toFloat())

        val data = LineData(xVals, dataSet)
        linechart_gaspurchase!!.data = data
        linechart_gaspurchase!!.setBackgroundColor(resources.getColor(android.R.color.white))

        linechart_gaspurchase!!.setGridBackgroundColor(resources.getColor(android.R.color.white))


        dataSet.setDrawCubic(true)
    }

    /**
     * Builds the CNG sales bar chart. The entries come from the cngsaleArrayList field, which
     * ServerCall fills before calling this, and are collected into the shared barchartentries.
     */
    fun CngsaleBargraph(cngscaleArrayList: ArrayList<CngSale>) {
        barchart_cngsales!!.animateXY(2500, 2500)
        barchart_cngsales!!.setClickable(false)
        barchart_cngsales!!.setPinchZoom(false)
        barchart_cngsales!!.setDrawBarShadow(false)
        barchart_cngsales!!.setDrawValueAboveBar(true)

        barchart_cngsales!!.setDescription(" ")

        barchart_cngsales!!.setDescriptionColor(resources.getColor(android.R.color.holo_red_dark))

        barchart_cngsales!!.axisRight.isEnabled = false

        val xAxis = barchart_cngsales!!.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM


        val listLables = ArrayList<String>()

        // Clearing barchartentries makes repeated calls replace bars instead of adding to them.
        barchartentries.clear()
        listLables.clear()

        var i = 0
        KLog.e("billArrayList ", "billArrayList $cngsaleArrayList")
        for (cngsale in cngsaleArrayList) {
            val totalConsumption = java.lang.Float.valueOf(cngsale.value)

            // Bar k sits at x index k and listLables[k] is its date label, so the two lists grow
            // together in one loop.
            barchartentries.add(BarEntry(totalConsumption!!, i))
            KLog.e("bill created date", "date is " + cngsale.date + " totalConsumption " + totalConsumption)
            val unixSeconds = cngsale.date.toLong()
            val date = Timestamp(unixSeconds).time
            listLables.add(Date(date).toString())
            i = i + 1


        }
        // Convert list to data set
        val dataSet = BarDataSet(barchartentries, "KGS Consumption")
        // getColor(int) reads the app's colorPrimary so the bars match the theme.
        dataSet.color = resources.getColor(R.color.colorPrimary)


        // Create bar data object from label list and bar entries
        val data = BarData(listLables, dataSet)
        data.setValueTextSize(10f)
        barchart_cngsales!!.data = data

        barchart_cngsales!!.setDrawGridBackground(false) // hide grid lines
        barchart_cngsales!!.axisRight.setDrawGridLines(false)
        barchart_cngsales!!.axisLeft.setDrawGridLines(false)
        barchart_cngsales!!.xAxis.setDrawGridLines(false)

        // Uses the same count-to-zoom buckets as the line charts: for example, 30 bars give 5, so
        // about 6 bars show per screen.
        var zoomvalue: Float
        if (i <= 50) {
            zoomvalue = 5f
        } else if (i >= 50 && i <= 100) {
            zoomvalue = 10f
        } else if (i >= 100 && i <= 150) {
            zoomvalue = 15f
        } else if (i >= 150 && i <= 200) {
            zoomvalue = 20f
        } else if (i >= 200 && i <= 300) {
            zoomvalue = 25f
        } else if (i >= 300 && i <= 350) {
            zoomvalue = 30f
        } else if (i >= 350 && i <= 400) {
            zoomvalue = 35f
        } else {
            zoomvalue = 40f
        }


        barchart_cngsales!!.setScaleMinima(zoomvalue, 1f)

        // Scrolls to the end of the series, as in the line charts.
        barchart_cngsales!!.moveViewToX(i.toFloat())

    }

}
