package com.velnobex.meghagas.Singleton

import android.content.Context
import android.os.AsyncTask
import id.zelory.compressor.Compressor
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * Compresses the image at the given path off the main thread and yields the compressed file's path.
 */
class ImageCompression(private val mContext: Context) : AsyncTask<String, Void, String>() {

    override fun doInBackground(vararg params: String): String {
        return runBlocking { Compressor.compress(mContext, File(params[0])).path }
    }
}
