/*
 * Shows one row per required document with its category name, a colored status and a category
 * icon, and opens the matching upload or verification screen when a row is tapped. The screen and
 * its Bundle extras depend on the category id. For PAN and selfie rows, the choice also depends on
 * whether the whole documents response already holds a URL for that document. Rows are bound in
 * onBindViewHolder, which uses the context saved in onCreateViewHolder. Taps go through a
 * one-second debounce so that quick repeat taps do not launch the same screen twice.
 */
package com.selmetor.sales.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmetor.sales.R
import com.selmetor.sales.activities.ActionDocuments
import com.selmetor.sales.activities.AddressProofActivity
import com.selmetor.sales.activities.AskDocsUpload
import com.selmetor.sales.activities.AskGenericAddressUpload
import com.selmetor.sales.activities.AskPanUpload
import com.selmetor.sales.activities.EVerificationActivity
import com.selmetor.sales.activities.RetailUploadPhotoActivity
import com.selmetor.sales.model.response.DocsDataModel
import com.selmetor.sales.model.response.Document2
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.AppConstants

/**
 * Rows come from dataArrayList. docsModel is searched only for PAN and selfie taps, and
 * fbTransactionId is passed on as the source reference number in every launched screen.
 */
class UploadDocAdapter(dataArrayList: List<com.selmetor.sales.model.response.Document2>, docsModel: DocsDataModel, fbTransactionId:String) : RecyclerView.Adapter<UploadDocAdapter.MyViewHolder>() {
    var dataArrayList: List<com.selmetor.sales.model.response.Document2> = dataArrayList
    /**
     * This is assigned from the parent in onCreateViewHolder and read with !! in setViewStatus.
     * Creation always comes before binding, so it is set by the time a row is bound.
     */
    private var context: Context? = null
    var docsModel: DocsDataModel = docsModel
    var fbid:String = fbTransactionId

    override fun getItemCount(): Int {
        return dataArrayList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val itemView: View =
            LayoutInflater.from(context).inflate(R.layout.item_application_status, parent, false)
        return MyViewHolder(itemView)
    }


