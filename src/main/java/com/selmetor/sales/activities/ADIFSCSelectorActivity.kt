/*
 * Lets the user pick a bank, then one of its branches, and returns that branch's IFSC code to the
 * calling activity. Typing in the bank field calls getBankList through GetBankListController, and
 * getBankListAPiResponse fills the bank list from the reply. setData takes a chosen bank's JSON
 * object, records its id and loads its branches through getBranchName. parseBranchListResponse
 * fills the branch list, and setBranchData records the chosen branch and IFSC. The selected*
 * fields are shared by all these steps; each new search clears the later choices, so the Next
 * button only returns after a full bank-then-branch selection.
 */
package com.selmetor.sales.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.selmetor.sales.R
import com.selmetor.sales.adapter.BankNameRecyclerAdapter
import com.selmetor.sales.adapter.BranchNameRecyclerAdapter
import com.selmetor.sales.controller.GetBankListController
import com.selmetor.sales.controller.GetBranchListController
import com.selmetor.sales.dialog.SweetAlertDialog
import com.selmetor.sales.utils.ConstantUtils
import kotlinx.android.synthetic.main.activity_adifscselector.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ADIFSCSelectorActivity : AppCompatActivity() {

    private var p_dialog: SweetAlertDialog? = null
    private lateinit var getBankListController: GetBankListController
    /**
     * Each field holds the text typed before a row was chosen. When its field gets focus again,
     * this text is put back so the search can be edited instead of the selected name.
     */
    private var previous_bank_search_term = ""
    private var previous_branch_search_term = ""

    private var bankNameRecyclerAdapter: BankNameRecyclerAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    private var layoutManagerBranch: LinearLayoutManager? = null
    private var branchNameRecyclerAdapter: BranchNameRecyclerAdapter? = null

    /**
     * The Next button requires selectedBankId, selectedBankBranch and selectedifsc to all be
     * non-empty. selectedBankName is never checked.
     */
    private var selectedBankId = ""
    private var selectedBankName = ""
    private var selectedBankBranch = ""
    private var selectedifsc = ""

    /**
     * Holds the "data" array from the latest successful branch response.
     */
    private var branchdataJsonArray = JSONArray()
    private lateinit var getBranchListController: GetBranchListController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adifscselector)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.title = resources.getString(R.string.title_ifsc_code)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // init must attach the layout managers before any list response arrives. getBankList("")
        // then sends an empty bank_name to load the unfiltered list.
        init()
        setListener()
        getBankList("")
    }

    private fun init() {

        et_bank_name.isFocusable = false
        et_bank_name.isFocusableInTouchMode = true

        bank_name_recycler_view.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(this)
        bank_name_recycler_view.layoutManager = layoutManager

        et_branch_name.isFocusable = false
        et_branch_name.isFocusableInTouchMode = true

        branch_name_recycler_view.setHasFixedSize(true)
        layoutManagerBranch = LinearLayoutManager(this)
        branch_name_recycler_view.layoutManager = layoutManagerBranch
    }

    /**
     * Clears the branch search, branch, IFSC and bank name, but not selectedBankId. Clearing the
     * branch and IFSC is still enough to block Next until a branch is chosen again.
     */
    private fun getBankList(searchText: String) {
        Log.e("SEARCH TEXT IS", searchText)
        previous_branch_search_term = ""
        selectedBankBranch = ""
        selectedifsc = ""
        selectedBankName = ""
        val parameterHashMap = HashMap<String, String>()
        //add the parameters
        parameterHashMap["bank_name"] = searchText
        // A fresh controller is built for each request.
        getBankListController = GetBankListController(this, p_dialog)
        getBankListController.callSubmitAdditionalDetailsApi(parameterHashMap)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow acts like the back button. The item is still passed on to super.
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setListener() {
        et_bank_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The focus check skips text set from code while another view holds focus. setData
                // moves focus to the branch field before writing the bank name, so that write
                // starts no search.
                if (currentFocus == et_bank_name && editable != null) {
                    // Skip searching for non-blank input shorter than three characters
                    if (editable.toString().trim { it <= ' ' }.isNotEmpty()) {
                        // The length check uses the untrimmed text. "ab" returns early, while
                        // "abc" and " ab" both search. Empty or all-blank text searches with that
                        // blank term, which requests the unfiltered list.
                        if (editable.toString().length <= 2) {
                            return
                        }
                    }
                    // Showing bank results hides the whole branch section and the IFSC row until a
                    // bank is chosen again.
                    bank_name_recycler_view.visibility=View.VISIBLE
                    et_branch_name.visibility=View.GONE
                    txt_branch_name.visibility=View.GONE
                    branch_name_recycler_view.visibility=View.GONE
                    ifsc_ll.visibility=View.GONE
                    getBankList(editable.toString())
                }
            }
        })

        et_bank_name.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (v.id == R.id.et_bank_name && hasFocus) {
                    // This happens while the field has focus, so the text watcher fires and reruns
                    // the search with the restored term.
                    et_bank_name.setText(previous_bank_search_term)
                }
            }

        et_branch_name.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (v.id == R.id.et_branch_name && hasFocus) {
                    // The branch watcher reacts the same way to this restored text.
                    et_branch_name.setText(previous_branch_search_term)
                }
            }

        et_branch_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                if (currentFocus == et_branch_name && editable != null) {
                    // Skip searching for non-blank input shorter than three characters
                    if (editable.toString().trim { it <= ' ' }.isNotEmpty()) {
                        if (editable.toString().length <= 2) {
                            return
                        }
                    }

                    branch_name_recycler_view.visibility=View.VISIBLE
                    ifsc_ll.visibility=View.GONE
                    // Start and limit are empty here, so getBranchName leaves those keys out. The
                    // first load in setData sends 0 and 100 instead.
                    getBranchName(selectedBankId, editable.toString(), "", "")
                }
            }
        })

        next_button.setOnClickListener {
            Log.e("selectedBankId",selectedBankId)
            Log.e("selectedBankName",selectedBankName)
            Log.e("selectedBankBranch",selectedBankBranch)
            Log.e("selectedifsc",selectedifsc)
            // Comparing with "" while ignoring case is just an emptiness test.
            if(!selectedBankId.equals("",true) && !selectedBankBranch.equals("",true)
                && !selectedifsc.equals("",true)){
                val returnIntent = Intent()
                // Only the IFSC is returned, under the key "IFSC".
                returnIntent.putExtra("IFSC",selectedifsc)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }else{
                ConstantUtils.showErrorDialog(this,"Please Select the Bank details",false)
            }
        }
    }

    /**
     * Needs "bank_id" and "bank_name" in selectedData. A missing key throws, the exception is
     * printed, and the steps already done stay applied.
     */
    fun setData(selectedData: JSONObject) {
        try {

            // Moving focus to txt_dummy keeps the text watchers' focus checks from treating the
            // writes below as typing.
            txt_dummy.requestFocus()
            ConstantUtils.hideKeyboard(this)

            // Saves the typed search before it is overwritten by the selected bank name.
            previous_bank_search_term = et_bank_name.text.toString()
            et_bank_name.isFocusable = false
            et_bank_name.isFocusableInTouchMode = true
            selectedBankId = selectedData.getString("bank_id")
            selectedBankName = selectedData.getString("bank_name")
            et_branch_name.requestFocus()
            et_bank_name.setText(selectedBankName)
            bank_name_recycler_view.visibility = View.GONE
            et_branch_name.visibility = View.VISIBLE
            txt_branch_name.visibility = View.VISIBLE
            branch_name_recycler_view.visibility = View.VISIBLE
            ifsc_ll.visibility = View.GONE
            // Clears any earlier branch choice from the screen, matching the selections that
            // getBranchName resets.
            ifsc_tv.text = ""
            branch_name_tv.text = ""
            et_branch_name.setText("")
            // Loads the first page of this bank's branches, 100 rows from offset 0, with no name
            // filter.
            getBranchName(selectedBankId, "", "0", "100")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun getBranchName(bank_id: String, searchText: String, start: String, limit: String) {

        Log.e("SEARCH TEXT BRANCH ", searchText)
        selectedBankBranch = ""
        selectedifsc=""
        // The adapter's shared selectedPosition is set to -1 on every request and again in
        // parseBranchListResponse.
        BranchNameRecyclerAdapter.selectedPosition=-1
        val parameterHashMap = HashMap<String, String>()
        //add the parameters
        parameterHashMap["bank_id"] = bank_id
        parameterHashMap["branch_name"] = searchText
        // An empty argument leaves its key out of the request entirely.
        if (start.isNotEmpty())
            parameterHashMap["start"] = start
        if (limit.isNotEmpty())
            parameterHashMap["limit"] = limit

        getBranchListController = GetBranchListController(this, p_dialog)
        getBranchListController.callBranchListApi(parameterHashMap)

    }

    /**
     * Needs "bank_branch" and "ifsc" in selectedData. If either is missing, the JSONException is
     * printed and the fields assigned before it keep their new values.
     */
    fun setBranchData(selectedData: JSONObject) {
        try {

            txt_dummy.requestFocus()
            ConstantUtils.hideKeyboard(this)

            // Saves the typed branch search before it is replaced by the chosen branch name.
            previous_branch_search_term = et_branch_name.text.toString()
            selectedBankBranch = selectedData.getString("bank_branch")
            selectedifsc = selectedData.getString("ifsc")
            ifsc_tv.text = selectedifsc
            et_branch_name.isFocusable = false
            et_branch_name.isFocusableInTouchMode = true
            // Focus already sits on txt_dummy, so this write triggers no branch search.
            et_branch_name.setText(selectedBankBranch)
            branch_name_tv.text = selectedBankBranch
            ifsc_ll.visibility = View.VISIBLE
            branch_name_recycler_view.visibility = View.GONE

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * When "success" is false, the list keeps its old rows. Malformed JSON or a missing key is
     * caught and printed. The adapter is built on the first reply and given new data afterwards.
     */
    fun getBankListAPiResponse(response: String) {
        try {
            val responseJson = JSONObject(response)
            val status = responseJson.getBoolean("success")

            if (status) {
                val jsonArray = responseJson.getJSONArray("data")
                if (bankNameRecyclerAdapter == null) {
                    bankNameRecyclerAdapter = BankNameRecyclerAdapter(jsonArray, this)
                    bank_name_recycler_view.adapter = bankNameRecyclerAdapter
                } else {
                    bankNameRecyclerAdapter?.updateData(jsonArray)

                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Works like getBankListAPiResponse, but also keeps the array in branchdataJsonArray and makes
     * the branch list visible on each successful reply.
     */
    fun parseBranchListResponse(response: String) {
        try {
            val responseJson = JSONObject(response)
            val status = responseJson.getBoolean("success")

            if (status) {
                branchdataJsonArray = responseJson.getJSONArray("data")
                BranchNameRecyclerAdapter.selectedPosition=-1
                if (branchNameRecyclerAdapter == null) {
                    branch_name_recycler_view.visibility = View.VISIBLE
                    branchNameRecyclerAdapter = BranchNameRecyclerAdapter(branchdataJsonArray, this)
                    branch_name_recycler_view.adapter = branchNameRecyclerAdapter
                } else {
                    branch_name_recycler_view.visibility = View.VISIBLE
                    branchNameRecyclerAdapter?.updateData(branchdataJsonArray)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
