/*
 * Shows each action of a loan transaction as a card with a title, a coloured status line and an
 * icon, and sends a tap on the card to the screen that handles that action. The host fills the
 * adapter through updateList, updateCategoryDetails and updateMandateStatue. The transaction and
 * e-sign details given at construction are shared by every row: they drive the e-sign scheduling
 * text and fill the extras of each launched screen. A tap reads the row's title, with case and
 * spaces removed, to choose a target. E-sign taps go through startActivityForResult on the hosting
 * activity, and all other targets use a plain startActivity.
 */
package com.selmetor.sales.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.selmetor.sales.R
import com.selmetor.sales.activities.ActionDocuments
import com.selmetor.sales.activities.AdditionalInfo
import com.selmetor.sales.activities.AutoDebitGuidelinesActivity
import com.selmetor.sales.activities.AutoDebitStatusActivity
import com.selmetor.sales.activities.CrossSellApplicationActivity
import com.selmetor.sales.activities.SelfSignSucessActivity
import com.selmetor.sales.activities.SignAgreementActivity
import com.selmetor.sales.activities.SignAgreementOptionsActivity
import com.selmetor.sales.activities.TransactionDetailActivity
import com.selmetor.sales.model.response.ActionDetailsModel
import com.selmetor.sales.model.response.GetMandateStatusResponse
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConstantUtils
import java.util.Locale

/**
 * The from value chooses the host activity for e-sign launches: exactly "cross sell" means the
 * context must be a CrossSellApplicationActivity, and any other value means it must be a
 * TransactionDetailActivity, or the cast on tap throws.
 */
