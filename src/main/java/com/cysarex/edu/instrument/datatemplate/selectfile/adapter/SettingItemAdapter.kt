/*
 * Shows each string in itemList as one row holding a single TextView. Callers fill the public
 * itemList directly and must notify the adapter themselves, because changing the list triggers no
 * refresh.
 */
package com.cysarex.edu.instrument.datatemplate.selectfile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.cysarex.edu.instrument.activity.R

class SettingItemAdapter(private val context: Context) :
    RecyclerView.Adapter<ViewHolder>() {

    val itemList = mutableListOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_show_setting, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            holder.tv.text = itemList[position]
        }
    }

    override fun getItemCount(): Int = itemList.size

    class MyViewHolder(view: View) : ViewHolder(view) {
        /**
         * The id comes from the common library's R class rather than the app's, so
         * item_show_setting must contain a view with that id.
         */
        val tv: TextView = view.findViewById(com.calnolor.commonibrary.R.id.tv_title)
    }
}
