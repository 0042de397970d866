/*
 * Screen for handing over a set of pending shipments to a team leader. Shipments arrive as a
 * parcelable list in the intent and are shown as removable chips. GetSalesUserController fetches
 * users, and responseSalesUser fills the searchable list with team leaders only. The hand-over
 * button builds a JSON body from the remaining chips and the selected user and sends it through
 * HandOverShipmentController, whose outcome comes back via handOverShipmentResponse or
 * dismissProgressBtn. Back, removing the last chip and a successful hand-over all set RESULT_OK
 * and finish.
 */
package com.selmetor.sales.activities

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.adapter.HandOverSalesUsersAdapter
import com.selmetor.sales.controller.GetSalesUserController
import com.selmetor.sales.controller.HandOverShipmentController
import com.selmetor.sales.model.response.PendingShipmentResponseModel
import com.selmetor.sales.model.response.SalesUserResponseModel
import com.selmetor.sales.utils.ConstanUtilsKotlin
import kotlinx.android.synthetic.main.activity_handover_shipment.*
import org.json.JSONArray
import org.json.JSONObject

class HandOverShipment : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_handover_shipment)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Hand Over Shipments"
        sales_team_member_rc.layoutManager = LinearLayoutManager(this@HandOverShipment, RecyclerView.VERTICAL, false)
        sales_team_member_rc.itemAnimator = DefaultItemAnimator()
        sales_team_member_rc.setHasFixedSize(false)
        // The adapter starts empty and responseSalesUser fills it later; every cast to
        // HandOverSalesUsersAdapter below relies on this being the adapter.
        sales_team_member_rc.adapter = HandOverSalesUsersAdapter(this@HandOverShipment, ArrayList())
        search_handover_icon_btn.setColorFilter(
            resources.getColor(android.R.color.white),
            PorterDuff.Mode.SRC_ATOP
        )
        // Both submitting and typing pass the query to the adapter's filter. Returning false
        // leaves the default SearchView handling in place.
        search_view_handover.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(p0: String?): Boolean {
                (sales_team_member_rc.adapter as HandOverSalesUsersAdapter).filter.filter(p0)
                return false
            }

            override fun onQueryTextChange(p0: String?): Boolean {
                (sales_team_member_rc.adapter as HandOverSalesUsersAdapter).filter.filter(p0)
                return false
            }
        })

        // Missing extras fall back to an empty Bundle, so the list is null and no chips are added.
        val rxBundle = intent.extras ?: Bundle()
        val bundleList = rxBundle.getParcelableArrayList<PendingShipmentResponseModel>("selectedShipmentsList")
        bundleList?.let {
            for((pos, shipmentObj) in it.withIndex()){
                // The chip text is "code | count Docket(s)". The plural is used only when the
                // count parses above 1: "3" gives "Dockets", while "1" or a non-numeric value
                // (treated as 0) gives "Docket".
                val chipText = "${it[pos].shipmentCode} | ${it[pos].totalDocketCases} ${if((it[pos].totalDocketCases.toIntOrNull() ?: 0) > 1) "Dockets" else "Docket"}"
                handover_shipments_chips.addView(getChip(chipText))
            }
        }

        //Make handOver API Call
        handover_btn.setOnClickListener {
            // The chips, not the intent list, decide what is sent, so chips the user removed are
            // left out.
            val jsonObj = JSONObject()
            val jsonArr = JSONArray()
            for (i in 0 until handover_shipments_chips.childCount) {
                val chip = handover_shipments_chips.getChildAt(i) as Chip
                // Recovers the shipment code from the chip text by taking everything before the
                // "|" separator added in onCreate.
                val chipStr = chip.text.toString().substringBefore("|").trim()
                jsonArr.put(chipStr)
            }
            jsonObj.put("shipment_code", jsonArr)
            if(sales_team_member_rc.adapter!!.itemCount > 0){
                // JSONObject.put overwrites, so if several users are flagged as selected, the last
                // one in the list is the one sent.
                for (i in 0 until (sales_team_member_rc.adapter as HandOverSalesUsersAdapter).mSalesUserLists.size) {
                    if ((sales_team_member_rc.adapter as HandOverSalesUsersAdapter).mSalesUserLists[i].isSelected) {
                        jsonObj.put("new_owner_subuser_id", (sales_team_member_rc.adapter as HandOverSalesUsersAdapter).mSalesUserLists[i].subuserId)
                    }
                }
            }

            // A present new_owner_subuser_id means a member was chosen. The member check comes
            // first, then the declaration checkbox.
            if (jsonObj.has("new_owner_subuser_id")) {
                if (handover_t_and_c.isChecked) {
                    // The button is swapped for a spinner so it cannot be pressed again.
                    // handOverShipmentResponse or dismissProgressBtn restores it.
                    handover_btn.visibility = GONE
                    handover_btn_pb.visibility = VISIBLE
                    HandOverShipmentController(this@HandOverShipment).handOverShipmentAPI(jsonObj)
                } else {
                    // Scrolls to the bottom so the unchecked declaration is visible next to the
                    // snackbar.
                    handover_scrollview.fullScroll(View.FOCUS_DOWN)
                    ConstanUtilsKotlin.displaySnackbar(handover_btn, "Please accept declaration")
                }
            } else {
                ConstanUtilsKotlin.displaySnackbar(handover_btn, "Please select Sales Team Member")
            }
        }

        // The overlay stays visible until responseSalesUser or dismissProgress hides it.
        pb_layout.visibility = VISIBLE
        pb_txt.text = "Fetching Sales User List"
        GetSalesUserController(this@HandOverShipment).requestSalesUser()
    }

    private fun getChip(chipTxt: String): Chip {
        val chip = Chip(this@HandOverShipment)
        chip.isCloseIconVisible = true
        chip.setPadding(8, 0, 8, 0)
        chip.setOnCloseIconClickListener {
            // The index is looked up at click time because positions shift as other chips are
            // removed.
            handover_shipments_chips.removeViewAt(handover_shipments_chips.indexOfChild(chip))
            if (handover_shipments_chips.childCount == 0) {
                Toast.makeText(this@HandOverShipment, resources.getString(R.string.shipment_not_present_msg), Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        chip.text = chipTxt
        return chip
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            when (item.itemId) {
                android.R.id.home -> onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun responseSalesUser(response: JSONObject?) {
        if (response != null) {
            // Compares the boxed value with Int 0, so only an integer 0 counts as success; a
            // string "0" falls to the error branch.
            if (response.get("error_code") == 0) {
                val data = response.getJSONObject("data")
                val salesUserArray = Gson().fromJson(data.getJSONArray("subuser").toString(), Array<SalesUserResponseModel>::class.java).toCollection(ArrayList())
                val newSalesUserArray = ArrayList<SalesUserResponseModel>()
                for (salesUser in salesUserArray) {
                    // Only users whose role is exactly TEAM_LEADER are offered as new owners.
                    if (salesUser.salesRole != null && salesUser.salesRole!!.contentEquals("TEAM_LEADER")) {
                        newSalesUserArray.add(salesUser)
                    }
                }
                (sales_team_member_rc.adapter as HandOverSalesUsersAdapter).updateAdapter(newSalesUserArray)
            } else {
                ConstanUtilsKotlin.displaySnackbar(search_handover_icon_btn, response.optString("info", resources.getString(R.string.something_went_wrong)))
            }
        }
        // The overlay is hidden even when the response is null.
        pb_layout.visibility = GONE
    }

    /**
     * A non-blank message keeps the overlay up, hides the spinner and shows the text. A null or
     * blank message hides the overlay completely. The null check covers the view no longer being
     * available.
     */
    fun dismissProgress(message: String?) {
        if (pb_layout != null) {
            if (message != null && !message.isBlank()) {
                pb.visibility = GONE
                pb_txt.text = message
            } else {
                pb_layout.visibility = GONE
            }
        }
    }

    /**
     * On error_code 0, shows a toast and finishes with RESULT_OK. On any other code, shows info or
     * a fallback and restores the button. If error_code is missing, only the button is restored,
     * with no message.
     */
    fun handOverShipmentResponse(jsonObject: JSONObject) {
        if (jsonObject.has("error_code")) {
            if (jsonObject.get("error_code") == 0) {
                Toast.makeText(this@HandOverShipment, "HandOverShipment Successfully!", Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                if (jsonObject.has("info")) {
                    ConstanUtilsKotlin.displaySnackbar(pb_layout, jsonObject.getString("info"))
                } else {
                    ConstanUtilsKotlin.displaySnackbar(pb_layout, resources.getString(R.string.something_went_wrong))
                }
                handover_btn_pb.visibility = GONE
                handover_btn.visibility = VISIBLE
            }
        } else {
            handover_btn_pb.visibility = GONE
            handover_btn.visibility = VISIBLE
        }
    }

    /**
     * Failure path for the hand-over request: restores the button and shows the message, or a
     * generic error when the message is null or blank.
     */
    fun dismissProgressBtn(message: String?) {
        if (handover_btn != null) {
            handover_btn.visibility = VISIBLE
        }
        if (handover_btn_pb != null) {
            handover_btn_pb.visibility = GONE
        }
        if (message != null && !message.isBlank()) {
            ConstanUtilsKotlin.displaySnackbar(handover_btn_pb, message)
        } else {
            ConstanUtilsKotlin.displaySnackbar(handover_btn_pb, resources.getString(R.string.something_went_wrong))
        }
    }

}
