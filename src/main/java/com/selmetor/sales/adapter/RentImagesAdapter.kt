/*
 * Shows a list of documents as rows, each with a thumbnail or PDF icon, a 1-based number, a label
 * and an underwriter status. onCreateViewHolder stores the parent's context, and onBindViewHolder
 * then uses it for Glide, drawables, colors and starting activities. Tapping a thumbnail opens a
 * PDF URL with ACTION_VIEW and any other URL in DocumentViewActivity. Taps pass through
 * SafeClickListener, which drops repeats. The adapter also keeps a listing of a directory on
 * external storage, which refresh re-reads.
 */
package com.selmetor.sales.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selmetor.sales.R
import com.selmetor.sales.activities.DocumentViewActivity
import com.selmetor.sales.model.response.DocsDataModel

import java.io.File

class RentImagesAdapter(

    var documents: List<DocsDataModel.DataBean.DocumentsBean>,
) : RecyclerView.Adapter<RentImagesAdapter.MyViewHolder>() {
    /**
     * String path of the same "Rent Agreement" directory that dir points to, with a trailing
     * slash.
     */
    internal var path =
        Environment.getExternalStorageDirectory().toString() + "/Rent Agreement/"
    private lateinit var context: Context

    val dir = File(Environment.getExternalStorageDirectory(), "Rent Agreement")
    /**
     * File.listFiles returns null when the directory is missing or cannot be read, so this array
     * is nullable.
     */
    var files: Array<File>? = dir.listFiles()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Stored for onBindViewHolder, which RecyclerView only calls on holders it has already
        // created here.
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_test, parent, false)
        return MyViewHolder(view)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val bean = documents[position]


        // This is a substring test, so a URL such as "x.pdf?v=2" also counts as a PDF.
        if (bean.documentUrl.contains(".pdf")) {
            holder.ivRent.setImageResource(R.drawable.ic_pdf_icon)
            holder.ivRent.scaleType = ImageView.ScaleType.CENTER
        } else {
            // Glide loads the image asynchronously and shows the placeholder until it arrives.
            Glide.with(context).load(bean.documentUrl)
                .placeholder(context.getDrawable(R.drawable.ic_placeholder)).centerCrop()
                .into(holder.ivRent)

        }

        holder.ivRent.clipToOutline = true
        // Position 0 displays as "1".
        holder.tvcount.text = (position + 1).toString()

        // For these three types the face is added to the label only when documentFace is non-null;
        // otherwise the row shows the type name alone.
        if (bean.documentTypeName == "Aadhar Card" || bean.documentTypeName == "Passport" || bean.documentTypeName == "Voters ID Card") {
            holder.text_docs_name.text = bean.documentTypeName
            if (bean.documentTypeName == "Aadhar Card") {
                if (bean.documentFace != null) {
                    // For example, a face whose toString is "FRONT" gives "Aadhar front".
                    holder.text_docs_name.text =
                        "Aadhar " + bean.documentFace.toString().toLowerCase()
                }
            } else if (bean.documentTypeName == "Voters ID Card") {
                if (bean.documentFace != null) {
                    holder.text_docs_name.text =
                        "Voters ID " + bean.documentFace.toString().toLowerCase()
                }
            } else {
                // Only Passport reaches this branch, so it keeps the full type name, as in
                // "Passport back".
                if (bean.documentFace != null) {
                    holder.text_docs_name.text =
                        bean.documentTypeName + " " + bean.documentFace.toString().toLowerCase()
                }
            }
        } else {

            holder.text_docs_name.text = bean.documentTypeName
        }


        // Exact string matches only, so any other value, null included, falls to the rework branch
        // and shows reworkReason.
        if (bean.underwriterStatus == "APPROVE") {
            holder.imagestatus.setImageDrawable(context.getDrawable(R.drawable.ic_approvedicon))
            holder.status_docs.text = "Approved  "
            holder.status_docs.setTextColor(context.resources.getColor(R.color.completedcolor))
        } else if (bean.underwriterStatus == "NOT_SEEN") {
            holder.imagestatus.setImageDrawable(context.getDrawable(R.drawable.ic_group_9123))
            holder.status_docs.text = "In Process"
            holder.status_docs.setTextColor(context.resources.getColor(R.color.inprocesscolor))
        } else {
            holder.imagestatus.setImageDrawable(context.getDrawable(R.drawable.ic_incorrect_doc))
            holder.status_docs.text = bean.reworkReason.toString()
            holder.status_docs.setTextColor(context.resources.getColor(R.color.red))

        }


        // Each bind replaces the listener on the recycled view, so the lambda always acts on this
        // row's bean.
        holder.ivRent.setSafeOnClickListener {
            if (bean.documentUrl.contains(".pdf")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(bean.documentUrl))
                context.startActivity(intent)

            } else {
                // DocumentViewActivity receives the URL under "imgurl" and the type name under
                // "title".
                context.startActivity(
                    Intent(context, DocumentViewActivity::class.java)
                        .putExtra("imgurl", bean.documentUrl).putExtra("title", bean.documentTypeName)
                )
            }


        }


    }

    /**
     * The row count comes from documents alone and files has no effect on it.
     */
    override fun getItemCount(): Int {
        return documents.size

    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var ivRent: ImageView = view.findViewById(R.id.iv_rent_image)
        internal var tvcount: TextView = view.findViewById(R.id.tv_count)
        internal var status_docs: TextView = view.findViewById(R.id.status_docs)
        internal var text_docs_name: TextView = view.findViewById(R.id.text_docs_name)
        internal var imagestatus: ImageView = view.findViewById(R.id.imagestatus)

    }

    /**
     * Rescans the directory and rebinds every row; the rows themselves come from documents, not files.
     */
    fun refresh() {

        files = dir.listFiles()

        notifyDataSetChanged()
    }

    /**
     * Each call wraps the action in a new SafeClickListener, so the throttling state resets every
     * time the row is bound.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener { onSafeClick(it) }
        setOnClickListener(safeClickListener)
    }

    // Ignores clicks arriving within defaultInterval ms of the last accepted one
    class SafeClickListener(
        private var defaultInterval: Int = 1000,
        private val onSafeCLick: (View) -> Unit) : View.OnClickListener {
        /**
         * Because this starts at 0, the first click is accepted once the device has been up longer
         * than defaultInterval.
         */
        private var lastTimeClicked: Long = 0
        override fun onClick(v: View) {

            // For example, after a click accepted at 5000 ms, a click at 5600 is dropped because
            // 600 < 1000, while one at 6100 is accepted. Dropped clicks do not move the window.
            if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
                return
            }
            lastTimeClicked = SystemClock.elapsedRealtime()
            onSafeCLick(v)
        }
    }


}