    /**
     * Binding does all of its work in setViewStatus, so a recycled holder has its text, color,
     * icon and click listener replaced each time.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        setViewStatus(holder, dataArrayList[position])
    }

    private fun setViewStatus(holder: MyViewHolder, model: com.selmetor.sales.model.response.Document2) {
        holder.name.text = model.documentCategory
        holder.status.text = model.status

        // Only "In Process" and "Complete" get their own colors. "Pending" and any other value,
        // such as "Rejected", fall to pendingcolor.
        if (model.status.equals("In Process")){
            holder.status.setTextColor(context!!.resources.getColor(R.color.inprocesscolor))
        }else if (model.status.equals("Complete")){
            holder.status.setTextColor(context!!.resources.getColor(R.color.completedcolor))
        }else if (model.status.equals("Pending")){
            holder.status.setTextColor(context!!.resources.getColor(R.color.pendingcolor))
        }
        else{
            holder.status.setTextColor(context!!.resources.getColor(R.color.pendingcolor))
        }

        // The category ids here match the ones setintentdata branches on. Category "3" has its own
        // icon, and any id not listed gets the generic documents icon.
        when (model.categoryId) {
            "2" -> holder.ivIcon.setImageResource(R.drawable.ic_address_proofdata)
            "3" -> holder.ivIcon.setImageResource(R.drawable.ic_proof_of_income)
            "0" -> holder.ivIcon.setImageResource(R.drawable.ic_everification)
            "9" ->  holder.ivIcon.setImageResource(R.drawable.ic_pan)
            "10" -> holder.ivIcon.setImageResource(R.drawable.ic_selfie)
            else -> holder.ivIcon.setImageResource(R.drawable.ic_documents)
        }

    // The listener is replaced on every bind, so a row reused for another position opens the new
    // model. Replacing it also discards the old debounce timer.
    holder.itemView.setSafeOnClickListener {
            setintentdata(model)
    }
    }

    /**
     * Every branch casts context to ActionDocuments and uses request code 1. The hosting
     * RecyclerView must therefore live in an ActionDocuments activity, or the cast throws
     * ClassCastException on tap. Categories are told apart only by which screen is started and
     * which extras are sent.
     */
    private fun setintentdata(model: com.selmetor.sales.model.response.Document2) {
        when(model.categoryId)
        {
            "2" -> {
                 // When other proofs of address are not allowed, the dedicated screen gets the
                 // allowed type list and the e-Aadhaar flag. The generic screen in the else branch
                 // gets neither.
                 if(!model.allowOtherPoa){
                     val intent = Intent(context, AddressProofActivity::class.java)
                     val bundle = Bundle()
                     bundle.putString("source_reference_number", fbid)
                     bundle.putString("document_category_id", model.categoryId)
                     bundle.putParcelableArrayList("document_type_id", model.allowedTypes)
                     bundle.putBoolean("is_eaadhar", model.is_eaadhar)
                     bundle.putString("token", AppConstants.userToken)
                     bundle.putString("status", model.status)
                     bundle.putString("user_reference_number", AppConstants.user_reference_number)
                     intent.putExtras(bundle)
                     (context as ActionDocuments).startActivityForResult(intent, 1)

                 }else{
                     val intent = Intent(context, AskGenericAddressUpload::class.java)
                     val bundle = Bundle()
                     bundle.putString("source_reference_number", fbid)
                     bundle.putString("document_category_id", model.categoryId)
                     bundle.putString("token", AppConstants.userToken)
                     bundle.putString("status", model.status)
                     bundle.putString("user_reference_number", AppConstants.user_reference_number)
                     intent.putExtras(bundle)
                     (context as ActionDocuments).startActivityForResult(intent, 1)
                 }


            }
            "3" -> {
                // Income proof takes the allowed type list but has no lookup of an existing
                // upload, unlike PAN and selfie.
                var intent = Intent(context, AskDocsUpload::class.java)
                var bundle = Bundle()
                bundle.putString("source_reference_number", fbid)
                bundle.putString("document_category_id", model.categoryId)
                bundle.putParcelableArrayList("document_type_id", model.allowedTypes);
                bundle.putString("status", model.status)
                bundle.putString("token", AppConstants.userToken)
                bundle.putString("user_reference_number", AppConstants.user_reference_number)
                intent.putExtras(bundle)
                (context as ActionDocuments).startActivityForResult(intent, 1)
            }
            "9" ->
            {
                var imageurl = ""
                var status = ""
                var face = ""
                // The loop does not stop at the first match, so the last document named "PAN Card"
                // sets imageurl. If there is no such document, imageurl stays empty.
                for (i in 0 until docsModel.data.documents.size)
                {
                    if (docsModel.data.documents[i].documentTypeName.equals("PAN Card"))
                    {
                        status = docsModel.data.documents[i].underwriterStatus
                        face =docsModel.data.documents[i].documentFace
                        imageurl = docsModel.data.documents[i].documentUrl

                    }

                }
                // This compares the URL against an empty string to pick the mode. With no stored
                // PAN URL, "status" is sent as "firsttime". With any URL, it is sent as an empty
                // string. The row's real status always goes in "realstatus".
                if (imageurl.equals(""))
                {
                    var intent = Intent(context, AskPanUpload::class.java)
                    var bundle = Bundle()
                    bundle.putString("source_reference_number", fbid)
                    bundle.putString("document_category_id", model.categoryId)
                    bundle.putParcelableArrayList("document_type_id", model.allowedTypes);
                    bundle.putString("realstatus", model.status)
                    bundle.putString("status", "firsttime")
                    bundle.putString("token", AppConstants.userToken)
                    bundle.putString("user_reference_number", AppConstants.user_reference_number)
                    intent.putExtras(bundle)
                    (context as ActionDocuments).startActivityForResult(intent, 1)
                }else
                {
                    var intent = Intent(context, AskPanUpload::class.java)
                    var bundle = Bundle()
                    bundle.putString("source_reference_number", fbid)
                    bundle.putString("document_category_id", model.categoryId)
                    bundle.putParcelableArrayList("document_type_id", model.allowedTypes);
                    bundle.putString("realstatus", model.status)
                    bundle.putString("status", "")
                    bundle.putString("token", AppConstants.userToken)
                    bundle.putString("user_reference_number", AppConstants.user_reference_number)
                    intent.putExtras(bundle)
                    (context as ActionDocuments).startActivityForResult(intent, 1)
                }
            }
            "0" -> {
                // E-verification is sent the identification details already recorded on the model.
                // Unlike the other branches, it is not sent a token, a category id or a user
                // reference number.
                val intent = Intent(context,EVerificationActivity::class.java)
                val bundle = Bundle()
                bundle.putString("status",model.status)
                bundle.putString("document_success_identification_type",model.document_success_identification_type)
                bundle.putString("document_success_identification_number",model.document_success_identification_number)
                bundle.putString("document_success_identification_name",model.document_success_identification_name)
                bundle.putBoolean("is_eaadhar", model.is_eaadhar)
                bundle.putString("source_reference_number", fbid)
                intent.putExtras(bundle)
                (context as ActionDocuments).startActivityForResult(intent,1)
            }
            "10" -> {
                // Only the first allowed type decides the flow. An empty allowedTypes, or types
                // other than 92 or 184, make the click do nothing.
                if (model.allowedTypes.firstOrNull()?.typeId == 92){
                    // This repeats the PAN lookup with the name "Selfie", and again the last match
                    // wins.
                    var imageurl = ""
                    var status = ""
                    var face = ""
                    for (i in 0 until docsModel.data.documents.size)
                    {
                        if (docsModel.data.documents[i].documentTypeName.equals("Selfie"))
                        {
                            status = docsModel.data.documents[i].underwriterStatus
                            face = docsModel.data.documents[i].documentFace
                            imageurl = docsModel.data.documents[i].documentUrl
                        }

                    }
                    // This is the same rule as for PAN. For example, a selfie document with a
                    // non-empty documentUrl gives status "" and opens RetailUploadPhotoActivity in
                    // its existing-photo mode.
                    if (imageurl.equals(""))
                    {
                        var intent = Intent(context, RetailUploadPhotoActivity::class.java)
                        var bundle = Bundle()
                        bundle.putString("source_reference_number", fbid)
                        bundle.putString("document_category_id", model.categoryId)
                        bundle.putParcelableArrayList("document_type_id", model.allowedTypes)
                        bundle.putString("realstatus", model.status)
                        bundle.putString("status", "firsttime")
                        bundle.putString("token", AppConstants.userToken)
                        bundle.putString("user_reference_number", AppConstants.user_reference_number)
                        intent.putExtras(bundle)
                        (context as ActionDocuments).startActivityForResult(intent, 1)
                    }
                    else
                    {
                        var intent = Intent(context, RetailUploadPhotoActivity::class.java)
                        var bundle = Bundle()
                        bundle.putString("source_reference_number", fbid)
                        bundle.putString("document_category_id", model.categoryId)
                        bundle.putParcelableArrayList("document_type_id", model.allowedTypes)
                        bundle.putString("realstatus", model.status)
                        bundle.putString("status", "")
                        bundle.putString("token", AppConstants.userToken)
                        bundle.putString("user_reference_number", AppConstants.user_reference_number)
                        intent.putExtras(bundle)
                        (context as ActionDocuments).startActivityForResult(intent, 1)
                    }
                } else if(model.allowedTypes.firstOrNull()?.typeId == 184){
                    val intent = Intent(context, AskGenericAddressUpload::class.java)
                    val bundle = Bundle()
                    bundle.putString("source_reference_number", fbid)
                    bundle.putString("document_category_id", model.categoryId)
                    // Here, and in the else branch, the token is read from AppPreferenceManager
                    // rather than from AppConstants.userToken as in the other branches.
                    bundle.putString("token", AppPreferenceManager(context).token)
                    bundle.putString("status", model.status)
                    bundle.putString("user_reference_number", AppConstants.user_reference_number)
                    // Only this path sends type_id. It is always 184, the value just checked.
                    bundle.putInt("type_id", model.allowedTypes[0].typeId)
                    intent.putExtras(bundle)
                    (context as ActionDocuments).startActivityForResult(intent, 1)
                }
            }
            else -> {
                // Any category id not handled above, including "1" or unknown ids, opens the
                // generic upload screen with no type list.
                val intent = Intent(context, com.selmetor.sales.activities.AskGenericAddressUpload::class.java)
                val bundle = Bundle()
                bundle.putString("source_reference_number", fbid)
                bundle.putString("document_category_id", model.categoryId)
                bundle.putString("token", AppPreferenceManager(context).token)
                bundle.putString("status", model.status)
                bundle.putString("user_reference_number", AppConstants.user_reference_number)
                intent.putExtras(bundle)
                (context as ActionDocuments).startActivityForResult(intent,1)
            }
        }
    }

