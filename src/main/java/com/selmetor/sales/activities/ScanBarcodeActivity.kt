package com.selmetor.sales.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * Scans one barcode and returns its text to PendingCasesActivity as the one-item list
 * "selected_nach_lists".
 */
class ScanBarcodeActivity : AppCompatActivity(), ZXingScannerView.ResultHandler {

    private var scannerView: ZXingScannerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scannerView = ZXingScannerView(this)
        setContentView(scannerView)
    }

    override fun onResume() {
        super.onResume()
        scannerView?.setResultHandler(this)
        scannerView?.startCamera()
    }

    override fun onPause() {
        scannerView?.stopCamera()
        super.onPause()
    }

    override fun handleResult(result: Result?) {
        val code = result?.text
        if (code.isNullOrBlank()) {
            scannerView?.resumeCameraPreview(this)
            return
        }
        setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("selected_nach_lists", arrayListOf(code)))
        finish()
    }
}
