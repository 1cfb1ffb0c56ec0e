/*
 * Shows a full-screen dialog for choosing an LTE channel bandwidth and applies matching analyzer
 * settings to the current spectrum. init inflates the layout, fills the center-frequency text from
 * MainActivity.getCurrentSpectrum(), and loads the spinner from the spinnername string array. Each
 * spinner selection is stored in the static str. Tapping the center frequency opens a
 * ParameterInputDialog, and isInit later posts to handler2 so the shared static frequencyCenter
 * view shows the new value. The OK button maps str to an RBW, a channel-power bandwidth and a
 * span, resets sensitivity and reference level, then closes this dialog and any open parent
 * dialogs.
 */
package com.cysarex.edu.instrument.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.calnolor.spectrumer.RBWEnum;

public class FrequencyLteDialog extends Dialog {
    /**
     * The views are static so handler2 and isInit can reach them without an instance; each init
     * overwrites them, so they point at the most recently built dialog.
     */
    private static TextView frequencyTitle;//标题
    private static TextView frequencyCenter;//中心频率
    private static TextView frequencyWidth;// 频率跨度


    /**
     * Never assigned, so it holds the int default 0; handler2 treats message what 0 as a
     * center-frequency refresh, which keeps it apart from the RBW codes 1 to 5 below.
     */
    private static int reSetCenter;
    /**
     * Message codes for handler2; each one picks an RBW and a span, but not a channel-power
     * bandwidth.
     */
    private static int RBW_200000_HZ = 1;
    private static int RBW_100000_HZ = 2;
    private static int RBW_50000_HZ = 3;
    private static int RBW_30000_HZ = 4;
    private static int RBW_14000_HZ = 5;


    /**
     * Set true by init and cleared only by onBackPressed and the OK button in this class.
     */
    public static boolean isOpen = false;//设置对话框是否在使用
    private String title;

    Spinner mSpinner;
    /**
     * Label of the last spinner selection, written by onItemSelected and read by the OK handler;
     * being static, it carries over between dialog instances.
     */
    public static String str;
    public static String[] mItems;
    Button button ;//窗口的确认键

    /**
     * Keeps the handler so the center-frequency editor opened from this dialog receives it.
     */
    public FrequencyLteDialog(Context context, String title, Handler handler) {
        super(context, R.style.Dialog_Fullscreen);
        this.title = title;
        this.handler = handler;
        init();
    }

    /**
     * Leaves handler at its default null, and that value is what the center-frequency editor
     * receives.
     */
    public FrequencyLteDialog(Context context, int theme, String title) {
        super(context, theme);
        this.title = title;
        init();
    }

    //初始化方法
    private void init() {
        // Set on every build; onBackPressed and OK clear it.
        isOpen = true;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.broad_frequency_lan2, null);
        super.setContentView(view);
       frequencyTitle = (TextView) findViewById(R.id.frequency_title2);
        frequencyCenter = (TextView) findViewById(R.id.frequency_center2);
        frequencyWidth = (TextView) findViewById(R.id.frequency_width);
        frequencyTitle.setText(title);

        mSpinner = (Spinner) findViewById(R.id.spinner1);

        // The unit is chosen from the center frequency first and then reused to format the number,
        // so the value and unit in the label agree.
        String frequencyUnit = CommonUtil.getUnit(BottomFragment.main,MainActivity.getCurrentSpectrum().getCenterFrequency());
        String centerFrequency = CommonUtil.matchFrequencyWithUnit(BottomFragment.main, MainActivity.getCurrentSpectrum().getCenterFrequency(), frequencyUnit);
        MainActivity.bottomFragment.setEditText(frequencyCenter, BottomFragment.main.getString(R.string.frequency_center), centerFrequency,frequencyUnit);

        frequencyCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the spectrum again at click time instead of reusing init's strings, so the
                // editor starts from the current center; Double.valueOf turns the formatted number
                // back into the editor's starting value.
                String centerFrequency = CommonUtil.matchFrequencyWithUnit(BottomFragment.main, MainActivity.getCurrentSpectrum().getCenterFrequency(), CommonUtil.getUnit(BottomFragment.main, MainActivity.getCurrentSpectrum().getCenterFrequency()));
                String frequencyUnit = CommonUtil.getUnit(BottomFragment.main, MainActivity.getCurrentSpectrum().getCenterFrequency());
              ParameterInputDialog util = new ParameterInputDialog(BottomFragment.main, handler, BottomFragment.main.getString(R.string.CenterFrequency), Double.valueOf(centerFrequency), frequencyUnit, MainActivity.getCurrentSpectrum());
                util.show();
            }
        });
        button = (Button) findViewById(R.id.frequency2_ok);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // Each bandwidth sets the RBW, the channel-power bandwidth and a span of 1.1 times
                // that bandwidth. For example, 5MHz gives 5e6 and a span of 5.5e6 Hz. Labels must
                // match the spinner strings exactly, and any other label falls back to the 20MHz
                // settings.
                if (str.equals("20MHz")) {
                    //分辨率带宽
                    MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_200000_HZ);
                    //通道带宽
                    BottomFragment.setChannelPowerBandWidth(20e+6);
                    //默认频率跨度
                    MainActivity.getCurrentSpectrum().setSpan(22e+6);
                } else if (str.equals("10MHz")) {
                    //分辨率带宽
                    MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_100000_HZ);
                    //通道带宽
                    BottomFragment.setChannelPowerBandWidth(10e+6);
                    //默认频率跨度
                    MainActivity.getCurrentSpectrum().setSpan(11e+6);
                } else if (str.equals("5MHz")) {
                    //分辨率带宽
                    MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_50000_HZ);
                    //通道带宽
                    BottomFragment.setChannelPowerBandWidth(5e+6);
                    //默认频率跨度
                    MainActivity.getCurrentSpectrum().setSpan(5.5e+6);
                } else if (str.equals("3MHz")) {
                    //分辨率带宽
                    MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_30000_HZ);
                    //通道带宽
                    BottomFragment.setChannelPowerBandWidth(3e+6);
                    //默认频率跨度
                    MainActivity.getCurrentSpectrum().setSpan(3.3e+6);
                } else if (str.equals("1.4MHz")) {
                    //分辨率带宽
                    MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_10000_HZ);
                    //通道带宽
                    BottomFragment.setChannelPowerBandWidth(1.4e+6);
                    //默认频率跨度
                    MainActivity.getCurrentSpectrum().setSpan(1.54e+6);
                }else {
                    //分辨率带宽
                    MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_200000_HZ);
                    //通道带宽
                    BottomFragment.setChannelPowerBandWidth(20e+6);
                    //默认频率跨度
                    MainActivity.getCurrentSpectrum().setSpan(22e+6);
                }
                // Runs after the new span and bandwidth are set, and passes this dialog's title on
                // to the main screen.
                MainActivity.showFrequency_check(true);
                MainActivity.setBTandTB(title);

                // Every bandwidth choice, including the fallback, also resets sensitivity to LOW
                // and the reference level to 0.
                MainActivity.getCurrentSpectrum().setSensitivity(Sensitivity.LOW);
                MainActivity.getCurrentSpectrum().setRefLevel(0);
                // Cleared before dismiss, so isOpen already reads false while the dialog closes.
                isOpen = false;
                FrequencyLteDialog.this.dismiss();


                // Parent dialogs are closed only when they exist, so the OK path returns straight
                // to the main screen.
                if (BottomFragment.systemSettingDialog != null) {
                    BottomFragment.systemSettingDialog.dismiss();
                }
                if (TopFragment.dialog2 != null) {
                    TopFragment.dialog2.dismiss();
                }
            }
        });

        // The spinner's labels come from this array, so its entries decide which OK branch runs.
        mItems = BottomFragment.main.getResources().getStringArray(R.array.spinnername);
//创建ArrayAdapter对象
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.my_spinner, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                               @Override
                                               public void onItemSelected(AdapterView<?> parent, View view, int positon, long id) {
                                                   // Only records the label; nothing is applied to the
                                                   // spectrum until OK is tapped.
                                                   str = parent.getItemAtPosition(positon).toString();
                                               }

                                               @Override
                                               public void onNothingSelected(AdapterView<?> parent) {

                                               }
                                           }

        );
    }

    @Override
    public void onBackPressed() {
        // Clears the flag before the default back handling closes the dialog.
        isOpen = false;
        super.onBackPressed();

    }

    /**
     * Selects, with animation, the first adapter item whose toString equals value. If nothing
     * matches, or the adapter is empty, the selection stays as it was.
     */
    public static void SpinnerTest(Spinner spinner, String value) {
        // 取得SpinnerAdapter
        SpinnerAdapter apsAdapter = spinner.getAdapter();
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(apsAdapter.getItem(i).toString())) {
                spinner.setSelection(i, true);// 选中匹配项
                break;
            }
        }
    }

    /**
     * 刷新中心频率显示，或按消息设置分辨率带宽和频率跨度
     */
    static Handler handler2 = new Handler() {
        // Message what 0 rebuilds the center label from the spectrum. Codes 1 to 4 set the RBW and
        // a span of 1.1 times the bandwidth. Code 5 selects RBWEnum.RBW_10000_HZ with a span of
        // 1.54e6 Hz. Any other code does nothing.
        public void handleMessage(android.os.Message msg) {
            // 刷新中心频率
            if (msg.what == reSetCenter) {
                String frequencyUnit = CommonUtil.getUnit(BottomFragment.main, MainActivity.getCurrentSpectrum().getCenterFrequency());
                String centerFrequency = CommonUtil.matchFrequencyWithUnit(BottomFragment.main, MainActivity.getCurrentSpectrum().getCenterFrequency(), frequencyUnit);
                // Writes into the static frequencyCenter of the last built dialog, joining the
                // label, a tab, the value and the unit.
                frequencyCenter.setText(BottomFragment.main.getString(R.string.frequency_center) + "\t" + centerFrequency + frequencyUnit);
            } else if (msg.what == RBW_200000_HZ) {
                //分辨率带宽
                MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_200000_HZ);
                //默认频率跨度
                MainActivity.getCurrentSpectrum().setSpan(22e+6);
            } else if (msg.what == RBW_100000_HZ) {
                //分辨率带宽
                MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_100000_HZ);
                //默认频率跨度
                MainActivity.getCurrentSpectrum().setSpan(11e+6);
            } else if (msg.what == RBW_50000_HZ) {
                //分辨率带宽
                MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_50000_HZ);
                //默认频率跨度
                MainActivity.getCurrentSpectrum().setSpan(5.5e+6);
            }else if (msg.what == RBW_30000_HZ) {
                //分辨率带宽
                MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_30000_HZ);
                //默认频率跨度
                MainActivity.getCurrentSpectrum().setSpan(3.3e+6);
            }else if (msg.what == RBW_14000_HZ) {
                //分辨率带宽
                MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_10000_HZ);
                //默认频率跨度
                MainActivity.getCurrentSpectrum().setSpan(1.54e+6);
            }
        }
    };

    /**
     * Posts a refresh message instead of setting the text directly, so the label update runs
     * through handler2's looper; call it after the center frequency changes.
     */
    public static void isInit() {
        Message message = new Message();
        message.what = reSetCenter;
        handler2.sendMessage(message);
    }

    /**
     * Passed to ParameterInputDialog; only the constructor that takes a Handler assigns it.
     */
    Handler handler;
}