    /**
     * Safe Click Listener for Views
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    /**
     * The three views are looked up once per holder and reused on every bind, so the layout
     * item_application_status must contain all three ids.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var name: TextView = itemView.findViewById(R.id.tv_item_application_name) as TextView
        internal var ivIcon: ImageView = itemView.findViewById(R.id.iv_item_application_status_icon) as ImageView
        internal var status: TextView = itemView.findViewById(R.id.tv_item_application_satus) as TextView

    }

    /**
     * defaultInterval is the minimum gap, in milliseconds, between accepted clicks.
     */
    class SafeClickListener(
        private var defaultInterval: Int = 1000,
        private val onSafeCLick: (View) -> Unit
    ) : View.OnClickListener {
        /**
         * This starts at 0, so the first click is accepted once elapsedRealtime is at least
         * defaultInterval.
         */
        private var lastTimeClicked: Long = 0
        override fun onClick(v: View) {
            // elapsedRealtime counts from boot and is not affected by wall-clock changes. A
            // rejected click returns before the timestamp is updated. For example, with clicks at
            // 5000, 5600 and 6100 ms, the click at 5600 is dropped (a gap of 600) and the click at
            // 6100 runs (a gap of 1100 from 5000).
            if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
                return
            }
            lastTimeClicked = SystemClock.elapsedRealtime()
            onSafeCLick(v)
        }
    }

}
