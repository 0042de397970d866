/*
 * Downloads an image from urlStr on a background thread, decodes it into a bitmap and reports the
 * outcome to a ResponseImageBitmap listener. An IOException calls onFailureBitmapCreation from the
 * background thread. A non-null bitmap reaches onSuccessBitmapCreation on the main thread in
 * onPostExecute.
 */
package com.selmetor.franchisee.docupload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask

import com.selmetor.sales.delegate.ResponseImageBitmap

import java.io.IOException
import java.net.URL

class RetrieveImageTask(
    private val urlStr: String,
    private val digitalPrimaryId: String,
    private val docType: Int,
    private val mListener: ResponseImageBitmap
) :
    AsyncTask<String?, Void?, Bitmap?>() {
    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val urlConnection = URL(urlStr).openConnection()
            bitmap = BitmapFactory.decodeStream(urlConnection?.getInputStream())
        } catch (e: IOException) {
            mListener.onFailureBitmapCreation(null, digitalPrimaryId, docType)
            println(e)
        }
        return bitmap
    }

    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
        // A stream that decodes to null without an IOException reaches neither callback.
        if (result != null) {
            mListener.onSuccessBitmapCreation(result, digitalPrimaryId, docType)
        }
    }
}