class ActionDetailsAdapter(
    val context: Context,
    var mActionDetailsList: ArrayList<ActionDetailsModel.Data.ActionDetail>,
    private var mTransactionDetails: ActionDetailsModel.Data.Transaction,
    private var mESignDetails: ActionDetailsModel.Data.EsignSuccessDetails,
    val from: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mLastTimeClicked: Long = 0
    /**
     * Stays null until updateMandateStatue is called, and while it is null an auto-debit tap only
     * shows the error snackbar.
     */
    private var mMandateStatus: GetMandateStatusResponse? = null
    /**
     * Starts empty, so the manual upload e-sign path cannot be chosen until updateCategoryDetails
     * sets it to "UPLOAD".
     */
    private var esign_type_key: String? = ""
    /**
     * This value and esign_doc_type are passed only to the completed e-sign screen and default to
     * 0 if updateCategoryDetails was never called.
     */
    private var esign_doc_category = 0
    private var esign_doc_type = 0
    private val defaultInterval: Int = 10000

    private val REQ_DOWN_PAYMENT = 1
    /**
     * Holds the token read once at construction; a later change to AppConstants.userToken does not
     * reach this adapter instance.
     */
    private var mUserGateWayToken: String = ""
    private var mCurrentUserJSON: String = ""

    init {
        mUserGateWayToken = AppConstants.userToken
    }

    /**
     * Every row uses the same layout and holder type, which is why onBindViewHolder can cast
     * without checking.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ApplicationStatusViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_application_status,
                parent, false
            )
        )
    }

    /**
     * Swaps in the new list reference rather than copying it and rebinds all rows, so the caller
     * should not change the list afterwards without calling this again.
     */
    fun updateList(actionDetails: ArrayList<ActionDetailsModel.Data.ActionDetail>) {
        this.mActionDetailsList = actionDetails
        notifyDataSetChanged()
    }

    /**
     * Stores the values read at tap time; it does not refresh any row, so the next tap sees them
     * but the card text does not change.
     */
    fun updateCategoryDetails(categoryId: Int, categoryType: Int, esignTypeKey: String) {
        this.esign_doc_category = categoryId
        this.esign_doc_type = categoryType
        this.esign_type_key = esignTypeKey
    }

    override fun getItemCount(): Int = mActionDetailsList.size

    /**
     * The cast holds because onCreateViewHolder only ever builds ApplicationStatusViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ApplicationStatusViewHolder).bindItems(mActionDetailsList[position], position)
    }

    /**
     * Each bind sets the title, status text, status colour and icon, then installs a new click
     * listener that captures this row's ActionDetail. Both title and status are dereferenced with
     * !! on most paths, so rows are expected to carry non-null values for both.
     */
    inner class ApplicationStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(
            actionDetail: ActionDetailsModel.Data.ActionDetail,
            position: Int
        ) {
            // This check ignores case, but the scheduling checks below compare "esign" with case,
            // so a title such as "ESign" gets this label but never the scheduling text.
            if (actionDetail.title.equals("esign", true)) {
                itemView.findViewById<AppCompatTextView>(R.id.item_status_title).text =
                    "Loan Agreement Form"
            } else {
                // capitalize only uppercases the first character, so "document" shows as
                // "Document" and a null title shows empty text.
                itemView.findViewById<AppCompatTextView>(R.id.item_status_title).text =
                    actionDetail.title?.capitalize()
            }
            // These two statuses are compared ignoring case but without removing spaces, so
            // "IN_PROCESS" matches here while "in process" falls through to the later branches.
            if (actionDetail.status.equals("in_process", true)) {
                itemView.findViewById<AppCompatTextView>(R.id.item_status).text = "In process"
            } else if (actionDetail.status.equals("rework_required", true)) {
                itemView.findViewById<AppCompatTextView>(R.id.item_status).text = "Rework Required"
            } else {
                // The scheduling text applies only to an e-sign row that is not yet completed.
                // Status is lowercased and spaces are removed first, so "Completed" and "COM
                // PLETED" both count as completed. A null scheduling status becomes an empty
                // string and matches none of these branches.
                if (actionDetail.title!!.contentEquals("esign") &&
                    (mESignDetails.schedulingDetails?.schedulingStatus ?: "").contentEquals("SCHEDULED") && !(actionDetail.status!!.lowercase(Locale.US).replace(" ", "")).contentEquals("completed")
                ) {
                    // The date is passed with the patterns "yyyy-MM-dd" and "dd MMM yy", and the
                    // time goes through the cross-sell time helper, to give "Schedule for <date>
                    // between <time>".
                    itemView.findViewById<AppCompatTextView>(R.id.item_status).text =
                        "Schedule for " + ConstantUtils.getFormattedDate(
                            "yyyy-MM-dd", "dd MMM yy",
                            mESignDetails.schedulingDetails?.schedulingDate
                        ) + " between " + ConstantUtils.getCrossCellScheduleTime(mESignDetails.schedulingDetails?.schedulingTime)
                } else if (actionDetail.title!!.contentEquals("esign") &&
                    (mESignDetails.schedulingDetails?.schedulingStatus ?: "").contentEquals("MISSED") && !(actionDetail.status!!.lowercase(Locale.US).replace(" ", "")).contentEquals("completed")
                ) {
                    // MISSED and CANCELLED both show the same reschedule string; the check is
                    // exact and case-sensitive against the scheduling status.
                    itemView.findViewById<AppCompatTextView>(R.id.item_status).text =
                        context.resources.getString(R.string.reschedule_required)
                } else if (actionDetail.title!!.contentEquals("esign") &&
                    (mESignDetails.schedulingDetails?.schedulingStatus ?: "").contentEquals("CANCELLED") && !(actionDetail.status!!.lowercase(Locale.US).replace(" ", "")).contentEquals("completed")
                ) {
                    itemView.findViewById<AppCompatTextView>(R.id.item_status).text =
                        context.resources.getString(R.string.reschedule_required)
                } else {
                    // Any other status, for example "pending", is shown as "Pending".
                    itemView.findViewById<AppCompatTextView>(R.id.item_status).text =
                        actionDetail.status!!.capitalize()
                }
            }
            // Uses the same condition as the "Schedule for" text, so a scheduled, not completed
            // e-sign row is always tinted with the in-process colour whatever its raw status is.
            if (actionDetail.title!!.contentEquals("esign") && (mESignDetails.schedulingDetails?.schedulingStatus ?: "").contentEquals(
                    "SCHEDULED"
                ) && !(actionDetail.status!!.lowercase(Locale.US).replace(" ", "")).contentEquals("completed")
            ) {
                // From API 23 the colour is looked up with the context theme; older devices use
                // the overload without a theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    itemView.findViewById<AppCompatTextView>(R.id.item_status)
                        .setTextColor(context.resources.getColor(R.color.inprocesscolor, context.theme))
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.item_status)
                        .setTextColor(context.resources.getColor(R.color.inprocesscolor))
                }
            } else {
                // The status is lowercased with the default locale here, while the other checks
                // use Locale.US; the helper maps that lowercased status to a colour.
                itemView.findViewById<AppCompatTextView>(R.id.item_status).setTextColor(
                    ConstantUtils.getActionDetailsStatusColors(
                        context,
                        actionDetail.status!!.lowercase(Locale.getDefault()),
                    )
                )
            }
            // Titles are normalised the same way as in the click routing, so "Additional Info"
            // matches "additionalinfo". A title not listed sets no icon, and a recycled view keeps
            // the icon it showed before.
            when (actionDetail.title!!.lowercase(Locale.US).replace(" ", "")) {
                "additionalinfo" -> itemView.findViewById<ImageView>(R.id.item_status_icon)
                    .setImageResource(R.drawable.ic_documents)
                "payment" -> itemView.findViewById<ImageView>(R.id.item_status_icon)
                    .setImageResource(R.drawable.ic_payments)
                "esign" -> itemView.findViewById<ImageView>(R.id.item_status_icon)
                    .setImageResource(R.drawable.ic_esign)
                "document" -> itemView.findViewById<ImageView>(R.id.item_status_icon)
                    .setImageResource(R.drawable.ic_documents)
                "documents" -> itemView.findViewById<ImageView>(R.id.item_status_icon)
                    .setImageResource(R.drawable.ic_documents)
                "autodebit" -> itemView.findViewById<ImageView>(R.id.item_status_icon)
                    .setImageResource(R.drawable.ic_setup_auto_debit)
            }

            // The listener is replaced on each bind, so a recycled card always routes with the
            // ActionDetail of its current position.
            itemView.findViewById<CardView>(R.id.application_status_main_card).setOnClickListener {
                // An "inactive" row, again compared after lowercasing and removing spaces, does
                // nothing on tap and its card stays clickable.
                if (!(actionDetail.status!!.lowercase(Locale.US).replace(" ", "")).contentEquals("inactive")) {
                    // The card is made unclickable to block a second tap, and it is made
                    // clickable again once the routing below has run.
                    itemView.findViewById<CardView>(R.id.application_status_main_card)
                        .isClickable = false
                    // The routing runs in a runnable posted to the card, after the current click
                    // has been handled; the final step of that runnable makes the card clickable
                    // again.
                    itemView.findViewById<CardView>(R.id.application_status_main_card).post {
                        // Each target gets the transaction id under "fb_transaction_id". A title
                        // with no matching branch, like "payment", launches nothing, and the card
                        // is still made clickable again.
                        when (actionDetail.title!!.lowercase(Locale.US).replace(" ", "")) {
                            "autodebit" -> if (mMandateStatus != null && !mMandateStatus?.data?.mandateStatus?.bankDetailsId.isNullOrBlank()) {
                                // A mandate response with a non-blank bank details id opens the
                                // status screen, a response without one opens the guidelines
                                // screen, and no response at all (null) shows the snackbar.
                                context.startActivity(
                                    Intent(
                                        context,
                                        AutoDebitStatusActivity::class.java
                                    ).apply {
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "fb_transaction_id",
                                            mTransactionDetails.fbTransactionId
                                        )
                                        this.putExtras(bundle)
                                    }
                                )
                            } else if (mMandateStatus != null && mMandateStatus?.data?.mandateStatus?.bankDetailsId.isNullOrBlank()) {
                                context.startActivity(
                                    Intent(
                                        context,
                                        AutoDebitGuidelinesActivity::class.java
                                    ).apply {
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "fb_transaction_id",
                                            mTransactionDetails.fbTransactionId
                                        )
                                        this.putExtras(bundle)
                                    }
                                )
                            } else {
                                Snackbar.make(
                                    itemView.findViewById<CardView>(R.id.application_status_main_card),
                                    "Something went wrong!",
                                    Snackbar.LENGTH_LONG
                                ).show()
                            }
                            "document" -> {
                                // "document" and "documents" open the same documents screen with
                                // the same extras.
                                context.startActivity(
                                    Intent(
                                        context,
                                        ActionDocuments::class.java
                                    ).apply {
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "fb_transaction_id",
                                            mTransactionDetails.fbTransactionId
                                        )
                                        this.putExtras(bundle)
                                    }
                                )
                            }
                            "documents" -> {
                                context.startActivity(
                                    Intent(
                                        context,
                                        ActionDocuments::class.java
                                    ).apply {
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "fb_transaction_id",
                                            mTransactionDetails.fbTransactionId
                                        )
                                        this.putExtras(bundle)
                                    }
                                )
                            }
                            "additionalinfo" -> {
                                // Opens the additional info screen with only the transaction id;
                                // the e-sign extras are not passed.
                                context.startActivity(
                                    Intent(
                                        context,
                                        AdditionalInfo::class.java
                                    ).apply {
                                        val bundle = Bundle()
                                        bundle.putString(
                                            "fb_transaction_id",
                                            mTransactionDetails.fbTransactionId
                                        )
                                        this.putExtras(bundle)
                                    }
                                )
                            }
                            "payment" -> {
                                // payment items open nothing
                            }

                            "esign" -> {
                                // E-sign taps pick one of three screens: completed goes to the
                                // success screen, in_process with type key "UPLOAD" goes to manual
                                // signing, and every other case goes to the signing options
                                // screen.
                                if (actionDetail.status!!.lowercase(Locale.US).replace(" ", "")
                                        .contentEquals("completed")
                                ) {
                                    // The Intent is built first and then started from the host
                                    // activity, so the result of the e-sign screen returns to that
                                    // activity under request code 141.
                                    Intent(
                                        context,
                                        SelfSignSucessActivity::class.java
                                    ).apply {
                                        var bundle: Bundle? = null
                                        bundle = Bundle()
                                        bundle.putString(
                                            "fb_transaction_id",
                                            mTransactionDetails.fbTransactionId
                                        )
                                        // A null financier id is sent as 0.
                                        bundle.putInt(
                                            "assignedFinancierId",
                                            mTransactionDetails.assignedFinancierId ?: 0
                                        )
                                        // The whole e-sign details object is passed as a
                                        // Parcelable, which requires its type to implement
                                        // Parcelable.
                                        bundle.putParcelable("eSignDetails", mESignDetails)
                                        bundle.putString("eSignStatus", actionDetail.status)
                                        bundle.putString("token", mUserGateWayToken)
                                        bundle.putString("from", "retail")
                                        bundle.putInt(
                                            "esign_doc_category",
                                            esign_doc_category
                                        )
                                        bundle.putInt("esign_doc_type", esign_doc_type)
                                        // The type id is the id of the allowed type whose key
                                        // equals the details' own esignTypeKey, or 0 when none
                                        // matches.
                                        bundle.putInt("typeId", getSuccessESignDocIds())
                                        this.putExtras(bundle)
                                    }.also {
                                        // The comparison is exact and case-sensitive, so only
                                        // "cross sell" selects the cross-sell host; the three
                                        // e-sign branches share request code 141, so the host
                                        // cannot tell them apart by request code.
                                        if (from.equals("cross sell")) {
                                            (context as CrossSellApplicationActivity).startActivityForResult(
                                                it,
                                                141
                                            )
                                        } else {
                                            (context as TransactionDetailActivity).startActivityForResult(
                                                it,
                                                141
                                            )
                                        }
                                    }
                                } else if (actionDetail.status!!.lowercase(Locale.US)
                                        .replace(" ", "").contentEquals("in_process") &&
                                    (esign_type_key
                                        ?: "").contentEquals("UPLOAD")
                                ) {
                                    // Reached only when the status is in_process after normalising
                                    // and esign_type_key, set through updateCategoryDetails, is
                                    // exactly "UPLOAD".
                                    Intent(
                                        context,
                                        SignAgreementActivity::class.java
                                    ).apply {
                                        var bundle: Bundle = Bundle()
                                        bundle = Bundle()
                                        bundle.putString(
                                            "fb_transaction_id",
                                            mTransactionDetails.fbTransactionId
                                        )
                                        bundle.putInt(
                                            "assignedFinancierId",
                                            mTransactionDetails.assignedFinancierId ?: 0
                                        )
                                        bundle.putParcelable("eSignDetails", mESignDetails)
                                        bundle.putString("eSignStatus", actionDetail.status)
                                        bundle.putInt("typeId", getSuccessESignDocIds())
                                        bundle.putString("token", mUserGateWayToken)
                                        bundle.putString("from", "retail")
                                        // Returns "UPLOAD" if an allowed type has that key,
                                        // otherwise an empty string.
                                        bundle.putString(
                                            "typeKey",
                                            getTypeKeyFromAllowTypes("UPLOAD")
                                        )
                                        // signType is fixed to "manual" for this path, and the raw
                                        // status is sent twice, under "eSignStatus" and under
                                        // "doc_status".
                                        bundle.putString("signType", "manual")
                                        bundle.putString("doc_status", actionDetail.status)
                                        this.putExtras(bundle)
                                    }.also {
                                        if (from.equals("cross sell")) {
                                            (context as CrossSellApplicationActivity).startActivityForResult(
                                                it,
                                                141
                                            )
                                        } else {
                                            (context as TransactionDetailActivity).startActivityForResult(
                                                it,
                                                141
                                            )
                                        }
                                    }
                                } else {
                                    // The options screen gets neither type id nor category values,
                                    // only the transaction, financier, details, status and token.
                                    Intent(
                                        context,
                                        SignAgreementOptionsActivity::class.java
                                    ).apply {
                                        var bundle: Bundle = Bundle()
                                        bundle = Bundle()
                                        bundle.putString(
                                            "fb_transaction_id",
                                            mTransactionDetails.fbTransactionId
                                        )
                                        bundle.putInt(
                                            "assignedFinancierId",
                                            mTransactionDetails.assignedFinancierId ?: 0
                                        )
                                        bundle.putParcelable("eSignDetails", mESignDetails)
                                        bundle.putString("eSignStatus", actionDetail.status)
                                        bundle.putString("token", mUserGateWayToken)
                                        bundle.putString("from", "retail")
                                        this.putExtras(bundle)
                                    }.also {
                                        // Uses the same host choice and request code as the other
                                        // e-sign branches, so the host receives the same contract
                                        // for all three.
                                        if (from.equals("cross sell")) {
                                            (context as CrossSellApplicationActivity).startActivityForResult(
                                                it,
                                                141
                                            )
                                        } else {
                                            (context as TransactionDetailActivity).startActivityForResult(
                                                it,
                                                141
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // Runs after every branch of the when, including a failed auto-debit check
                        // and a title with no branch, so the card does not stay blocked.
                        itemView.findViewById<CardView>(R.id.application_status_main_card).isClickable = true
                    }
                }
            }
        }
    }

    fun updateListItem() {
    }

    /**
     * Walks allowedTypes and returns the typeId of the first entry whose typeKey equals
     * esignTypeKey. For example, with entries {A, 5} and {B, 7} and key B it returns 7. A missing
     * or null list, or no match, returns 0, and a matching entry with a null typeId also gives 0.
     */
    internal fun getSuccessESignDocIds(): Int {
        val noOfDocs = mESignDetails.allowedTypes?.size ?: 0
        var id = 0
        // The size is read once, so the loop relies on allowedTypes not changing while it runs.
        for (i in 0 until noOfDocs) {
            // The break keeps the first match, so a later duplicate key cannot override it.
            if (mESignDetails.allowedTypes?.get(i)?.typeKey == mESignDetails.esignTypeKey) {
                id = mESignDetails.allowedTypes?.get(i)?.typeId ?: 0
                break
            }
        }
        return id
    }

    /**
     * Returns the given key when some allowed type carries it and "" otherwise. There is no break,
     * so on duplicates the last match is kept, and those matches all hold the same key.
     */
    internal fun getTypeKeyFromAllowTypes(esignType: String?): String {
        val noOfDocs = mESignDetails.allowedTypes?.size ?: 0
        var type_key = ""
        for (i in 0 until noOfDocs) {
            if (mESignDetails.allowedTypes?.get(i)?.typeKey == esignType) {
                type_key = mESignDetails.allowedTypes?.get(i)?.typeKey ?: ""
            }
        }
        return type_key
    }

    /**
     * Only stores the response without rebinding; it affects the next auto-debit tap and not what
     * any card shows.
     */
    fun updateMandateStatue(getMandateStatusResponse: GetMandateStatusResponse?) {
        this.mMandateStatus = getMandateStatusResponse
    }

}
