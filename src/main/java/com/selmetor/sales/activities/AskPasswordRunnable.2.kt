/*
 * Builds and shows a bottom sheet that asks for a PDF's password, run as a Runnable against the
 * upload activity, whose mBottomSheetDialog and txtpass fields it assigns. The submit handler
 * passes the typed password to openPDF. If openPDF returns true, the sheet closes and, when
 * connected, the file path and password go to uploadFile. If it returns false, an error is shown
 * on txtpass instead.
 */
package com.selmetor.sales.activities

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selmetor.sales.R
import com.selmetor.sales.utils.ConstantUtils
import java.io.File

class AskPasswordRunnable(private val upload: AskGenericAddressUpload, val myFile: File) : Runnable {
    override fun run() {
        // The dialog is kept on the activity rather than locally, so the submit handler and the
        // activity itself reach the same instance.
        upload.mBottomSheetDialog = BottomSheetDialog(upload, R.style.bottomSheetDialogTheme)
        val inflater = upload.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_ask_password, null)

        upload.mBottomSheetDialog?.setContentView(view)
        // Non-cancelable, so an outside tap or back press does not close the sheet on its own; the
        // key listener below forwards back presses instead.
        upload.mBottomSheetDialog?.setCancelable(false)

        val btnSubmit: Button = view.findViewById(R.id.submit_file_password)
        val showHideBtn: AppCompatTextView = view.findViewById(R.id.showHideBtn)
        val pdfPassword: AppCompatEditText = view.findViewById(R.id.pdfpassword)
        // Assigned onto the activity so the failure branch sets its error through upload.
        upload.txtpass = view.findViewById(R.id.txtpass)

        upload.setSafeOnClickListener(btnSubmit) {
            val haspass = upload.openPDF(myFile, pdfPassword.text.toString())
            if (haspass) {
                upload.mBottomSheetDialog?.dismiss()
                if (ConstantUtils.isConnected(upload)) {
                    // When offline, the sheet is still dismissed but no upload starts.
                    upload.uploadFile(myFile.toString(), pdfPassword.text.toString())
                }
            } else {
                upload.txtpass.error =
                    upload.resources.getString(R.string.text_wrong_password)
                upload.txtpass.isErrorEnabled = true
                // Each failed submit adds one more GeneralTextWatcher to the same field.
                pdfPassword.addTextChangedListener(upload.GeneralTextWatcher(pdfPassword))
            }
        }

        upload.setSafeOnClickListener(showHideBtn) {
            // The button's own label is the toggle state: "Show" means the text is currently
            // masked, so a tap unmasks it and relabels it "Hide".
            if (showHideBtn.text.toString() == "Show") {
                pdfPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                showHideBtn.text = "Hide"
            } else {
                pdfPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                showHideBtn.text = "Show"
            }
        }

        // Show the bottom sheet dialog
        upload.mBottomSheetDialog?.show()

        // Pass a released back key on to the activity
        upload.mBottomSheetDialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Only the key-up half triggers, so one press calls onBackPressed once rather than
                // on both down and up.
                if (event.action == KeyEvent.ACTION_UP) {
                    upload.onBackPressed()
                }
            }
            // Returning false leaves the event unconsumed, so the dialog's default key handling
            // still runs.
            false
        }
    }
}
