/*
 * Edits a named analyzer setting in a full-screen dialog. It shows the analyzer's current center
 * frequency and span, and tapping either one opens a ParameterInputDialog. Two spinners record
 * their selected text in static fields. On OK the selected frequency text (or, failing that, the
 * system text) becomes an integer code, which is posted to the static messageHandler; the handler
 * maps the code to an analyzer call and refreshes the spectrum view. The name, center, span,
 * system index and frequency text are then copied into a shared MarkerRecord, written to a file
 * named after the title, and the open frequency dialogs are dismissed. The views, selections and
 * handler are static, so every instance shares them and the most recently built dialog owns the
 * labels that update messages write into.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;
import app.ui.bottom.BottomFragment;
import app.ui.bottom.TopFragment;
import app.db.MarkerRecord;
import app.db.TraceType;
import app.instrument.util.UnitConverter;
import app.instrument.util.ChoiceIndexUtil;
import app.instrument.util.StorageUtils;
import app.detection.ResolutionBandwidth;
import app.radio.mode.PowerLevel;

/**
 * dialog of system mode, frequency settings
 * 频率模式设置
 */
public class FrequencySettingDialog extends Dialog {

    /**
     * Static so that messageHandler can write to them; each new dialog replaces them, and they
     * stay null until a dialog has been built.
     */
    public static TextView centerText, spanText;

    /**
     * Text of the chosen frequency item, for example "10Hz" or "5MHz". OK compares it with equals
     * and also stores it as the record's note, so it must be set before OK is pressed.
     */
    public static String selectedFrequency;
    /**
     * Text of the chosen system item. OK stores index 0 when it is "TDD" and 1 for anything else.
     */
    public static String selectedSystem;

    /**
     * Passed on to each ParameterInputDialog opened from the center or span label; this class
     * never sends to it itself.
     */
    public Handler callbackHandler;
    public String title;
    public EditText titleEdit;
    public Spinner frequencySpinner, systemSpinner;
    public Button okButton;

    public static String[] frequencyOptions;
    public static String[] systemOptions;

    /**
     * Codes read by messageHandler: -1 span update, 0 center update, 1 to 24 the RBW steps from 10
     * Hz up to 5 MHz, then 26 max hold and 27 clear write. No branch matches 25, so that code only
     * refreshes the view. The fields are not final, and handleMessage compares against their
     * values at dispatch time.
     */
    public static int MSG_CENTER_UPDATE = 0, MSG_SPAN_UPDATE = -1,
            MSG_RBW_10HZ = 1, MSG_RBW_20HZ = 2, MSG_RBW_30HZ = 3,
            MSG_RBW_50HZ = 4, MSG_RBW_100HZ = 5, MSG_RBW_200HZ = 6,
            MSG_RBW_300HZ = 7, MSG_RBW_500HZ = 8, MSG_RBW_1KHZ = 9,
            MSG_RBW_2KHZ = 10, MSG_RBW_3KHZ = 11, MSG_RBW_5KHZ = 12,
            MSG_RBW_10KHZ = 13, MSG_RBW_20KHZ = 14, MSG_RBW_30KHZ = 15,
            MSG_RBW_50KHZ = 16, MSG_RBW_100KHZ = 17, MSG_RBW_200KHZ = 18,
            MSG_RBW_300KHZ = 19, MSG_RBW_500KHZ = 20, MSG_RBW_1MHZ = 21,
            MSG_RBW_2MHZ = 22, MSG_RBW_3MHZ = 23, MSG_RBW_5MHZ = 24,
            MSG_RESERVED = 25, MSG_TRACE_MAX_HOLD = 26, MSG_TRACE_CLEAR_WRITE = 27;

    /**
     * One record reused by every OK press; its fields are overwritten each time before it is
     * written to the file.
     */
    public static MarkerRecord sharedSettings = new MarkerRecord();
    /**
     * Optional record to edit. When it is non-null, its values are loaded into the views and the
     * analyzer, and both spinners are preselected from it.
     */
    public MarkerRecord initialSettings = null;

