/*
 * Only inflates the meter activation layout in onCreate.
 */
package com.velnobex.meghagas.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.velnobex.meghagas.R

class MeterActivationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meter_activation)
    }
}
