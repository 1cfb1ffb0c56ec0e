/*
 * Shows the title of each BottomBtnModel as one TextView row in a RecyclerView and passes the
 * tapped model to the caller's callback. The click listener is set once per holder when it is
 * created, and the row's position is looked up only when it is tapped.
 */
package com.cysarex.edu.instrument.datatemplate.view.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.datatemplate.model.BottomBtnModel

class BottomBtnAdapter(
    val context: Context,
    val dataList: List<BottomBtnModel>,
    val itemClickCallback: (BottomBtnModel) -> Unit
) :
    RecyclerView.Adapter<BottomBtnAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.parameter_item_layout, parent, false)
        val myHolder = MyHolder(view)
        myHolder.btnView.setOnClickListener {
            // The position is read at click time because a holder is reused for different rows.
            // NO_POSITION means the holder is not tied to a row at that moment, so the tap is
            // ignored.
            val position = myHolder.adapterPosition
            if (position != RecyclerView.NO_POSITION) itemClickCallback(dataList[position])
        }
        return myHolder
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.btnView.text = dataList[position].title
    }

    override fun getItemCount(): Int = dataList.size

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so binding only has to set the text.
         */
        val btnView: TextView = itemView.findViewById(R.id.parameter)
    }
}
