/*
 * Lists document URLs, and every row shows the same PDF icon, an approved status in green and a
 * count of "1", whatever its URL. Tapping a row opens a URL containing ".pdf" in an external
 * viewer through ACTION_VIEW with the application/pdf type. Any other URL opens in
 * DocumentViewActivity, with the URL as "imgurl" and a fixed title. updateList swaps the list and
 * redraws every row.
 */
package com.selmetor.sales.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.selmetor.sales.R
import com.selmetor.sales.activities.DocumentViewActivity

class DocViewerAdapter(val context: Context, private var mUploadedDocsList: ArrayList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_doc_view, parent, false)
        return DocViewHolder(view)
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in the adapter only
     * after another notify.
     */
    fun updateList(docUrls: ArrayList<String>){
        this.mUploadedDocsList = docUrls
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mUploadedDocsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val docUrl = mUploadedDocsList[position]
        // The cast holds because onCreateViewHolder creates only DocViewHolder.
        val docViewHolder = holder as DocViewHolder
        docViewHolder.bindItems(docUrl, position)
    }

    inner class DocViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up with findViewById on every bind, and the title is cleared and hidden
         * for each row.
         */
        fun bindItems(pdfURL: String, position: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.doc_title).text = ""
            itemView.findViewById<AppCompatTextView>(R.id.doc_title).visibility = View.GONE
            itemView.findViewById<AppCompatImageView>(R.id.doc_preview_img).setImageResource(R.drawable.ic_pdf_icon)
            itemView.findViewById<AppCompatImageView>(R.id.doc_preview_img).scaleType = ImageView.ScaleType.CENTER
            itemView.findViewById<AppCompatTextView>(R.id.doc_status_txt)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_approvedicon, 0, 0, 0)
            itemView.findViewById<AppCompatTextView>(R.id.doc_status_txt).text =
                context.resources.getString(R.string.text_approved_income)
            itemView.findViewById<AppCompatTextView>(R.id.doc_status_txt).setTextColor(
                context.resources
                    .getColor(R.color.green)
            )
            itemView.findViewById<TextView>(R.id.doc_count).text ="1"
            itemView.setOnClickListener {
                // Clicks are turned off while the launch runs, so a quick second tap does not
                // start a second activity.
                itemView.isClickable = false
                try {
                    // This is a plain substring test anywhere in the URL, so "a.pdf?x=1" counts as
                    // a PDF but ".PDF" in upper case does not.
                    if (pdfURL.contains(".pdf")) {
                        var intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(Uri.parse(pdfURL), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent)
                    }else{
                        context.startActivity(
                            Intent(context, DocumentViewActivity::class.java)
                                .putExtra("imgurl", pdfURL)
                                .putExtra(
                                    "title",
                                    context.resources.getString(R.string.sign_agreement_laf)
                                )
                        )
                    }

                } catch (e: Exception) {
                    // Any failure, such as no installed app handling the PDF intent, is only
                    // printed, and the row is still re-enabled below.
                    e.printStackTrace()
                }
                // Posting queues the re-enable to run after the current click handling finishes,
                // rather than during it.
                itemView.post { itemView.isClickable = true }
            }

        }
    }
}
