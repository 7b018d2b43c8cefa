/*
 * Draws a consumer number as a 512 by 512 QR bitmap. onCreate binds the two views and, if the
 * "consumer_number" extra is non-empty, puts it in the field and draws it at once. The generate
 * button redraws from whatever the field holds, and an empty field gets an error toast and no
 * drawing. generateQRCode encodes with ZXing's QRCodeWriter and copies the bit matrix pixel by
 * pixel into the bitmap shown in qrCodeIV.
 */
package com.velnobex.meghagas.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.velnobex.meghagas.R
import es.dmoral.toasty.Toasty

/**
 * Draws the QR code of a consumer number, the code that Quick Bill scans. The number comes from
 * the "consumer_number" extra or is typed in.
 */
class QRCodeGenerationActivity : AppCompatActivity() {

    val mContext: Context = this
    private lateinit var consumerNumberET: EditText
    private lateinit var qrCodeIV: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_generation)
        consumerNumberET = findViewById(R.id.consumerNumberET)
        qrCodeIV = findViewById(R.id.qrCodeIV)

        val consumerNumber = intent.getStringExtra("consumer_number")
        if (!consumerNumber.isNullOrEmpty()) {
            consumerNumberET.setText(consumerNumber)
            generateQRCode(consumerNumber)
        }
        findViewById<Button>(R.id.generateBTN).setOnClickListener {
            if (consumerNumberET.text.toString().isEmpty()) {
                Toasty.error(mContext, "Please provide consumer number..!", Toast.LENGTH_SHORT).show()
            } else {
                generateQRCode(consumerNumberET.text.toString())
            }
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "QRCode Generation"
    }

    /**
     * Both callers pass non-empty text only. The same size is used for the matrix and the bitmap,
     * so each matrix cell maps to exactly one pixel: 512 × 512 gives 262,144 setPixel calls, with
     * set bits black and clear bits white.
     */
    private fun generateQRCode(text: String) {
        val size = 512
        val bitMatrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size) {
            for (y in 0 until size) {
                bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        qrCodeIV.setImageBitmap(bitmap)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow just closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
