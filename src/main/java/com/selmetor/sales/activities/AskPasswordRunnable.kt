/*
 * Builds and shows a non-cancelable bottom-sheet dialog that asks for the password of myFile,
 * storing the dialog and the error field on the AskAddressUpload activity. Submit checks the
 * password with uploader.openPDF. On success it dismisses the sheet and uploads the file path with
 * the password, but only when connected. On failure it shows an error on txtpass. A label-driven
 * button toggles password masking, and a back key release is forwarded to the activity.
 */
package com.selmetor.sales.activities

import android.content.Context.LAYOUT_INFLATER_SERVICE
import android.content.DialogInterface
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

/*
This class used to inflate ask password Dialog
 */
internal class AskPasswordRunnable(private val uploader: AskAddressUpload, private val myFile: File?) : Runnable {
    override fun run() {
        uploader.mBottomSheetDialog =
            BottomSheetDialog(uploader, R.style.bottomSheetDialogTheme)
        val inflater = uploader.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewBottomInflatePopUp = inflater.inflate(R.layout.dialog_ask_password, null)
        uploader.mBottomSheetDialog?.setContentView(viewBottomInflatePopUp)
        // Because the sheet is not cancelable, back handling comes only from the key listener set
        // below.
        uploader.mBottomSheetDialog?.setCancelable(false)
        val submit_file_password: Button = viewBottomInflatePopUp.findViewById(R.id.submit_file_password)
        val showHideBtn: AppCompatTextView = viewBottomInflatePopUp.findViewById(R.id.showHideBtn)
        val etPdfPassword: AppCompatEditText = viewBottomInflatePopUp.findViewById(R.id.pdfpassword)
        // Assigned on the activity so the error below is shown through its field.
        uploader.txtpass = viewBottomInflatePopUp.findViewById(R.id.txtpass)
        uploader.setSafeOnClickListener(submit_file_password) {
            if (uploader.openPDF(myFile,etPdfPassword.text.toString())) {
                    uploader.mBottomSheetDialog?.dismiss()
                    // When offline the sheet still closes but nothing is uploaded.
                    if (ConstantUtils.isConnected(uploader)) {
                            uploader.uploadFile(myFile.toString(), etPdfPassword.text.toString())
                    }
            } else {
                uploader.txtpass.error = uploader.resources.getString(R.string.text_wrong_password)
                uploader.txtpass.isErrorEnabled = true
                // Attaches the activity's GeneralTextWatcher to the field after every failed
                // submit.
                etPdfPassword.addTextChangedListener(uploader.GeneralTextWatcher(etPdfPassword))
            }
        }
            uploader.setSafeOnClickListener(showHideBtn) {
            // The current label decides the state: "Show" means the text is masked now.
            if (showHideBtn.text.toString() == "Show") {
                etPdfPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                showHideBtn.text = "Hide"
            } else {
                etPdfPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                showHideBtn.text = "Show"
            }
        }
        uploader.mBottomSheetDialog?.show()
        uploader.mBottomSheetDialog?.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The listener sees both down and up events; only ACTION_UP is forwarded, so one
                // press calls onBackPressed once.
                if (event!!.action == KeyEvent.ACTION_UP) {
                   uploader.onBackPressed()
                }
            }
            // Returning false leaves the key event unconsumed.
            false
        }
    }
}
