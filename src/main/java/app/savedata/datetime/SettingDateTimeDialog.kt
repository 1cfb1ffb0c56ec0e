/*
 * Shows a dialog where the user picks a file name and a start and end date-time for saving data,
 * then stores them in SaveDataUserConfig and runs the supplied callback. onCreate inflates the
 * layout, fills the fields from a RecordDataOptionModel's defaults and starts a background check
 * of free storage. The date and time pickers and the duration radio buttons only rewrite the four
 * text views, and onEnsureClick later parses those texts back into timestamps. Nothing is saved
 * until the range and file name checks in onEnsureClick pass.
 */
package app.savedata.datetime

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker
import app.file.StorageInfo
import app.file.StorageUtil
import app.ui.picker.ClampedTimePickerDialog
import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.datatemplate.savedata.model.RecordDataOptionModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveDataUserConfig
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingDateTimeDialog(context: Context, private val callback: () -> Unit) :
    Dialog(context, R.style.Theme_MaterialComponents_Dialog) {

    /**
     * The four date and time views are assigned in initViews, so touching them before onCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var startDateTV: TextView
    lateinit var startTimeTV: TextView
    lateinit var endDateTV: TextView
    lateinit var endTimeTV: TextView
    private lateinit var sdcardSizeTV: TextView
    private lateinit var fileNameET: EditText
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Supplies the default file name, the initial start and end times, and the earliest allowed
     * start used by onEnsureClick and the date picker.
     */
    private val recordOption = RecordDataOptionModel()

    /**
     * Parsing uses the default time zone and falls back to 0 if no Date comes back.
     */
    private fun parseDateMillis(dateStr: String): Long {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val date: Date? = format.parse(dateStr)
        return date?.time ?: 0
    }

    /**
     * 时间戳转时间 - 年月日
     */
    private fun formatDate(milliseconds: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = Date(milliseconds)
        return simpleDateFormat.format(date)
    }

    /**
     * 加载 sdcard 剩余可用空间
     */
    private fun loadSdcardValidSize() {
        // The free-space query runs on the IO dispatcher, and only the view update and the alert
        // switch back to Main.
        scope.launch {
            val validByte = StorageInfo().getAvailableBytes()
            val validSize = StorageInfo.Companion.formatSize(validByte)
            withContext(Dispatchers.Main) {
                sdcardSizeTV.text = context.getString(R.string.valid_sdcard, validSize)
                // The Long suffix keeps the product in Long arithmetic, because 2 * 1024^3 =
                // 2147483648 exceeds Int.MAX_VALUE, so the warning fires below 2 GiB.
                if (validByte < 2 * (1024 * 1024 * 1024L)) {
                    // 剩余空间不到 2g 的时候 提示用户
                    AlertDialog.Builder(context, R.style.MyAlertStyle).setTitle(R.string.tips_tittle)
                        .setMessage("剩余空间只有 $validSize,请清理")
                        .setPositiveButton("知道了", null).show()
                }
            }
        }
    }

    /**
     * With only hour and minute in the pattern, the result falls on the epoch day, so only HH:mm
     * is meaningful to callers that read those fields from a Calendar.
     */
    private fun parseTimeMillis(dateStr: String): Long {
        val format = SimpleDateFormat("HH:mm")
        val date: Date? = format.parse(dateStr)
        return date?.time ?: 0
    }

    /**
     * 时间戳转时间
     */
    private fun formatTime(milliseconds: Long): String {
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        val date = Date(milliseconds)
        return simpleDateFormat.format(date)
    }

    /**
     * This must run after setContentView, or findViewById finds none of these views.
     */
    private fun initViews() {
        fileNameET = findViewById(R.id.et_file_name)
        fileNameET.setText(recordOption.fileName)
        fileNameET.clearFocus()
        sdcardSizeTV = findViewById(R.id.tv_sdcard_valid_size)
        startDateTV = findViewById(R.id.tv_start_date)
        startDateTV.text = formatDate(recordOption.startTime)
        startDateTV.setOnClickListener {
            onStartDateClick(it)
        }
        startTimeTV = findViewById(R.id.tv_start_time)
        startTimeTV.text = formatTime(recordOption.startTime)
        startTimeTV.setOnClickListener {
            onStartTimeClick(it)
        }
        endDateTV = findViewById(R.id.tv_end_date)
        endDateTV.text = formatDate(recordOption.endTime)
        endDateTV.setOnClickListener {
            onEndDateClick(it)
        }
        endTimeTV = findViewById(R.id.tv_end_time)
        endTimeTV.text = formatTime(recordOption.endTime)
        endTimeTV.setOnClickListener {
            onEndTimeClick(it)
        }
        findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener { group, checkedId ->
            onDurationChecked(group, checkedId)
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            onCancelClick(it)
        }
        findViewById<Button>(R.id.btn_ensure).setOnClickListener {
            onEnsureClick(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_record_data)
        initViews()
        // This comes after initViews because the coroutine writes to sdcardSizeTV, which initViews
        // assigns.
        loadSdcardValidSize()
    }

    fun onStartDateClick(view: View) {
        // The picker opens on the date currently shown, not on the model's value, so earlier picks
        // are kept.
        val startDateMillis = parseDateMillis(startDateTV.text.toString())
        val cal = Calendar.getInstance()
        cal.time = Date(startDateMillis)
        showDatePicker(context, 2, startDateTV, cal, 0)
    }

    fun onStartTimeClick(view: View) {
        val startTimeMillis = parseTimeMillis(startTimeTV.text.toString())
        val cal = Calendar.getInstance()
        cal.time = Date(startTimeMillis)
        showTimePicker(context, 2, startTimeTV, cal, 0)
    }

    fun onEndDateClick(view: View) {
        val endDateMillis = parseDateMillis(endDateTV.text.toString())
        val cal = Calendar.getInstance()
        cal.time = Date(endDateMillis)
        showDatePicker(context, 2, endDateTV, cal, 1)
    }

    fun onEndTimeClick(view: View) {
        val endTimeMillis = parseTimeMillis(endTimeTV.text.toString())
        val cal = Calendar.getInstance()
        cal.time = Date(endTimeMillis)
        showTimePicker(context, 2, endTimeTV, cal, 1)
    }

    fun onDurationChecked(group: RadioGroup, checkId: Int) {
        val rb = group.findViewById<RadioButton>(checkId)
        // Each case converts hours to milliseconds; for example, 6 h gives 21,600,000 ms. Other
        // ids map to -1, which leaves the end time unchanged.
        val time: Long = when (rb.id) {
            R.id.rb_6 -> {
                6 * 60 * 60 * 1000L
            }

            R.id.rb_12 -> {
                12 * 60 * 60 * 1000L
            }

            R.id.rb_24 -> {
                24 * 60 * 60 * 1000L
            }

            else -> {
                -1L
            }
        }
        if (time != -1L) {
            // The end is recomputed from the start currently shown, so a start of 20:00 with 6 h
            // becomes 02:00 on the next date.
            updateEndTime(time)
        }
    }

    fun onCancelClick(view: View) {
        dismiss()
    }

    fun onEnsureClick(view: View) {
        var fullStartTimeStr: String? = null
        var fullEndTimeStr: String? = null

        fullStartTimeStr = "${startDateTV.text} ${startTimeTV.text}"
        // A start earlier than the model's start is raised to it, so the saved range never begins
        // before that bound.
        var startTime = StorageUtil.parseTime(fullStartTimeStr!!)

        if (startTime < recordOption.startTime) {
            startTime = recordOption.startTime
        }
        fullEndTimeStr = "${endDateTV.text} ${endTimeTV.text}"
        // Adding 59 seconds makes the chosen end minute inclusive, so an end of 10:15 becomes
        // 10:15:59.
        val endTime = StorageUtil.parseTime(fullEndTimeStr!!) + 59 * 1000
        // 开始时间大于结束时间的提示
        if (startTime > endTime) {
            AlertDialog.Builder(
                context, R.style.MyAlertStyle
            ).setTitle("提示").setMessage("开始时间不能大于结束时间, 请重新选择")
                .setPositiveButton("确定", null).show()
            return
        }
        // 文件名为空的提示
        if (fileNameET.text.toString().isEmpty()) {
            AlertDialog.Builder(
                context, R.style.MyAlertStyle
            ).setTitle("提示").setMessage("请输入文件名").setPositiveButton("确定") { dialog, which ->
                fileNameET.setText(recordOption.fileName)
            }.show()
            return
        }
        // The empty-name and duplicate-name alerts both reset the field to the model's default
        // name when confirmed.
        if (isFileNameExists(fileNameET.text.toString())) {
            AlertDialog.Builder(
                context, R.style.MyAlertStyle
            ).setTitle("提示").setMessage("文件名不能相同！！！")
                .setPositiveButton("确定") { dialog, which ->
                    fileNameET.setText(recordOption.fileName)
                }.show()
            return
        }

        // 保存文件名、开始时间、结束时间并回调
        SaveDataUserConfig.fileName = fileNameET.text.toString()
        SaveDataUserConfig.startTime = startTime
        SaveDataUserConfig.endTime = endTime
        SaveDataUserConfig.isStartSave = true
        callback()
        dismiss()
    }

    private fun updateEndTime(offsetTime: Long) {
        val s = "${startDateTV.text} ${startTimeTV.text}"
        val startTime = StorageUtil.parseTime(s)
        val endTime = startTime + offsetTime
        endDateTV.text = formatDate(endTime)
        endTimeTV.text = formatTime(endTime)
    }

    private fun showDatePicker(ctx: Context, theme: Int, view: TextView, cal: Calendar, id: Int) {
        val listener = DateSetListener(view)
        val datePickerDialog = DatePickerDialog(
            ctx,
            theme,
            listener,
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )
        val format = SimpleDateFormat("yyyy-MM-dd")
        // cal is reused only after the dialog has read its year, month and day, so the initial
        // selection is the shown date.
        cal.time = Date(recordOption.startTime)
        // Calendar.MONTH is zero-based, hence the +1. Rebuilding the date from its parts drops the
        // time of day, so minDate is the start of the model's start day.
        val date: Date? =
            format.parse("${cal.get(Calendar.YEAR)}-${cal.get(Calendar.MONTH) + 1}-${cal.get(Calendar.DAY_OF_MONTH)}")
        if (date != null) {
            datePickerDialog.datePicker.minDate = date.time
        }
        datePickerDialog.show()
    }


    private fun showTimePicker(ctx: Context, theme: Int, view: TextView, cal: Calendar, id: Int) {
        val minute = cal.get(Calendar.MINUTE)
        val listener = TimeSetListener(view)
        // The last argument selects 24-hour mode, which matches the HH:mm text the picker writes
        // back.
        val timePickerDialog = ClampedTimePickerDialog(
            ctx,
            theme,
            listener,
            cal.get(Calendar.HOUR_OF_DAY),
            minute,
            true
        )
        timePickerDialog.show()
    }

    /**
     * The match is exact and case-sensitive against each name returned by
     * StorageUtil.listDefaultFiles.
     */
    private fun isFileNameExists(fileName: String): Boolean {
        val fileNameList = mutableListOf<String>()
        val filesList = StorageUtil.listDefaultFiles()
        filesList.forEach {
            fileNameList.add(it.name)
        }
        if (fileNameList.contains(fileName)) {
            return true
        }
        return false
    }

    class DateSetListener(private val view: TextView) : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            // Fields are not zero-padded, so month index 2 and day 5 show as -3-5. The lenient
            // yyyy-MM-dd parse still reads this form back.
            this.view.text = "$year-${month + 1}-${dayOfMonth}"
        }
    }

    class TimeSetListener(private val view: TextView) : TimePickerDialog.OnTimeSetListener {
        override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
            // Minutes are not padded either, so 09:05 shows as 9:5.
            this.view.text = "$hourOfDay:${minute}"
        }
    }
}
