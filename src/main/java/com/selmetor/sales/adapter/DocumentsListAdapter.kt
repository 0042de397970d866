package com.selmetor.sales.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmetor.sales.R

/**
 * The array is fixed for the adapter's life. Each element is one row, shown and reported on click
 * unchanged.
 */
class DocumentsListAdapter(private val mDataset: Array<String>, internal var recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    RecyclerView.Adapter<DocumentsListAdapter.DocumentViewHolder>() {

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    inner class DocumentViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        // each data item is just a string in this case
        var mTextView: TextView = v.findViewById(R.id.textView)

        override fun onClick(v: View) {
            // adapterPosition is read at click time, so the reported string is the one the holder
            // currently shows.
            recyclerViewItemClickListener.clickOnItem(mDataset[adapterPosition])

        }

        /**
         * The listener is attached once per holder when it is created, so rebinding never stacks
         * extra listeners.
         */
        init {
            v.setOnClickListener(this)
        }
    }

    interface RecyclerViewItemClickListener{
        fun clickOnItem(data:String)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        // create a new view
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.fruit_item, parent, false)
        return DocumentViewHolder(v)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.mTextView.text = mDataset[position]
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return mDataset.size
    }
}
