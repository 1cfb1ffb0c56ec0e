/*
 * Edits a list of scan frequency entries in a dialog that works directly on the caller's mutable
 * list rather than a copy. onCreate finds the views, then setupViews binds the RecyclerView,
 * left-swipe removal and the four buttons. Add appends an entry copied from the last one, or from
 * defaults, and opens the adapter's center frequency editor for it. Save writes the list to the
 * "ListScan" store after a confirmation, OK hands the list to the callback and closes, and Cancel
 * only dismisses, so entries added before cancelling stay in the caller's list.
 */
package app.scan.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scan.bean.ScanFreqBean
import app.scan.ui.ScanFreqAdapter
import app.storage.scan.ScanListStore
import com.cysarex.edu.instrument.activity.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ListScanEditDialog(
    context: Context,
    private val dataList: MutableList<ScanFreqBean>,
    private val callback: (List<ScanFreqBean>) -> Unit
) : Dialog(context, R.style.MyDialogTheme) {

    /**
     * Built in setupViews from dataList itself, so the adapter and this dialog read and change one
     * shared list.
     */
    private lateinit var adapter: ScanFreqAdapter
    private lateinit var listRecyclerView: RecyclerView
    private lateinit var addBtn: ImageButton
    private lateinit var saveBtn: TextView
    private lateinit var cancelBtn: TextView
    private lateinit var okBtn: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_list_scan_edit)
        listRecyclerView = findViewById(R.id.recy_freq)
        addBtn = findViewById(R.id.btn_add)
        cancelBtn = findViewById(R.id.btn_cancel)
        okBtn = findViewById(R.id.btn_ok)
        saveBtn = findViewById(R.id.btn_save)

        // Must run after the findViewById calls above, because it attaches listeners to those
        // lateinit views.
        setupViews()
    }

    private fun setupViews() {
        adapter = ScanFreqAdapter(context, dataList)
        val linearLayoutManager = LinearLayoutManager(context)
        listRecyclerView.layoutManager = linearLayoutManager
        listRecyclerView.adapter = adapter

        // Setup touch helper for swipe delete
        val swipeCallback = object : ItemTouchHelper.Callback() {
            // Only left swipes are enabled and no drag directions are, so rows can be swiped away
            // but never reordered.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return makeMovementFlags(0, ItemTouchHelper.LEFT)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Refusing every move keeps list order fixed even if a drag were started.
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Removal is left to the adapter, using the holder's current position in the list.
                adapter.removeItem(viewHolder.adapterPosition)
            }
        }
        val helper = ItemTouchHelper(swipeCallback)
        helper.attachToRecyclerView(listRecyclerView)

        // Add button
        addBtn.setOnClickListener { onAddClick(it) }

        // Save button
        saveBtn.setOnClickListener { onSaveClick(it) }

        // OK button
        okBtn.setOnClickListener { onOkClick(it) }

        // Cancel button
        cancelBtn.setOnClickListener { onCancelClick(it) }
    }

    private fun onAddClick(view: View) {
        // The size before adding is the index the new entry will get, e.g. with 3 entries the new
        // one lands at index 3 and notifyItemInserted(3) is called.
        val position = dataList.size
        // An empty list gets defaults of 1000.0 and 500.0 in MHz; otherwise the frequency,
        // bandwidth and both units are copied from the last entry.
        val newBean = if (dataList.isEmpty()) {
            ScanFreqBean(position, 0, 1000.0, 500.0, "MHz", "MHz")
        } else {
            val lastBean = dataList[dataList.size - 1]
            ScanFreqBean(position, 0, lastBean.centerFreq, lastBean.bandWidth, lastBean.freqUnit, lastBean.bandWidthUnit)
        }
        dataList.add(newBean)
        adapter.notifyItemInserted(position)
        // After a short delay, pass the new position on to the adapter
        CoroutineScope(Dispatchers.Main).launch {
            // Runs on a new Main-dispatcher scope, so showCenterFreqDialog is called on the main
            // thread 200 ms after the insert.
            delay(200)
            adapter.showCenterFreqDialog(position)
        }
    }

    private fun onSaveClick(view: View) {
        // An empty list is never saved; a tip is shown instead.
        if (dataList.isEmpty()) {
            Toast.makeText(context, R.string.tip_params_error, Toast.LENGTH_SHORT).show()
            return
        }
        // The negative button has no listener, so it only closes the alert and nothing is written.
        val alertDialog = AlertDialog.Builder(context, R.style.MyAlertStyle)
            .setTitle(R.string.save)
            .setPositiveButton(R.string.ok) { dialog, which -> onSaveConfirm(dialog, which) }
            .setNegativeButton(R.string.cancel, null)
            .create()
        alertDialog.show()
    }

    private fun onSaveConfirm(dialog: DialogInterface, which: Int) {
        // Persists only after the user confirms; the which argument is the button id and is not
        // used.
        ScanListStore("ListScan").saveList(dataList)
        // The success toast appears only after saveList returns without throwing.
        Toast.makeText(context, R.string.save_data_success, Toast.LENGTH_SHORT).show()
    }

    private fun onOkClick(view: View) {
        // The callback gets the same mutable list the dialog edited, not a snapshot.
        callback(dataList)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }
}
