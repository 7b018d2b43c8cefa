/*
 * Shows the edit-consumer layout, with its toolbar set as the action bar and titled "Edit Consumer
 * Details", and closes the screen when Up is pressed.
 */
package com.velnobex.meghagas.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.velnobex.meghagas.R

class EditSingleConsumerActivity : AppCompatActivity() {

    /**
     * This holds the activity itself, set when the object is built.
     */
    val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_single_consumer)
        // The toolbar must become the action bar before the supportActionBar calls below, or those
        // ?. calls do nothing.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = "Edit Consumer Details"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when(item.itemId){
            // Up calls finish(), so the user returns to whichever screen started this one.
            android.R.id.home -> {
                finish()
                true
            }
            else ->super.onOptionsItemSelected(item)
        }

    }
}
