/*
 * Dialog that shows a file name, its setting items laid out in wrapping rows, and a rename action.
 * onCreate binds the views and creates a lifecycle-observing view model that loads the settings
 * for fileName. onStart observes itemsListLiveData and appends each emission to the adapter.
 * onStop removes that observation and clears the list, so a reopened dialog does not show the
 * items twice. All view-model work happens only when the context is an AppCompatActivity. Renaming
 * goes through a nested AlertDialog and DataPathModel.renameFiles.
 */
package com.cysarex.edu.instrument.datatemplate.selectfile

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel
import com.cysarex.edu.instrument.datatemplate.selectfile.adapter.SettingItemAdapter
import com.cysarex.edu.instrument.datatemplate.selectfile.viewmodel.ShowSettingViewModel

class ShowSettingDialog(private val activity: Context, val fileName: String) :
    Dialog(activity, com.calnolor.commonibrary.R.style.Theme_MaterialComponents_Dialog) {
    private lateinit var fileNameTV: TextView
    private lateinit var editIV: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SettingItemAdapter
    /**
     * Stays null when the context is not an AppCompatActivity, which turns every later view-model
     * call into a no-op.
     */
    private var viewModel: ShowSettingViewModel? = null
    /**
     * Follows renames, while fileName keeps the constructor value, so getSetting always asks for
     * the original name.
     */
    private var currentFileName: String = fileName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_setting)
        fileNameTV = findViewById(R.id.tv_file_name)
        fileNameTV.text = fileName
        editIV = findViewById(R.id.btn_edit_file_name)
        editIV.setOnClickListener { editFileName() }
        recyclerView = findViewById(R.id.recycler_view)
        // Row flexbox with space-between lets items wrap onto new lines and spreads each row
        // across the full width.
        val flexboxLayoutManager = FlexboxLayoutManager(context, FlexDirection.ROW)
        flexboxLayoutManager.justifyContent = JustifyContent.SPACE_BETWEEN
        flexboxLayoutManager.alignItems = AlignItems.CENTER
        recyclerView.layoutManager = flexboxLayoutManager
        adapter = SettingItemAdapter(context)
        recyclerView.adapter = adapter
        initViewModel()
    }

    private fun initViewModel() {
        (activity as? AppCompatActivity)?.let { activity ->
            activity.lifecycle.addObserver(ShowSettingViewModel().also { viewModel = it })
            // The request is made once, in onCreate, so results arrive through the LiveData
            // observed in onStart.
            viewModel?.getSetting(fileName)
        }
    }

    override fun onStart() {
        super.onStart()
        (activity as? AppCompatActivity)?.let { activity ->
            viewModel?.let { activity.lifecycle.addObserver(it) }
            viewModel?.itemsListLiveData?.observe(activity, Observer {
                // Appends instead of replacing, so correctness relies on onStop clearing the list.
                adapter.itemList.addAll(it)
                adapter.notifyDataSetChanged()
            })
        }
    }

    override fun onStop() {
        (activity as? AppCompatActivity)?.let { activity ->
            viewModel?.let { activity.lifecycle.removeObserver(it) }
            // Observers are keyed by the activity, so this removes every observer that activity
            // registered on this LiveData, not only the one this dialog added.
            viewModel?.itemsListLiveData?.removeObservers(activity)
        }
        // Cleared after observers are removed, so no emission can refill it between the two steps.
        adapter.itemList.clear()
        super.onStop()
    }

    private fun editFileName() {
        val input = EditText(context)
        input.setTextColor(Color.BLACK)
        input.setText(currentFileName)
        val title = activity.getString(R.string.change_file_name)
        val alertDialog = AlertDialog.Builder(context, R.style.MyAlertStyle)
            .setTitle(title)
            .setView(input)
            .setNegativeButton(R.string.cancel,null)
            .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int ->
                val newFileName = input.text.toString()
                // Unchanged text is ignored; any other text, including empty, is passed on as it
                // stands.
                if (newFileName != currentFileName) {
                    // The model is built with the old name, so renameFiles moves from
                    // currentFileName to newFileName.
                    val model = DataPathModel(currentFileName)
                    model.renameFiles(newFileName)
                    fileNameTV.text = newFileName
                    // Updated after renameFiles returns, so the next rename starts from the new
                    // name.
                    currentFileName = newFileName
                }
            }
        alertDialog.show()
        alertDialog.setOnCancelListener {

        }
    }

}
