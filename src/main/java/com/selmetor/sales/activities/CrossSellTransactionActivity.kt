/*
 * Shows a paged list of cross-sell appointments fetched from the server, five per page, with a
 * filter dialog that narrows the list by status and visit date. onCreate loads page one with an
 * empty request. The next and previous buttons shift offset and no_of_transactions by five and
 * refetch with currentRequest. Applying the filter replaces currentRequest and resets paging to
 * page one. Every fetch goes through getApoointmentList, whose success callback rebuilds the
 * adapter, recomputes totalNoOfPage from total_records and updates the page label.
 */
package com.selmetor.sales.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.textfield.TextInputLayout
import com.selmetor.sales.R
import com.selmetor.sales.adapter.CrossSellTransactionAdapter
import com.selmetor.sales.base.NewBaseModel
import com.selmetor.sales.model.request.CrossSellTransactionRequest
import com.selmetor.sales.model.response.CrossSellTransactionResponse
import com.selmetor.sales.network.ApiClient
import com.selmetor.sales.network.NetworkHelper
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.ConstanUtilsKotlin
import com.selmetor.sales.utils.ConstantUtils

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_cross_sell_transaction.*

class CrossSellTransactionActivity : AppCompatActivity(), View.OnClickListener {
    // 1-based page index shown as "pageNo/totalNoOfPage"; it moves in step with offset, so page n
    // always has offset 5*(n-1).
    private var pageNo: Int = 1
    // Sent to the API alongside offset; starts at 5 and moves by 5 on every page change, so on
    // page 3 it is 15 while offset is 10.
    private var no_of_transactions: Int = 5
    private var offset: Int = 0
    // Page count taken from the last non-empty response; it stays 0 until one arrives, so until
    // then the next button only shows "No more Records".
    private var totalNoOfPage: Int = 0
    // Filter sent with every paging request; only Apply in the filter dialog replaces it, so until
    // then it is an empty request.
    private var currentRequest: CrossSellTransactionRequest = CrossSellTransactionRequest()
    // Seeded from the current time each time a picker opens and used as the picker's starting
    // value; the time listener also stores the chosen hour and minute here.
    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0
    private var mMinute: Int = 0
    private var mHour: Int = 0

