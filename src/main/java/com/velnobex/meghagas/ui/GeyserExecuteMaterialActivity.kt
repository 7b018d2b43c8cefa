/*
 * Shows one geyser execution record that arrives in the launching Intent under the "response" key.
 * onCreate reads that record and fills in its note, who updated it and when, and an optional
 * document image. The image is loaded with Glide, or its layout is hidden when there is no URL.
 * When the record has materials, onCreate calls isometricMaterialList, which builds a table in
 * code inside geyser_materiallist. Both image controls open the image URL in an outside viewer,
 * and the toolbar up arrow acts as Back.
 */
package com.velnobex.meghagas.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velnobex.meghagas.R
import com.velnobex.meghagas.Retrofit.DataClass.GeyserExecuteDetails
import com.velnobex.meghagas.Retrofit.DataClass.Materialdata
import com.velnobex.meghagas.Singleton.Constants
import kotlinx.android.synthetic.main.activity_geyser_execute_material.*

class GeyserExecuteMaterialActivity : AppCompatActivity() {
    // Holds the activity itself, used as the Context for every view built in code and for colour
    // lookups.
    val mContext: Context = this

    // Set once in onCreate and read afterwards through !!, including inside the click listeners.
    var geyser_executedeatils: GeyserExecuteDetails? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geyser_execute_material)

        val extras = intent.extras
        // The launching Intent must carry a GeyserExecuteDetails under "response". The cast is to
        // a non-null type, so a missing extras bundle or key throws here.
        geyser_executedeatils = extras?.get("response") as GeyserExecuteDetails


        // Null or empty materials skip the table entirely, so not even the header row appears.
        if (!geyser_executedeatils!!.materials_data.isNullOrEmpty()) {
            isometricMaterialList(geyser_executedeatils!!.materials_data)
        }

        // geyser_data must be non-null, because each of these !! accesses throws otherwise.
        execute_geyser_note.text = geyser_executedeatils!!.geyser_data!!.note
        execute_geyser_updateby.text = geyser_executedeatils!!.geyser_data!!.updated_by
        execute_geyser_updatedate.text = Constants.convertDateFormat(geyser_executedeatils!!.geyser_data!!.updated_at)

        // With a null or empty URL, the whole image layout is hidden instead of leaving an empty
        // image view on screen.
        if (!geyser_executedeatils!!.geyser_data!!.image_url.isNullOrEmpty()) {

            Glide.with(applicationContext).load(geyser_executedeatils!!.geyser_data!!.image_url).into(execute_geyser_documentimage)
        } else {
            geyser_image_layout.visibility = View.GONE

        }

        execute_geyser_documentimage.setOnClickListener {
            val intents = Intent(Intent.ACTION_VIEW)
            intents.setDataAndType(Uri.parse(geyser_executedeatils!!.geyser_data!!.image_url), "image/*")
            startActivity(intents)
        }
        execute_geyser_view_image.setOnClickListener {
            val intents = Intent(Intent.ACTION_VIEW)
            intents.setDataAndType(Uri.parse(geyser_executedeatils!!.geyser_data!!.image_url), "image/*")
            startActivity(intents)
        }


        // Enables the up arrow that onOptionsItemSelected turns into a Back press.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Geyser Execution Details"


    }

    // Only the home (up) item is handled here; every other item goes to the default handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


    // Appends a header row and its divider, then one row and one divider per material. Three
    // materials therefore add eight children. Each call appends, so calling it twice would
    // duplicate the table. Header and data cells use the same widths, weights and margins, which
    // keeps the columns aligned.
    private fun isometricMaterialList(materials: List<Materialdata>?) {

        val row = LinearLayout(mContext)
        row.orientation = LinearLayout.HORIZONTAL
        val rowparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f)
        rowparams.setMargins(10, 10, 10, 10)
        row.layoutParams = rowparams

        val SNo = TextView(mContext)
        // Width 0 plus a weight lets the weight decide the width. The four weights 0.3, 1.0, 0.7
        // and 0.6 add up to 2.6, so this column gets about 0.3/2.6, or roughly 11.5%, of the row's
        // free width.
        val SNoparam = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f)
        SNoparam.setMargins(5, 0, 0, 0)
        SNo.layoutParams = SNoparam
        SNo.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
        SNo.textSize = 16f
        SNo.text = "S.No"

        val MaterialName = TextView(mContext)
        val MaterialNameparams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        MaterialNameparams.setMargins(0, 0, 5, 0)
        MaterialName.layoutParams = MaterialNameparams
        MaterialName.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
        MaterialName.textSize = 16f
        MaterialName.setGravity(Gravity.START)
        var body = "Material Name"
        MaterialName.text = body

        val Units = TextView(mContext)
        val Unitsparams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f)
        Unitsparams.setMargins(5, 0, 5, 0)
        Units.layoutParams = Unitsparams
        Units.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
        Units.textSize = 16f
        body = "Units"
        Units.text = body
        Units.setGravity(Gravity.CENTER)
        Units.setPadding(0, 0, 5, 0)

        val Quantity = TextView(mContext)
        val Quantityparams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f)
        Quantityparams.setMargins(5, 0, 5, 0)
        Quantity.layoutParams = Quantityparams
        Quantity.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
        Quantity.textSize = 16f
        Quantity.setGravity(Gravity.END)
        Quantity.setPadding(0, 0, 5, 0)
        body = "Quantity"
        Quantity.text = body

        val line = View(mContext)
        // A divider 1 pixel tall spanning the full width, with 10 px of space above and below it.
        val lineparam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
        lineparam.setMargins(0, 10, 0, 10)
        line.layoutParams = lineparam
        line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey))

        row.addView(SNo)
        row.addView(MaterialName)
        row.addView(Units)
        row.addView(Quantity)

        geyser_materiallist.addView(row)
        geyser_materiallist.addView(line)

        // onCreate only calls this with a non-empty list, so the !! holds on that path.
        val size = materials!!.size
        if (size > 0) {
            for (i in 0..size - 1) {
                val materialdata = materials[i]

                val content = LinearLayout(mContext)
                content.orientation = LinearLayout.HORIZONTAL
                val contentparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f)
                contentparams.setMargins(10, 10, 10, 10)
                content.layoutParams = contentparams

                val Slno = TextView(mContext)
                val sln0param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f)
                sln0param.setMargins(5, 0, 0, 0)
                Slno.layoutParams = sln0param
                Slno.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
                Slno.textSize = 16f
                // Serial numbers start at 1, so index 0 shows "1. ".
                var num = i + 1
                Slno.text = "$num. "

                val MaterialNameC = TextView(mContext)
                val MaterialNameparaC = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                MaterialNameparaC.setMargins(0, 0, 5, 0)
                MaterialNameC.layoutParams = MaterialNameparaC
                MaterialNameC.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
                MaterialNameC.textSize = 16f
                MaterialNameC.setGravity(Gravity.START)
                var body = materialdata.name
                MaterialNameC.text = body

                val UnitsC = TextView(mContext)
                val UnitsparamsC = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f)
                UnitsparamsC.setMargins(5, 0, 5, 0)
                UnitsC.layoutParams = UnitsparamsC
                UnitsC.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
                UnitsC.textSize = 16f
                // Only the code "1" shows "Mili Meters". Any other value, such as "2" or null,
                // falls through to "NO'S".
                if (materialdata.units == "1") {
                    body = "Mili Meters"
                    UnitsC.text = body
                } else {
                    body = "NO'S"
                    UnitsC.text = body

                }

                UnitsC.setGravity(Gravity.CENTER)
                UnitsC.setPadding(0, 0, 5, 0)

                val QuantityC = TextView(mContext)
                val QuantityparamsC = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f)
                QuantityparamsC.setMargins(5, 0, 5, 0)
                QuantityC.layoutParams = QuantityparamsC
                QuantityC.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
                QuantityC.textSize = 16f
                // Quantity is shown exactly as received and right-aligned under the "Quantity"
                // header.
                body = materialdata.quantity
                QuantityC.setGravity(Gravity.END)
                QuantityC.setPadding(0, 0, 5, 0)
                QuantityC.text = body

                val lineC = View(mContext)
                val lineparamC = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                lineparamC.setMargins(0, 10, 0, 10)
                lineC.layoutParams = lineparamC
                lineC.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey))

                content.addView(Slno)
                content.addView(MaterialNameC)
                content.addView(UnitsC)
                content.addView(QuantityC)

                geyser_materiallist.addView(content)
                geyser_materiallist.addView(lineC)
            }
        }
    }

}
