/*
 * Lets the user pick a from date, a to date and one or more case statuses, checks them, and passes
 * a JSON request to SalesAppReportController. The date pickers write dd-MM-yyyy text into the two
 * fields. The submit handler parses that text back, validates it and converts it to yyyy-MM-dd for
 * the request. A shared text watcher clears any date error once a field changes.
 * salesReportResponse and errorReportResponse are the public methods that show the outcome, either
 * as a success dialog that closes the screen or as a snackbar.
 */
package com.selmetor.sales.activities

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.selmetor.sales.R
import com.selmetor.sales.controller.SalesAppReportController
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.ConstanUtilsKotlin
import com.selmetor.sales.utils.ConstantUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_sales_excel_report.*

import org.json.JSONObject

class GenerateSalesExcelReport : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_excel_report)
        ///action bar initialise
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.setTitle("Sales Report")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Opens on today's date, and setting maxDate to now blocks future dates. The chosen date
        // reaches the field through the fromDate listener.
        edt_from_date.setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog(
                this, fromDate,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).apply {
                this.datePicker.maxDate = System.currentTimeMillis()
            }.show()
        }
        // Same picker setup as the from field, but the result goes through the toDate listener.
        edt_to_date.setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog(
                this, toDate,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).apply {
                this.datePicker.maxDate = System.currentTimeMillis()
            }.show()
        }

        // Both fields share one watcher, so picking a new date in either field clears an error
        // shown under the date inputs.
        edt_from_date.addTextChangedListener(edtListener)
        edt_to_date.addTextChangedListener(edtListener)
        // The checks run in order, and the first one that fails shows its message and sends
        // nothing. The order is: blank from date, blank to date, to date before from date, span
        // over 45 days, then no status ticked.
        email_report_btn.setOnClickListener {
            if (edt_from_date.text!!.isBlank()) {
                from_date_txninput_l.isErrorEnabled = true
                from_date_txninput_l.error = "Please select from date"

            } else if (edt_to_date.text!!.isBlank()) {
                to_date_txninput_l.isErrorEnabled = true
                to_date_txninput_l.error = "Please select to date"
            } else if (getDateInDDMMYYYY(edt_to_date.text.toString()).before(getDateInDDMMYYYY(edt_from_date.text.toString()))) {
                from_date_txninput_l.isErrorEnabled = true
                from_date_txninput_l.error = "'From Date' is always less than 'To Date'"
            }
            else if (!checkDateInRange(getDateInDDMMYYYY(edt_from_date.text.toString()),getDateInDDMMYYYY(edt_to_date.text.toString()))){
                from_date_txninput_l.isErrorEnabled = true
                from_date_txninput_l.error = "You can only request for cases 45 days in the past. For a more detailed report, please email the merchant help desk"
            }
            else if (!(ca_case.isChecked || fa_case.isChecked || d1_case.isChecked || d2_case.isChecked || d3_case.isChecked || initiate.isChecked || custom_abort.isChecked)) {
                ConstanUtilsKotlin.displaySnackbar(email_report_btn, "Please select at least one status")
            } else {
                // The request carries from_date and to_date converted from dd-MM-yyyy to
                // yyyy-MM-dd, plus the status value.
                SalesAppReportController(this).hitSalesReportApp(JSONObject().apply {
                    this.put("from_date", ConstantUtils.Req_Date_Req(edt_from_date.text.toString(), "dd-MM-yyyy", "yyyy-MM-dd"))
                    this.put("to_date", ConstantUtils.Req_Date_Req(edt_to_date.text.toString(), "dd-MM-yyyy", "yyyy-MM-dd"))
                   val status = getStatusDatas()
                    // The status check above guarantees the list is not empty, so index 0 exists.
                    // Two ticked boxes give "COND_APPROVED,DENIED_1", and a single box is sent as
                    // its bare value.
                    this.put("status",if (status.size > 1)
                        TextUtils.join(",", status)
                    else status[0])
                    ConstantUtils.logE("sales-report", this.toString())
                })
            }

        }

    }

    /**
     * The order of these checks fixes the order of the codes in the joined status string.
     */
    private fun getStatusDatas() : ArrayList<String>{
        val selectedStatus = ArrayList<String>()
        if (ca_case.isChecked) selectedStatus.add("COND_APPROVED")
        if (fa_case.isChecked) selectedStatus.add("FINAL_APPROVED")
        if (d1_case.isChecked) selectedStatus.add("DENIED_1")
        if (d2_case.isChecked) selectedStatus.add("DENIED_2")
        if (d3_case.isChecked) selectedStatus.add("DENIED_3")
        if (initiate.isChecked) selectedStatus.add("INITIATE")
        if (custom_abort.isChecked) selectedStatus.add("CUST_ABORT")
        return selectedStatus
    }

    /**
     * The toolbar home arrow acts as back. The item is still passed to the superclass afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handle item selection
        item?.let {
            when (item.itemId) {
                android.R.id.home -> onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pressing OK dismisses the dialog and finishes the activity, returning to the previous
     * screen.
     */
    private fun alertReportSent(email: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Success")
        builder.setMessage("Sales report sent on '$email' successfully.")
        builder.setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
            dialog.dismiss()
            finish()
        }
        builder.create().show()
    }

    /**
     * This uses the same dd-MM-yyyy pattern the pickers write, so picker text parses back.
     * SimpleDateFormat.parse throws ParseException on text it cannot read.
     */
    private fun getDateInDDMMYYYY(date: String): Date {
        return SimpleDateFormat("dd-MM-yyyy").parse(date)
    }

    /**
     * Returns false if either date is null. toDays truncates, so a gap of 45 days and some hours
     * still counts as 45.
     */
    private fun checkDateInRange(startDate: Date?, endDate: Date?): Boolean {
        if (startDate != null && endDate != null) {
            val diff = endDate.time - startDate.time
            val days = TimeUnit.MILLISECONDS.toDays(diff)
            return days <= 45
        }
        return false
    }

    private val edtListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // At most one error is cleared per change. The from-date error is checked first, so a
        // to-date error stays until a later change.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            if (from_date_txninput_l.isErrorEnabled) {
                from_date_txninput_l.error = null
                from_date_txninput_l.isErrorEnabled = false
            } else if (to_date_txninput_l.isErrorEnabled) {
                to_date_txninput_l.error = null
                to_date_txninput_l.isErrorEnabled = false
            }

        }


    }

    /**
     * A null response or a non-zero error_code shows a snackbar, using the server's info text when
     * present. Success reads the stored login model and reports the sub-user email in a dialog. If
     * no email is stored, it shows a snackbar instead.
     */
    fun salesReportResponse(response: JSONObject?) {
        if (response != null) {
            if (response.getInt("error_code") != 0) {
                ConstanUtilsKotlin.displaySnackbar(edt_from_date, response.optString("info", resources.getString(R.string.something_went_wrong)))
            } else {
                var sharedMngr = AppPreferenceManager(this)
                val modelData = sharedMngr.loginResponseModel
                if (!modelData.data.subuser.email.isNullOrBlank()) {
                    alertReportSent(modelData.data.subuser.email)
                } else {
                    ConstanUtilsKotlin.displaySnackbar(edt_from_date, "Email not found.")
                }
            }
        } else {
            ConstanUtilsKotlin.displaySnackbar(edt_from_date, resources.getString(R.string.something_went_wrong))
        }
    }

    // Shows the given error message, or a generic one when it is blank
    fun errorReportResponse(message: String?) {
        if (!message.isNullOrBlank()) {
            ConstanUtilsKotlin.displaySnackbar(edt_from_date, message)
        } else {
            ConstanUtilsKotlin.displaySnackbar(edt_from_date, resources.getString(R.string.something_went_wrong))
        }
    }

    /**
     * Calendar months are zero-based like the picker's monthOfYear, so the value passes through
     * unchanged. The time of day stays at the current time, and only the formatted date is kept.
     */
    private val fromDate = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        val myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, monthOfYear)
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val format = SimpleDateFormat("dd-MM-yyyy", Locale("en", "IN"))
        edt_from_date.setText(format.format(myCalendar.time));
    }
    /**
     * Mirrors fromDate but writes to the to-date field, which also triggers the shared watcher.
     */
    private val toDate = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        val myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, monthOfYear)
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val format = SimpleDateFormat("dd-MM-yyyy", Locale("en", "IN"))
        edt_to_date.setText(format.format(myCalendar.time));
    }

}