    // Written by the filter checkboxes as their status keyword, or cleared to an empty string when
    // unchecked; as lateinit fields they hold nothing until a box is first toggled.
    lateinit var scheduledStatus:String
    lateinit var missedStatus:String
    lateinit var cancelledStatus:String
    lateinit var completedStatus:String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cross_sell_transaction)
        setSupportActionBar(findViewById(R.id.toolbar))
        assert(supportActionBar != null) //null check
        supportActionBar!!.title = resources.getString(R.string.my_pickup)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The toolbar image with id iv_logout is reused here: it gets a funnel icon, is made
        // visible and opens the filter dialog when tapped.
        var logoutImg: ImageView = findViewById(R.id.iv_logout)
        logoutImg.setImageDrawable(resources.getDrawable(R.drawable.ic_funnel))
        findViewById<ImageView>(R.id.iv_logout).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.iv_logout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showFilterDialog()
            }


        })

        // First load uses an empty request with offset 0 and no_of_transactions 5, giving
        // unfiltered page one.
        getApoointmentList( CrossSellTransactionRequest())
        findViewById<TextView>(R.id.btn_next).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_prev).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> {
                // totalNoOfPage comes from the last successful response; with 3 pages, next works
                // only from pages 1 and 2.
                if (totalNoOfPage > pageNo) {
                    pageNo++
                    offset = offset + 5
                    no_of_transactions = no_of_transactions + 5
                    // The request reuses the status and visit_date last applied in the dialog, so
                    // paging keeps the active filter.
                    getApoointmentList(currentRequest)
                } else {
                    Toast.makeText(this, "No more Records", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.btn_prev -> {
                // Page 1 is the floor, which keeps offset from dropping below 0.
                if (pageNo != 1) {
                    pageNo--
                    offset = offset - 5
                    no_of_transactions = no_of_transactions - 5
                    getApoointmentList(currentRequest)
                } else {
                    Toast.makeText(this, "This is first page", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    // Builds the filter dialog anew on each call, so checkbox and field states do not carry over
    // from an earlier opening. Apply validates the input, then replaces currentRequest and reloads
    // page one. Cancel discards everything and leaves the current list and paging as they were.
    fun showFilterDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_filter)
        dialog.setTitle("Title...")
        // Not cancelable, so back press or a touch outside won't close it; only Cancel or a valid
        // Apply dismisses it.
        dialog.setCancelable(false)

        val popupTitle = dialog.findViewById(R.id.textView_heading) as TextView
        popupTitle.setText("Filter ")

        val buttonCancel = dialog.findViewById(R.id.button_cancel) as Button
        val buttonApply = dialog.findViewById(R.id.button_apply) as Button

        val checkBoxScheduled = dialog.findViewById(R.id.cb_scheduled) as CheckBox
        val checkBoxMissed = dialog.findViewById(R.id.cb_missed) as CheckBox
        val checkBoxCanceled = dialog.findViewById(R.id.cb_canceled) as CheckBox
        val checkBoxCompleted = dialog.findViewById(R.id.cb_completed) as CheckBox
        val edittextDate = dialog.findViewById(R.id.et_date) as AppCompatEditText
        val edittextTime = dialog.findViewById(R.id.et_time) as AppCompatEditText
        val edittextLayoutDate = dialog.findViewById(R.id.til_date) as TextInputLayout
        val ll_apply_cancel = dialog.findViewById(R.id.ll_apply_cancel) as LinearLayout




        // Tapping the date field opens a date picker that writes yyyy-MM-dd text into it; that
        // text becomes visit_date on Apply.
        edittextDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showDatePickerDialog(edittextDate)
            }


        })

        // Tapping the time field opens a time picker that writes HH:mm text into it.
        edittextTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                timePicker( edittextTime)
            }


        })
        // Each checkbox listener mirrors its state into the matching status field of the activity;
        // Apply does not read those fields and instead asks the boxes directly through
        // getStatusData.
        checkBoxScheduled.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                this@CrossSellTransactionActivity.scheduledStatus = if(p1){
                    "SCHEDULED"
                }else{
                    ""
                }
                ConstantUtils.logE("bsdfbj", this@CrossSellTransactionActivity.scheduledStatus)
            }


        })
        checkBoxMissed.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                this@CrossSellTransactionActivity.missedStatus = if(p1){
                    "MISSED"
                }else{
                    ""
                }
                ConstantUtils.logE("bsdfbj", this@CrossSellTransactionActivity.missedStatus)
            }

        })
        checkBoxCanceled.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                cancelledStatus = if(p1){
                    "CANCELLED"
                }else{
                    ""
                }
                ConstantUtils.logE("bsdfbj", cancelledStatus)
            }


        })
        checkBoxCompleted.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                this@CrossSellTransactionActivity.completedStatus = if(p1){
                    "COMPLETED"
                }else{
                    ""
                }
                ConstantUtils.logE("bsdfbj", this@CrossSellTransactionActivity.completedStatus)
            }


        })
        buttonCancel.setOnClickListener {
            dialog.dismiss()
        }
        buttonApply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Checks run in order: a blank date shows an error on the date layout and stops;
                // otherwise, having no status checked shows a snackbar and stops; only then is the
                // request built.
                val dateofVisitmonth = edittextDate.text.toString()
                if (dateofVisitmonth.isNullOrBlank()) {
                    edittextLayoutDate.isErrorEnabled = true
                    edittextLayoutDate.error = "Please select visit date"
                } else if (!checkBoxScheduled.isChecked  && !checkBoxMissed.isChecked  && !checkBoxCanceled.isChecked && !checkBoxCompleted.isChecked) {
                    ConstanUtilsKotlin.displaySnackbar(ll_apply_cancel, "Please select at least one status")
                } else {
                    // The list follows the order Scheduled, Missed, Cancelled, Completed. It is
                    // never empty at this point, because the earlier branch requires at least one
                    // box to be checked.
                    val value = getStatusData(checkBoxScheduled,checkBoxMissed,checkBoxCanceled,checkBoxCompleted)
                    val status =  (if (value.size > 1) {
                        value.joinToString(separator = ",")
                    } else {
                        value[0]
                    }).toString()
                    // The request carries the checked statuses as a list, for example SCHEDULED
                    // and COMPLETED, together with the trimmed date text.
                    val request = CrossSellTransactionRequest()
                    request.visit_date = edittextDate.text.toString().trim()
                    request.status = value
                    currentRequest = request
                    // Paging goes back to the same starting values onCreate uses, because the
                    // filtered results have their own page count.
                    pageNo = 1
                    offset = 0
                    no_of_transactions = 5
                    // The dialog closes before the fetch starts, so the progress message from the
                    // request is not hidden behind it.
                    dialog.dismiss()
                    getApoointmentList( request)
                }

            }


        })

        // The params are copied from the dialog window and applied after show(), so the dialog
        // spans the screen width and wraps its content height.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        val window = dialog.window
        window?.attributes = lp
    }

    /**
     * Method to select Date
     */
    fun showDatePickerDialog(etDate: AppCompatEditText) {

        // The picker opens on today, and maxDate is set to the same instant, so no later day can
        // be chosen; only today or past dates are possible.
        val c = Calendar.getInstance()
        mYear = c.get(Calendar.YEAR)
        mMonth = c.get(Calendar.MONTH)
        mDay = c.get(Calendar.DAY_OF_MONTH)
        val startDate: Long = c.time.time
        val datePickerDialog = DatePickerDialog(
            this,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    // DatePicker months are 0-based, so 1 is added; month and day are then padded
                    // to two digits, e.g. month index 2 and day 5 become "03" and "05".
                    var monthOfYearZero = monthOfYear + 1
                    var dayOfMonthZero = dayOfMonth
                    var monthOfYearZeroString = "" + monthOfYearZero
                    var dayOfMonthZeroString = "" + dayOfMonthZero
                    if (monthOfYearZero < 10) monthOfYearZeroString = "0$monthOfYearZero"
                    if (dayOfMonthZero < 10) dayOfMonthZeroString = "0$dayOfMonthZero"

                    etDate.setText("$year-$monthOfYearZeroString-$dayOfMonthZeroString")
                }
            },
            mYear,
            mMonth,
            mDay
        )
        datePickerDialog.datePicker.maxDate = startDate
        datePickerDialog.show()
    }

    /**
     * Method to open timePicker
     */
    private fun timePicker(etTime: AppCompatEditText) {
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // field just keeps its old text.
        try {
            val c = Calendar.getInstance()
            mHour = c.get(Calendar.HOUR_OF_DAY)
            mMinute = c.get(Calendar.MINUTE)


            // Launch Time Picker Dialog
            val timePickerDialog = TimePickerDialog(
                this,
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(
                        view: TimePicker, hourOfDay: Int,
                        minute: Int
                    ) {
                        // The false argument asks for a 12-hour picker, but hourOfDay still
                        // arrives as 0 to 23, so 2:07 PM is written as "14:07" and 9:05 AM as
                        // "09:05".
                        mHour = hourOfDay
                        mMinute = minute
                        var hourOfDayString = "" + hourOfDay
                        var minuteString = "" + minute

                        if (hourOfDay < 10) hourOfDayString = "0$hourOfDay"
                        if (minute < 10) minuteString = "0$minute"

                        etTime.setText(hourOfDayString + ":" + minuteString)


                    }
                }, mHour, mMinute, false
            )
            timePickerDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }



    // Collects the keywords of the checked boxes in a fixed order, whatever order they were
    // clicked in; returns an empty list when none is checked.
    private fun getStatusData(checkBoxScheduled:CheckBox,checkBoxMissed:CheckBox,checkBoxCanceled:CheckBox,checkBoxCompleted:CheckBox ): ArrayList<String> {
        var value = ArrayList<String>()
        if (checkBoxScheduled.isChecked) {
            value.add("SCHEDULED")

        }
        if (checkBoxMissed.isChecked) {
            value.add("MISSED")
        }
        if (checkBoxCanceled.isChecked) {
            value.add("CANCELLED")
        }
        if (checkBoxCompleted.isChecked) {
            value.add("COMPLETED")
        }
        return  value
    }

    // Sends the request with the current offset and no_of_transactions, so callers must update
    // those fields before calling; a non-empty result replaces the list, page label and total on
    // screen.
    private fun getApoointmentList(crossSellTransactionRequest: CrossSellTransactionRequest) {
        // The bearer token is set on a shared header holder just before each call, so every
        // request uses the token currently stored in preferences.
        ApiClient.HeaderInterceptor.authToken = "Bearer " + AppPreferenceManager(this).getToken()
        NetworkHelper.create(this).setMessage("Please wait").requestApi(
            ApiClient.getClient().getAppointmentList(offset,no_of_transactions,crossSellTransactionRequest),
            object : NetworkHelper.RequestDelegate<CrossSellTransactionResponse>() {
                override fun onSuccessResponse(data: CrossSellTransactionResponse) {
                    // A response with isSuccess false, or with a null or empty appointments list,
                    // takes the else branch, which hides the list and the paging bar;
                    // totalNoOfPage then keeps its previous value.
                    if (data.isSuccess && null != data?.data?.appointments && data.data?.appointments!!.size > 0) {

                        rv_crosssell_trnx_list.layoutManager =
                            LinearLayoutManager(this@CrossSellTransactionActivity, LinearLayout.VERTICAL, false)
                        rv_crosssell_trnx_list.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
                        rv_crosssell_trnx_list.setHasFixedSize(false)
                        ll_records.visibility = View.VISIBLE
                        // Ceiling of total_records / 5, reached by integer division plus one for
                        // any remainder: 12 records give 2 with remainder 2, so 3 pages; 10
                        // records give exactly 2.
                        totalNoOfPage = (data.data?.total_records!!.div(5)).toInt()
                        ConstantUtils.logE("total",(data.data?.total_records!!.div(5)))

                        if(data.data?.total_records!!.rem(5)>0) {
                            totalNoOfPage = totalNoOfPage + 1
                            ConstantUtils.logE("sndskd",(data.data?.total_records!!.rem(5)))
                            ConstantUtils.logE("fdfszdfdf",(totalNoOfPage))

                        }

                        ConstantUtils.isValidToSetText(
                            page_no, "" + pageNo + "/" + totalNoOfPage
                        )
                        ConstantUtils.isValidToSetText(total_records, "Total Records: "+data.data?.total_records +"")

                        // A new adapter is built on every page load, and then the same list is
                        // handed to it again through updateList.
                        rv_crosssell_trnx_list.adapter = CrossSellTransactionAdapter(
                            this@CrossSellTransactionActivity, data.data?.appointments!!
                        )
                        (rv_crosssell_trnx_list.adapter as CrossSellTransactionAdapter)?.updateList(
                            data.data?.appointments!!
                        )
                        rv_crosssell_trnx_list.visibility = View.VISIBLE
                        tv_no_visits.visibility = View.GONE
                    } else {
                        rv_crosssell_trnx_list.visibility = View.GONE
                        tv_no_visits.visibility = View.VISIBLE
                        ll_records.visibility = View.GONE
                    }
                }

                // Server-reported errors show the response message in a dialog and leave the list
                // on screen untouched.
                override fun onErrorResponse(error: CrossSellTransactionResponse) {
                    ConstantUtils.showDialog(
                        this@CrossSellTransactionActivity,
                        error.message, false
                    )

                }

                // Only failures delivered as NewBaseModel show a message; any other error type
                // leaves the screen as it was, with no feedback.
                override fun onRequestFailed(error: Any) {
                    if (error is NewBaseModel) {
                        ConstantUtils.showDialog(
                            this@CrossSellTransactionActivity,
                            error.message, false
                        )

                    }

                }

            },
            true
        )
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun showPopupAtLocation(context: Activity, view: View)
    {
        val items = ArrayList<Any>()
        if (!items.isEmpty()) {

            // Using ListPopupWindow

            val listPopupWindow: ListPopupWindow = ListPopupWindow(context)
            listPopupWindow.anchorView = view
            listPopupWindow.setContentWidth((context.resources.displayMetrics.widthPixels / 1.8F).toInt())
            listPopupWindow.setDropDownGravity(Gravity.END)
            listPopupWindow.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, items))

            listPopupWindow.setOnItemClickListener { _, _, _, _ ->
                listPopupWindow.dismiss()
            }

            listPopupWindow.show()

        }
    }


}
