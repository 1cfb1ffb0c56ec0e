/*
 * Shows a list of FileModel rows, each with a name, a radio button and a delete icon, and keeps at
 * most one row marked as selected. A radio click first sets that row's model to selected, then the
 * adapter-level lambda clears the previously selected model and records the new position in
 * selectIndex. Binding also updates selectIndex when a bound model is flagged. Delete and
 * long-press clicks only report the row's current adapter position to the caller's callbacks, and
 * the adapter never edits dataList itself.
 */
package com.cysarex.edu.instrument.datatemplate.selectfile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.datatemplate.selectfile.model.FileModel

class FileCellAdapter(
    private val context: Context,
    val dataList: MutableList<FileModel>,
    private val deleteCallback: (position: Int) -> Unit,
    private val longClickCallback: ((position: Int) -> Unit)? = null
) :
    RecyclerView.Adapter<ViewHolder>(), ItemTouchStatus {

    /**
     * Position of the selected row. It starts at 0 and changes both on radio clicks and when a
     * flagged model is bound.
     */
    private var selectIndex = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_file_cell, parent, false)
        // Keeps a single selection: unselect the previously selected item when another is picked
        val myHolder = MyHolder(view, deleteCallback) { position, _ ->
            if (selectIndex != position) {
                // Clearing the old model's flag and rebinding its row unchecks that radio button.
                // The new row's model was already set to true by the holder before this lambda
                // runs.
                dataList[selectIndex].isSelect = false
                notifyItemChanged(selectIndex)
                selectIndex = position
            }
        }
        return myHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = dataList[position]
        if (holder is MyHolder) {
            holder.changeModel(model)
            if (model.isSelect) {
                // If several models are flagged, selectIndex ends at the last one bound.
                selectIndex = position
            }
            // A recycled row view can keep a scroll offset from its earlier item, so it is reset
            // so that each bound row starts unscrolled.
            holder.itemView.scrollTo(0, 0)
            holder.fileNameText.setOnLongClickListener {
                // Reads adapterPosition at click time, like the holder's own clicks.
                val current = holder.adapterPosition
                if (current != RecyclerView.NO_POSITION) longClickCallback?.invoke(current)
                true
            }
        }
    }

    override fun getItemCount(): Int = dataList.size

    override fun onItemRemove(position: Int): Boolean {
        return false
    }

    override fun onSaveItemStatus(viewHolder: ViewHolder?) {
    }

    class MyHolder(
        itemView: View,
        val deleteCallback: (position: Int) -> Unit,
        clickBlock: (position: Int, checked: Boolean) -> Unit
    ) : ViewHolder(itemView) {

        /**
         * Set on each bind by changeModel. Before the first bind it is null, so a radio click only
         * forwards the position.
         */
        private var model: FileModel? = null
        val fileNameText: TextView = itemView.findViewById(R.id.tv_file_name)
        private val isSelectButton: RadioButton = itemView.findViewById(R.id.rb_select)
        val deleteIV: ImageView = itemView.findViewById(R.id.iv_delete)

        init {
            isSelectButton.setOnClickListener {
                model?.let {
                    it.isSelect = true
                }
                // adapterPosition is read at click time, so it reflects the row's current place
                // after any inserts or removals.
                clickBlock.invoke(adapterPosition, true)
            }
            // Only the position is reported, so removing the item and notifying the adapter is up
            // to deleteCallback.
            deleteIV.setOnClickListener { deleteCallback.invoke(adapterPosition) }
        }

        fun changeModel(model: FileModel) {
            this.model = model
            val name = model.name
            fileNameText.text = name
            isSelectButton.isChecked = model.isSelect
        }

    }
}