    /**
     * Set true when a dialog is set up and again at the end of OK; only a back press sets it
     * false.
     */
    public static boolean dialogShowing = false;

    /**
     * The three fields must be assigned before setUpViews, because setUpViews reads title,
     * callbackHandler and initialSettings while it builds the views.
     */
    public FrequencySettingDialog(Context context, String title, Handler callbackHandler, MarkerRecord settings) {
        super(context, R.style.Dialog_Fullscreen);
        this.title = title;
        this.callbackHandler = callbackHandler;
        this.initialSettings = settings;
        setUpViews();
    }

    public static int getMsgRbw3MHz() {
        return MSG_RBW_3MHZ;
    }

    public static int getMsgRbw2MHz() {
        return MSG_RBW_2MHZ;
    }

    public static int getMsgRbw1MHz() {
        return MSG_RBW_1MHZ;
    }

    public static int getMsgRbw300KHz() {
        return MSG_RBW_300KHZ;
    }

    public static int getMsgRbw500KHz() {
        return MSG_RBW_500KHZ;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that initializes the class and handles one message at a time. Each message, matched or not,
     * ends with a spectrum refresh.
     */
    public static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Picks a unit from the center value, converts the value into that unit, and writes
            // "label, tab, value, unit" into the shared centerText.
            if (msg.what == getMsgCenterUpdate()) {
                String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                        MainActivity.getAnalyzer().getCenterFrequency());
                String formatValue = UnitConverter.fromBaseUnitString(
                        BottomFragment.mainActivity, MainActivity.getAnalyzer().getCenterFrequency(), unit);
                getCenterText().setText(
                        BottomFragment.mainActivity.getString(R.string.frequency_center)
                                + "\t" + formatValue + unit);
            } else if (msg.what == getMsgSpanUpdate()) {
                String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                        MainActivity.getAnalyzer().getSpan());
                String formatValue = UnitConverter.fromBaseUnitString(
                        BottomFragment.mainActivity, MainActivity.getAnalyzer().getSpan(), unit);
                getSpanText().setText(
                        BottomFragment.mainActivity.getString(R.string.frequency_span) + "\t"
                                + formatValue + unit);
                // After the label is written, the span is scaled by 1.1: 10 MHz becomes 11 MHz.
                // setUpViews and the span click listener multiply by 100/110, so 11 MHz shows
                // there as 10 MHz.
                MainActivity.getAnalyzer().setSpan(MainActivity.getAnalyzer().getSpan()*1.1);
            } else if (msg.what == getMsgRbw5MHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_5000000_HZ);
            } else if (msg.what == getMsgRbw3MHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_3000000_HZ);
            } else if (msg.what == getMsgRbw2MHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_2000000_HZ);
            } else if (msg.what == getMsgRbw1MHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_1000000_HZ);
            } else if (msg.what == getMsgRbw500KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_500000_HZ);
            } else if (msg.what == getMsgRbw300KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_300000_HZ);
            } else if (msg.what == getMsgRbw200KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_200000_HZ);
            } else if (msg.what == getMsgRbw100KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_100000_HZ);
            } else if (msg.what == getMsgRbw50KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_50000_HZ);
            } else if (msg.what == getMsgRbw30KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_30000_HZ);
            } else if (msg.what == getMsgRbw20KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_20000_HZ);
            } else if (msg.what == getMsgRbw10KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_10000_HZ);
            } else if (msg.what == getMsgRbw5KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_5000_HZ);
            } else if (msg.what == getMsgRbw3KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_3000_HZ);
            } else if (msg.what == getMsgRbw2KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_2000_HZ);
            } else if (msg.what == getMsgRbw1KHz()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_1000_HZ);
            } else if (msg.what == getMsgRbw500HZ()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_500_HZ);
            } else if (msg.what == getMsgRbw300HZ()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_300_HZ);
            } else if (msg.what == getMsgRbw200HZ()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_200_HZ);
            } else if (msg.what == getMsgRbw100HZ()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_100_HZ);
            } else if (msg.what == getMsgRbw50HZ()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_50_HZ);
            } else if (msg.what == getMsgRbw30HZ()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_30_HZ);
            } else if (msg.what == getMsgRbw20HZ()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_20_HZ);
            } else if (msg.what == getMsgRbw10HZ()) {
                MainActivity.getAnalyzer().setRbw(ResolutionBandwidth.RBW_10_HZ);
            } else if (msg.what == getMsgTraceMaxHold()) {
                // Max hold also sets the trace type on spectrumView directly. The analyzer's type
                // is found by looking up the index of the Trace A option with this type string,
                // which must be a valid position in TraceType.values().
                MainActivity.spectrumView.traceType = TraceType.TRACE_TYPE_MAX_HOLD;
                int traceIndex = ChoiceIndexUtil.findIndex(
                        MainActivity.getInstance(),
                        MainActivity.getInstance().getString(R.string.TraceA),
                        MainActivity.getInstance().getString(
                                R.string.TRACE_TYPE_MAX_HOLD));
                TraceType trace = TraceType.values()[traceIndex];
                MainActivity.getAnalyzer().setTraceType(trace);
            } else if (msg.what == getMsgTraceClearWrite()) {
                // Clear write uses the same lookup with the clear-write string but leaves
                // spectrumView.traceType unchanged.
                int traceIndex = ChoiceIndexUtil.findIndex(
                        MainActivity.getInstance(),
                        MainActivity.getInstance().getString(R.string.TraceA),
                        MainActivity.getInstance().getString(
                                R.string.TRACE_TYPE_CLEAR_WRITE));
                TraceType trace = TraceType.values()[traceIndex];
                MainActivity.getAnalyzer().setTraceType(trace);
            }
            MainActivity.spectrumView.refresh();
        }
    };

    /**
     * Final because the constructor calls it. The steps run in order: inflate and bind views,
     * apply initialSettings, format both displays, attach the click listeners, fill the spinners,
     * and finally preselect the spinner items.
     */
    public final void setUpViews() {
        dialogShowing = true;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.broad_frequency_lan3, null);
        super.setContentView(view);
        titleEdit = (EditText) findViewById(R.id.frequency_title3);
        centerText = (TextView) findViewById(R.id.frequency_center3);
        spanText = (TextView) findViewById(R.id.frequency_width3);
        titleEdit.setText(title);

        frequencySpinner = (Spinner) findViewById(R.id.spinner2);
        systemSpinner = (Spinner) findViewById(R.id.spinner_system);

        // A record overrides the title, sets selectedFrequency from its note, and pushes its
        // frequency and amplitude to the analyzer as center and span. This has to happen before
        // the displays below are formatted, because they read the analyzer.
        if (initialSettings != null) {
            titleEdit.setText(initialSettings.getName());
            centerText.setText(BottomFragment.mainActivity
                    .getString(R.string.frequency_center)
                    + initialSettings.getFrequency());
            spanText.setText(BottomFragment.mainActivity.getString(R.string.frequency_span)
                    + initialSettings.getAmplitude());
            selectedFrequency = initialSettings.getNote();
            MainActivity.getAnalyzer().setCenterFrequency(initialSettings.getFrequency());
            MainActivity.getAnalyzer().setSpan(initialSettings.getAmplitude());
        }

        String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                MainActivity.getAnalyzer().getSpan());

        // The unit is chosen from the full span, but the value is divided by 1.1 before
        // conversion. It is then parsed as a double, which throws NumberFormatException if the
        // text is not numeric, and formatted to two decimals. Example: a span of 22,000,000
        // becomes 20,000,000 in the unit chosen for 22,000,000.
        String formatValue = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity,
                MainActivity.getAnalyzer().getSpan()*100/110, unit);

        formatValue = UnitConverter
                .formatDecimal(Double.parseDouble(formatValue), "#0.00");

        MainActivity.spectrumView.showValue(spanText,
                BottomFragment.mainActivity.getString(R.string.frequency_span), formatValue, unit);

        unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                MainActivity.getAnalyzer().getCenterFrequency());

        // The center is shown without scaling or the two-decimal reformat.
        formatValue = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity,
                MainActivity.getAnalyzer().getCenterFrequency(), unit);

        MainActivity.spectrumView.showValue(centerText, BottomFragment.mainActivity.getString(R.string.frequency_center),
                formatValue, unit);

        centerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live analyzer center rather than the label text, so the editor starts
                // from the current value even if the label is stale.
                String value = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity,
                        MainActivity.getAnalyzer().getCenterFrequency(),
                        UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, MainActivity.getAnalyzer().getCenterFrequency()));
                String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity, MainActivity.getAnalyzer().getCenterFrequency());
                new ParameterInputDialog(BottomFragment.mainActivity, callbackHandler,
                        BottomFragment.mainActivity.getString(R.string.CenterFrequency),
                        Double.valueOf(value), unit,
                        MainActivity.getAnalyzer()).show();
            }
        });

        spanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same 100/110 scaling as the span display, so the editor starts from the
                // value the user sees.
                String value = UnitConverter.fromBaseUnitString(BottomFragment.mainActivity,
                        MainActivity.getAnalyzer().getSpan()*100/110,
                        UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                        MainActivity.getAnalyzer().getSpan()));
                String unit = UnitConverter.getFrequencyUnit(BottomFragment.mainActivity,
                        MainActivity.getAnalyzer().getSpan());
                new ParameterInputDialog(BottomFragment.mainActivity, callbackHandler,
                        BottomFragment.mainActivity.getString(R.string.frequency_span),
                        Double.valueOf(value),
                        unit,
                        MainActivity.getAnalyzer()).show();

            }
        });
        okButton = (Button) findViewById(R.id.frequency3_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.settingsApplied = true;
                // At most one message is sent: the first frequency string that matches wins, and
                // the system strings are tested only when none of the 24 frequency strings match.
                // sendMessage queues the message, so the analyzer change happens after this
                // listener returns.
                Message msg = new Message();

                if (selectedFrequency.equals("10Hz")) {
                    msg.what = getMsgRbw10HZ();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("20Hz")) {
                    msg.what = getMsgRbw20HZ();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("30Hz")) {
                    msg.what = getMsgRbw30HZ();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("50Hz")) {
                    msg.what = getMsgRbw50HZ();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("100Hz")) {
                    msg.what = getMsgRbw100HZ();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("200Hz")) {
                    msg.what = getMsgRbw200HZ();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("300Hz")) {
                    msg.what = getMsgRbw300HZ();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("500Hz")) {
                    msg.what = getMsgRbw500HZ();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("1KHz")) {
                    msg.what = getMsgRbw1KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("2KHz")) {
                    msg.what = getMsgRbw2KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("3KHz")) {
                    msg.what = getMsgRbw3KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("5KHz")) {
                    msg.what = getMsgRbw5KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("10KHz")) {
                    msg.what = getMsgRbw10KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("20KHz")) {
                    msg.what = getMsgRbw20KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("30KHz")) {
                    msg.what = getMsgRbw30KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("50KHz")) {
                    msg.what = getMsgRbw50KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("100KHz")) {
                    msg.what = getMsgRbw100KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("200KHz")) {
                    msg.what = getMsgRbw200KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("300KHz")) {
                    msg.what = getMsgRbw300KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("500KHz")) {
                    msg.what = getMsgRbw500KHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("1MHz")) {
                    msg.what = getMsgRbw1MHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("2MHz")) {
                    msg.what = getMsgRbw2MHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("3MHz")) {
                    msg.what = getMsgRbw3MHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedFrequency.equals("5MHz")) {
                    msg.what = getMsgRbw5MHz();
                    messageHandler.sendMessage(msg);
                } else if (selectedSystem.equals("TDD")) {
                    msg.what = getMsgTraceMaxHold();
                    messageHandler.sendMessage(msg);
                } else if (selectedSystem.equals("FDD")) {
                    msg.what = getMsgTraceClearWrite();
                    messageHandler.sendMessage(msg);
                    Log.d("20170810", selectedSystem);
                }

                // The title text is used as the record name, the setting name and the file name
                // (name plus ".txt").
                String name = titleEdit.getText().toString();

                sharedSettings.setName(name);
                sharedSettings.setFrequency(MainActivity.getAnalyzer().getCenterFrequency());
                sharedSettings.setAmplitude(MainActivity.getAnalyzer().getSpan());
                // The index is 0 for "TDD" and 1 otherwise; preselection reads it back the same
                // way, with any index above 0 meaning "FDD".
                if (selectedSystem.equals("TDD")) {
                    sharedSettings.setIndex(0);
                } else {
                    sharedSettings.setIndex(1);
                }
                // The frequency text is kept so that a reload can reselect the spinner item by
                // matching its text.
                sharedSettings.setNote(selectedFrequency);

                StorageUtils.writeLocationFile(sharedSettings,
                        StorageUtils.userSettingDirectory, name + ".txt");

                MainActivity.getAnalyzer().setSpan(MainActivity.getAnalyzer().getSpan());
                MainActivity.setSettingName(name);
                MainActivity.setCustomSetting(true);

                // Every saved setting leaves the analyzer at a LOW power level with a zero level
                // offset.
                MainActivity.getAnalyzer().setPowerLevel(PowerLevel.LOW);
                MainActivity.getAnalyzer().setLevelOffset(0d);

                // Closes this dialog, then the fragment-held frequency dialogs if they exist.
                FrequencySettingDialog.this.dismiss();

                if (BottomFragment.frequencyCheckDialog != null) {
                    BottomFragment.frequencyCheckDialog.dismiss();
                }
                if (TopFragment.frequencyDialog != null) {
                    TopFragment.frequencyDialog.dismiss();
                }
                FrequencySettingDialog.dialogShowing = true;
            }
        });

        // The frequency listener only records the item text; nothing is sent to the analyzer until
        // OK.
        frequencyOptions = BottomFragment.mainActivity.getResources().getStringArray(
                R.array.spinner_name);
        ArrayAdapter<String> frequencyAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.adapter_mytopactionbar_spinner, frequencyOptions);
        frequencyAdapter.setDropDownViewResource(R.layout.adapter_mytopactionbar_spinner_item);
        frequencySpinner.setAdapter(frequencyAdapter);
        frequencySpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView,
                                               int position, long id) {
                        selectedFrequency = parent.getItemAtPosition(position)
                                .toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Unlike the frequency spinner, a system selection sends a trace message at once: "TDD"
        // gives max hold, any other text gives clear write.
        systemOptions = BottomFragment.mainActivity.getResources().getStringArray(
                R.array.spinner_system_name);
        ArrayAdapter<String> systemAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.adapter_mytopactionbar_spinner, systemOptions);
        systemAdapter.setDropDownViewResource(R.layout.adapter_mytopactionbar_spinner_item);
        systemSpinner.setAdapter(systemAdapter);
        systemSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView,
                                               int position, long id) {
                        selectedSystem = parent.getItemAtPosition(position)
                                .toString();
                        Message msg = new Message();
                        if (selectedSystem.equals("TDD")) {
                            msg.what = getMsgTraceMaxHold();
                            messageHandler.sendMessage(msg);
                        } else {
                            msg.what = getMsgTraceClearWrite();
                            messageHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        // Preselection runs after the listeners are attached, so a selection change made here is
        // reported to them and updates selectedFrequency or sends the trace message.
        if (initialSettings != null) {
            selectSpinnerItem(frequencySpinner, initialSettings.getNote());
            if (initialSettings.getIndex() > 0) {
                selectSpinnerItem(systemSpinner, "FDD");
            } else {
                selectSpinnerItem(systemSpinner, "TDD");
            }
        }
    }

    /**
     * Lets other code refresh the center label after changing the analyzer; the label is written
     * only when the queued message is handled.
     */
    public static void sendCenterUpdateMessage() {
        Message msg = new Message();
        msg.what = MSG_CENTER_UPDATE;
        messageHandler.sendMessage(msg);
    }

    /**
     * Besides refreshing the label, handling this message scales the analyzer span by 1.1.
     */
    public static void sendSpanUpdateMessage() {
        Message msg = new Message();
        msg.what = MSG_SPAN_UPDATE;
        messageHandler.sendMessage(msg);
    }

    /**
     * Scans the adapter linearly, comparing each item's toString with item exactly, and selects
     * the first match with animation. With no match the selection is left as it was; a null item
     * throws, because equals is called on it.
     */
    public static void selectSpinnerItem(Spinner spinner, String item) {
        SpinnerAdapter adapter = spinner.getAdapter();
        int n = adapter.getCount();
        for (int i = 0; i < n; i++) {
            String itemText = adapter.getItem(i).toString();
            if (item.equals(itemText)) {
                spinner.setSelection(i, true);
                break;
            }
        }
    }

    public static int getMsgCenterUpdate() {
        return MSG_CENTER_UPDATE;
    }

    public static TextView getCenterText() {
        return centerText;
    }

    public static int getMsgRbw200KHz() {
        return MSG_RBW_200KHZ;
    }

    public static int getMsgRbw100KHz() {
        return MSG_RBW_100KHZ;
    }

    public static int getMsgRbw50KHz() {
        return MSG_RBW_50KHZ;
    }

    public static int getMsgRbw30KHz() {
        return MSG_RBW_30KHZ;
    }

    public static int getMsgRbw20KHz() {
        return MSG_RBW_20KHZ;
    }

    public static int getMsgRbw10KHz() {
        return MSG_RBW_10KHZ;
    }

    public static int getMsgRbw5KHz() {
        return MSG_RBW_5KHZ;
    }

    public static int getMsgRbw3KHz() {
        return MSG_RBW_3KHZ;
    }

    public static int getMsgRbw2KHz() {
        return MSG_RBW_2KHZ;
    }

    public static int getMsgRbw1KHz() {
        return MSG_RBW_1KHZ;
    }

    public static int getMsgSpanUpdate() {
        return MSG_SPAN_UPDATE;
    }

    public static int getMsgRbw500HZ() {
        return MSG_RBW_500HZ;
    }

    public static int getMsgRbw300HZ() {
        return MSG_RBW_300HZ;
    }

    public static int getMsgRbw200HZ() {
        return MSG_RBW_200HZ;
    }

    public static int getMsgRbw100HZ() {
        return MSG_RBW_100HZ;
    }

    public static int getMsgRbw50HZ() {
        return MSG_RBW_50HZ;
    }

    public static int getMsgRbw30HZ() {
        return MSG_RBW_30HZ;
    }

    public static int getMsgRbw20HZ() {
        return MSG_RBW_20HZ;
    }

    public static int getMsgRbw10HZ() {
        return MSG_RBW_10HZ;
    }

    public static int getMsgTraceMaxHold() {
        return MSG_TRACE_MAX_HOLD;
    }

    public static int getMsgTraceClearWrite() {
        return MSG_TRACE_CLEAR_WRITE;
    }

    public static TextView getSpanText() {
        return spanText;
    }

    public static int getMsgRbw5MHz() {
        return MSG_RBW_5MHZ;
    }

    @Override
    public void onBackPressed() {
        // Clears the flag before the default back handling closes the dialog.
        dialogShowing = false;
        super.onBackPressed();
    }

}
