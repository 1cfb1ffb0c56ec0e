/*
 * Lets the user pick a recording window (start date and time, end date and time) and a file name,
 * then stores them in SaveDataUserConfig with startSave set to true before calling callback and
 * closing. The four text views are the working state: initial values come from
 * RecordDataOptionModel, the pickers and preset radio buttons write into them, and the confirm
 * button parses them back into milliseconds through FileUtil.getTimeLong. Separately, a coroutine
 * reads the free storage size on the IO dispatcher and shows it on the main thread. That coroutine
 * is cancelled in onStop and relaunched in onStart.
 */
package com.cysarex.edu.instrument.datatemplate.savedata

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.datatemplate.savedata.model.RecordDataOptionModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveDataUserConfig
import com.cysarex.edu.instrument.datatemplate.savedata.utils.FileUtil
import com.cysarex.edu.instrument.datatemplate.savedata.utils.SdcardUtil
import com.cysarex.edu.instrument.datatemplate.view.RangeTimePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设置日期和时间弹窗
 */
class SettingDateTimeDialog(
    context: Context,
    val callback: () -> Unit
) : Dialog(context, com.calnolor.commonibrary.R.style.Theme_MaterialComponents_Dialog) {

    /**
     * These four views hold the dates as "yyyy-MM-dd" and the times as "HH:mm". Values set by a
     * picker are not zero padded, e.g. hour 9 minute 5 is shown as "9:5".
     */
    private lateinit var startDateTV: TextView
    private lateinit var startTimeTV: TextView
    private lateinit var endDateTV: TextView
    private lateinit var endTimeTV: TextView
    private lateinit var sdcardSizeTV: TextView
    private lateinit var fileNameET: EditText
    /**
     * Supplies the default file name and the start and end times. Its startTime is also the lower
     * bound for the start time and for the picker's minimum date.
     */
    private val model = RecordDataOptionModel()

    /**
     * sizeJob keeps the latest launch so that onStop can cancel that job alone.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private var sizeJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_record_data)
        initUI()
        // This runs after initUI because the coroutine writes to sdcardSizeTV, which initUI looks
        // up.
        getSdcardValidSize()
    }

    override fun onStart() {
        super.onStart()
        // The size is only queried again when the previous job was cancelled by onStop. A job that
        // finished normally is not cancelled, so it is not launched again.
        if (sizeJob?.isCancelled == true) getSdcardValidSize()
    }

    override fun onStop() {
        sizeJob?.cancel()
        super.onStop()
    }

    private fun initUI() {
        fileNameET = findViewById(R.id.et_file_name)
        fileNameET.setText(model.fileName)
        fileNameET.clearFocus()
        sdcardSizeTV = findViewById(R.id.tv_sdcard_valid_size)
        startDateTV = findViewById(R.id.tv_start_date)
        startDateTV.text = getDateStr(model.startTime)
        startDateTV.setOnClickListener {
            val timeTV = startDateTV.text.toString()
            // The shown date is parsed back so the picker opens on it. If the parse yields null,
            // getDateLong returns 0, which is the epoch.
            val time = getDateLong(timeTV)
            val calendar = Calendar.getInstance()
            calendar.time = Date(time)
            showDatePickerDialog(context, AlertDialog.THEME_HOLO_DARK, startDateTV, calendar, 0)
        }

        startTimeTV = findViewById(R.id.tv_start_time)
        startTimeTV.text = getTimeStr(model.startTime)
        startTimeTV.setOnClickListener {
            val timeTV = startTimeTV.text.toString()
            // Only "HH:mm" is parsed, so the Date falls on the epoch day. Only its hour and minute
            // are read by the picker.
            val time = getTimeLong(timeTV)
            val calendar = Calendar.getInstance()
            calendar.time = Date(time)
            showTimePickerDialog(context, AlertDialog.THEME_HOLO_DARK, startTimeTV, calendar, 0)
        }
        endDateTV = findViewById(R.id.tv_end_date)
        endDateTV.text = getDateStr(model.endTime)
        endDateTV.setOnClickListener {
            val timeTV = endDateTV.text.toString()
            val time = getDateLong(timeTV)
            val calendar = Calendar.getInstance()
            calendar.time = Date(time)
            showDatePickerDialog(context, AlertDialog.THEME_HOLO_DARK, endDateTV, calendar, 1)
        }
        endTimeTV = findViewById(R.id.tv_end_time)
        endTimeTV.text = getTimeStr(model.endTime)
        endTimeTV.setOnClickListener {
            val timeTV = endTimeTV.text.toString()
            val time = getTimeLong(timeTV)
            val calendar = Calendar.getInstance()
            calendar.time = Date(time)
            showTimePickerDialog(context, AlertDialog.THEME_HOLO_DARK, endTimeTV, calendar, 1)
        }
        val radioGroup = findViewById<RadioGroup>(R.id.rg)
        radioGroup.setOnCheckedChangeListener { group, checkId ->
            val radio = group.findViewById<RadioButton>(checkId)
            // The presets are converted to milliseconds, e.g. 6 h = 21,600,000 and 24 h =
            // 86,400,000, which still fits in Int. Any other id gives -1, and the end time is then
            // left unchanged.
            val millis: Long = when (radio.id) {
                R.id.rb_6 -> 1000 * 60 * 60 * 6
                R.id.rb_12 -> 1000 * 60 * 60 * 12
                R.id.rb_24 -> 1000 * 60 * 60 * 24
                else -> {
                    -1L
                }
            }
            if (millis != -1L) {
                changeEndDateAndTime(millis.toLong())
            }
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btn_ensure).setOnClickListener {
            // Date and time texts are joined with a space and parsed as one value. A start earlier
            // than model.startTime is raised to model.startTime.
            val startTimeLong =
                FileUtil.getTimeLong("${startDateTV.text} ${startTimeTV.text}")
            val startTime = if (startTimeLong < model.startTime) {
                model.startTime
            } else startTimeLong

            var endTimeLong =
                FileUtil.getTimeLong("${endDateTV.text} ${endTimeTV.text}")
            endTimeLong += 59 * 1000 // 结束时间延后59秒，覆盖所选的那一分钟

            // The check uses the extended end, so a start and end in the same minute pass, e.g.
            // start 10:30 against end 10:30:59.
            if (startTime > endTimeLong) {
                AlertDialog.Builder(context, R.style.MyAlertStyle)
                    .setTitle("提示")
                    .setMessage("开始时间不能大于结束时间, 请重新选择")
                    .setPositiveButton("确定", null)
                    .show()
            } else {
                // An empty name shows an alert, and pressing its button restores the model's
                // default name.
                if (fileNameET.text.toString().isEmpty()) {
                    AlertDialog.Builder(context, R.style.MyAlertStyle)
                        .setTitle("提示")
                        .setMessage("请输入文件名")
                        .setPositiveButton("确定") { _, _ ->
                            fileNameET.setText(model.fileName)
                        }
                        .show()
                } else {
                    // A true result here means a file with exactly this name already exists, so
                    // the save is refused.
                    if (isValidFileName(fileNameET.text.toString())) {
                        AlertDialog.Builder(context, R.style.MyAlertStyle)
                            .setTitle("提示")
                            .setMessage("文件名不能相同！！！")
                            .setPositiveButton("确定") { _, _ ->
                                fileNameET.setText(model.fileName)
                            }
                            .show()
                    } else {
                        // All four fields are written before callback runs, so the callback sees
                        // the new values. dismiss happens after the callback.
                        SaveDataUserConfig.also {
                            it.fileName = fileNameET.text.toString()
                            it.startTime = startTime
                            it.endTime = endTimeLong
                            it.startSave = true
                        }
                        callback()
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Returns true when any file from FileUtil.getAllFiles has a name equal to newFileName. The
     * comparison is exact and case sensitive.
     */
    private fun isValidFileName(newFileName: String): Boolean {
        val allFiles = FileUtil.getAllFiles()
        return allFiles.map { it.name }.contains(newFileName)
    }

    /**
     * 获取sd卡可用空间大小
     */
    private fun getSdcardValidSize() {
        // Reading the size runs on IO. Updating the view and showing the alert switch to Main.
        sizeJob = scope.launch {
            val validSize = SdcardUtil().getAvailableSize()
            val szieStr = SdcardUtil.transSizeStr(validSize)
            withContext(Dispatchers.Main) {
                sdcardSizeTV.text = context.getString(R.string.valid_sdcard, szieStr)
                // The threshold is 1024³ × 2L = 2,147,483,648. The first product fits in Int, and
                // the final 2L makes the result a Long.
                if (validSize < 1024 * 1024 * 1024 * 2L) {
                    AlertDialog.Builder(context, R.style.MyAlertStyle)
                        .setTitle(R.string.tips_tittle)
                        .setMessage("剩余空间只有 $szieStr,请清理")
                        .setPositiveButton("知道了", null)
                        .show()
                }
            }
        }
    }

    /**
     * The end is always the currently shown start plus the interval, e.g. start 08:00 plus 12 h
     * gives 20:00 the same day, and 24 h gives the same time the next day.
     */
    private fun changeEndDateAndTime(interval: Long) {
        val startTime = FileUtil.getTimeLong("${startDateTV.text} ${startTimeTV.text}")
        val endTime = startTime + interval
        endDateTV.text = getDateStr(endTime)
        endTimeTV.text = getTimeStr(endTime)
    }

    /**
     * The picker's initial year, month and day are read from calendar before calendar is
     * overwritten below. Reversing that order would open the picker on the model's start date.
     */
    private fun showDatePickerDialog(
        context: Context,
        theme: Int,
        tv: TextView,
        calendar: Calendar,
        sign: Int
    ) {
        val datePickerDialog = DatePickerDialog(
            context,
            theme,
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                val timeString = "$year-${month + 1}-$dayOfMonth"
                // The picker's month is zero based, hence the +1. Day and month are not zero
                // padded.
                tv.text = timeString
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // 最小可选日期为记录的开始日期
        calendar.time = Date(model.startTime)
        // Formatting only the date fields and parsing them back yields midnight of the start day.
        // A start at 14:20 therefore still leaves that whole day selectable.
        val date = sdf.parse("${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}")
        date?.let { datePickerDialog.datePicker.minDate = it.time }
        datePickerDialog.show()
    }

    private fun showTimePickerDialog(
        context: Context,
        theme: Int,
        tv: TextView,
        calendar: Calendar,
        sign: Int
    ) {
        // The same arguments are passed as to TimePickerDialog. The selected hour and minute
        // replace the text of tv.
        val timeDialog = RangeTimePickerDialog(
            context,
            theme,
            TimePickerDialog.OnTimeSetListener { p0, hour, minute ->
                val timeString = "$hour:$minute"
                // The text is written unpadded, e.g. 9 and 5 become "9:5".
                tv.text = timeString
            },
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            true
        )
        timeDialog.show()
    }

    /**
     * This and the helpers below create a new SimpleDateFormat on each call and use the default
     * time zone, so format and parse agree with each other.
     */
    private fun getDateStr(time: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(Date(time))
    }

    private fun getDateLong(dateStr: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date = sdf.parse(dateStr)
        // When the parse yields null, 0 is returned, so callers fall back to the epoch.
        return date?.time ?: 0L
    }

    private fun getTimeStr(time: Long): String {
        val sdf = SimpleDateFormat("HH:mm")
        return sdf.format(Date(time))
    }

    private fun getTimeLong(timeStr: String): Long {
        val sdf = SimpleDateFormat("HH:mm")
        val date = sdf.parse(timeStr)
        return date?.time ?: 0L
    }

    /**
     * Formats the time as "HH:mm" and splits it at the colon, e.g. "09:05" gives Pair(9, 5). The
     * result is null unless there are exactly two parts.
     */
    private fun getHourAndMinute(time: Long): Pair<Int, Int>? {
        val timeStr = getTimeStr(time)
        val arr = timeStr.split(":")
        if (arr.size != 2) return null
        val hourStr = arr[0]
        val minStr = arr[1]
        return Pair(hourStr.toInt(), minStr.toInt())
    }
}
