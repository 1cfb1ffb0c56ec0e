package com.cysarex.edu.instrument.activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.adapter.SpectrumMaskAdapter;
import com.cysarex.edu.instrument.bean.MaskMode;
import com.cysarex.edu.instrument.dialog.FrequencyInputDialog;
import com.cysarex.edu.instrument.dialog.PowerDialog;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.view.CanvasView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mask editing state is held in static fields shared by the click listener and the nested dialogs.
 */
public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener, BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {
    public static CanvasView canvasView;
    public static TextView add_point;
    public static TextView add_mask;
    public static TextView save_mask;
    public static TextView dele_all_point;
    public static TextView ULChange;
    public static TextView freq_lock;
    public static TextView mask_powerOffset;
    public static RelativeLayout warm_layout;
    /**
     * Each point is a map with "freqValue" (Hz as text), "pinlv" and "frequencySize" (display
     * value and unit), "gonglv" (power) and "point" (label). The adapter and canvasView both read
     * this shared static list.
     */
    public static List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    public static SpectrumMaskAdapter adapter;
    public static ListView spectrum_mask_listView;

    // true 表示当前为 LOWER 模板模式
    public static boolean change = false;
    //锁的状态 默认打开
    public static boolean isLock = true;
    public File file;
    public static int pointCount = 0;


    private static Context context;

    private static ImageButton down;
    private static ImageButton up;
    public static MaskMode maskMode = MaskMode.UPPER;
    public static double mask_freqOffsetValue = 0;
    public static String mask_freqOffsetSize = "MHz";
    private static String mask_title;
    public static double mask_power_offset_value = 0;

    private int point = 0;
    // 该监听用于响应大部分按钮的点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addPoint:
                    addPointandShowLayout();
                    break;
                case R.id.save_mask:
                    View view1 = LayoutInflater.from(MainActivity.this).inflate(R.layout.save_mask_dialog, null);
                    final EditText mask_fileName = (EditText) view1.findViewById(R.id.file_name);
                    new AlertDialog.Builder(MainActivity.this).setTitle(R.string.save_mask).setView(view1).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File filePath;
                            // Removes whitespace and the characters \ / : * ? " < > | from the
                            // typed name. For example, "a b/c" becomes "abc". If nothing remains,
                            // the user is asked for a name.
                            Pattern pattern = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");
                            Matcher matcher = pattern.matcher(mask_fileName.getText().toString());
                            String _fileName = matcher.replaceAll("");
                            if (_fileName.equals("")) {
                                Toast.makeText(MainActivity.this, R.string.toast_input_file_name, 0).show();
                                return;
                            }
                            // A mask needs at least two points before it can be saved.
                            if (list.size() < 2) {
                                Toast.makeText(MainActivity.this, R.string.no_data, 0).show();
                                return;
                            }
                            String filePathStr = Environment.getExternalStorageDirectory() + File.separator + "SpecAn2" + File.separator + "Save" + File.separator + "MaskFile" + File.separator;
                            final String fileName = _fileName + ".csv";
                            String[] title = {"Point", "FreqValue(MHz)", "PowerValue(dBm)", "MaskMode"};
                            filePath = new File(filePathStr + fileName);
                            try {
                                //获取父目录
                                File fileParent = filePath.getParentFile();
                                //判断是否存在
                                if (!fileParent.exists() || !fileParent.isDirectory()) {
                                    //创建父目录
                                    fileParent.mkdirs();
                                }
                                // A new file is created and written directly. An existing one is
                                // only replaced after the user confirms, by deleting it and
                                // writing a fresh file.
                                if (!filePath.exists()) {
                                    filePath.createNewFile();

                                    saveMask(filePathStr, fileName, filePath);
                                } else {
                                    final String finalFilePathStr = filePathStr;
                                    final File finalFilePath = filePath;
                                    new AlertDialog.Builder(MainActivity.this).setMessage(context.getString(R.string.toast_file_name_exist, fileName)).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                finalFilePath.delete();
                                                File file = new File(finalFilePathStr + fileName);
                                                file.createNewFile();
                                                saveMask(finalFilePathStr, fileName, file);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }).setNegativeButton(R.string.no, null).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).setNegativeButton(R.string.Button_Cancel, null).show();

                    break;
                case R.id.dele_all_point:
                    // With no points there is nothing to clear, so no dialog is shown.
                    if (list.size() == 0) {
                        return;
                    }
                    new AlertDialog.Builder(MainActivity.this).setMessage(R.string.really_clear_all).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Besides emptying the list, this resets the point count, hides the
                            // warning layout and shows the add-point button again, which a full
                            // mask had hidden.
                            pointCount = 0;
                            list.clear();
                            adapter.notifyDataSetChanged();
                            if (warm_layout.getVisibility() == View.VISIBLE) {
                                warm_layout.setVisibility(View.GONE);
                            }
                            if (add_point.getVisibility() == View.GONE) {
                                add_point.setVisibility(View.VISIBLE);
                            }
                            canvasView.setData();
                        }
                    }).setNegativeButton(R.string.no, null).show();


                    break;
                case R.id.frequency_lock:
                    // isLock true means the lock is on. Turning it off asks for confirmation and
                    // recentres the points. Turning it back on is immediate and leaves the points
                    // where they are.
                    if (isLock == true) {
                        new AlertDialog.Builder(MainActivity.this).setTitle(R.string.alert_dialog_two_buttons_title).setMessage(R.string.lock_change).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (list.size() > 0) {
                                    // For an odd count this is the middle point; for 5 points the
                                    // index is 2. An even count has no single middle point, so it
                                    // is refused below.
                                    int centrePoint = (list.size() - 1) / 2;
                                    if (list.size() % 2 == 0) {
                                        Toast.makeText(MainActivity.this, R.string.warning, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    double currentCenterFreq = getCurrentSpectrum().getCenterFrequency();
                                    double freqOfCentrePoint = Double.parseDouble(list.get(centrePoint).get("freqValue"));
                                    // The whole mask is shifted so its middle point lands on the
                                    // current centre frequency. With a centre of 1000 MHz and a
                                    // middle point at 900 MHz, every point moves up by 100 MHz.
                                    double freqOffset = currentCenterFreq - freqOfCentrePoint;
                                    // Only the first and last points are bounds-checked. This
                                    // relies on the list being in ascending frequency order, which
                                    // loading enforces. On failure nothing is changed and the lock
                                    // stays on.
                                    double min = Double.parseDouble(list.get(0).get("freqValue")) + freqOffset;
                                    double max = Double.parseDouble(list.get(list.size() - 1).get("freqValue")) + freqOffset;
                                    if (min < 0 || max > CommonUtil.FREQUENCY_MAX) {
                                        Toast.makeText(context, R.string.out_of_bound2, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    for (int i = 0; i < list.size(); i++) {
                                        double curFreq = Double.parseDouble(list.get(i).get("freqValue"));
                                        curFreq += freqOffset;
                                        String unit = CommonUtil.getUnit(context, curFreq);
                                        String value = CommonUtil.matchFrequencyWithUnit(context, curFreq, unit);
                                        list.get(i).put("freqValue", String.valueOf(curFreq));
                                        list.get(i).put("pinlv", value);
                                        list.get(i).put("frequencySize", unit);
                                    }
                                    adapter.notifyDataSetChanged();
                                    spectrum_mask_listView.setAdapter(adapter);
                                    canvasView.setData();
                                    isLock = false;
                                    String str = getString(R.string.freq_lock) + "\r\n" + getString(R.string.OFF);
                                    freq_lock.setText(str);
                                } else {
                                    isLock = false;
                                    String str = getString(R.string.freq_lock) + "\r\n" + getString(R.string.OFF);
                                    freq_lock.setText(str);
                                }
                            }
                        }).setNegativeButton(R.string.no, null).show();

                    } else {
                        isLock = true;
                        String str = getString(R.string.freq_lock) + "\r\n" + getString(R.string.ON);
                        freq_lock.setText(str);
                    }
                    break;
                case R.id.freq_offset:
                    mask_title = MainActivity.this.getResources().getString(R.string.freq_offset);
                    // The dialog gets the offset already scaled to its own unit, parsed back from
                    // the formatted string.
                    String value = CommonUtil.matchFrequencyWithUnit(context, mask_freqOffsetValue, mask_freqOffsetSize);
                    FrequencyInputDialog dialog = new FrequencyInputDialog(MainActivity.this, handler, mask_title, Double.parseDouble(value), mask_freqOffsetSize);
                    dialog.show();
                    break;
                case R.id.power_offset:
                    mask_title = MainActivity.this.getResources().getString(R.string.mask_powerOffset);
                    PowerDialog powerDialog = new PowerDialog(MainActivity.this, handler, mask_power_offset_value, mask_title);
                    powerDialog.show();
                    break;
                case R.id.up:
                    Message message = new Message();
                    // The up and down buttons do no work here; they only post what codes 118 and
                    // 117 to handler.
                    message.what = 118;
                    handler.sendMessage(message);
                    break;
                case R.id.down:
                    Message message1 = new Message();
                    message1.what = 117;
                    handler.sendMessage(message1);
                    break;
                case R.id.add_mask:
                    String filePathStr1 = Environment.getExternalStorageDirectory() + File.separator + "SpecAn2" + File.separator + "Save" + File.separator + "MaskFile";
                    final List<String> fileName = new ArrayList<String>();
                    File f = new File(filePathStr1);  //设置导入文件的路径
                    // listFiles returns null when the folder does not exist or cannot be read. An
                    // existing empty folder gives an empty array, and the dialog then shows an
                    // empty list.
                    File[] files = f.listFiles();
                    if (files == null) {
                        Toast.makeText(MainActivity.this, R.string.no_file, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // filesname is index-aligned with files, so slots for non-csv files stay null.
                    // fileName holds only csv names without the extension, and its positions match
                    // the rows of the dialog list.
                    String[] filesname = new String[files.length];
                    for (int i = 0; i < files.length; i++) {
                        File file2 = files[i];
                        //过滤
                        if (file2.getName().endsWith(".csv")) {
                            filesname[i] = file2.getName();
                            fileName.add(filesname[i].substring(0, filesname[i].indexOf(".csv")));
                        }
                    }

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, fileName);
                    final ListView listView = new ListView(MainActivity.this);
                    listView.setFadingEdgeLength(0);
                    listView.setAdapter(arrayAdapter);
                    // The Enter button has no listener and only closes the dialog; a file is
                    // loaded by tapping its row.
                    final AlertDialog dialog2 = new AlertDialog.Builder(MainActivity.this).setTitle(R.string.file_list).setView(listView).setPositiveButton(R.string.Button_Enter, null).setNegativeButton(R.string.Button_Cancel, null).create();
                    dialog2.setCanceledOnTouchOutside(false);
                    dialog2.show();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            BufferedReader br = null;
                            try {
                                // The current mask is cleared before the file is read, so a
                                // rejected file leaves an empty mask rather than the old one.
                                if (list.size() != 0) {
                                    list.clear();
                                }
                                String filePathStr = Environment.getExternalStorageDirectory() + File.separator + "SpecAn2" + File.separator + "Save" + File.separator + "MaskFile" + File.separator;
                                String pathname = fileName.get(position).toString() + ".csv";
                                File maskFile = new File(filePathStr + pathname);
                                br = new BufferedReader(new FileReader(maskFile));
                                StringBuffer stringBuffer = new StringBuffer();
                                String line = null;
                                while (true) {
                                    if (!((line = br.readLine()) != null)) break;
                                    // Lines are joined with ';' and split again, so each line
                                    // becomes one entry and entry 0 is the header row. A line that
                                    // itself holds ';' would be split into several entries, and
                                    // trailing empty entries are dropped by split.
                                    stringBuffer.append(line).append(";");
                                }
                                String[] strings = stringBuffer.toString().split(";");
                                // 22 entries means the header plus 21 points, which is the most a
                                // mask may hold. Longer files are rejected before the list is
                                // touched again.
                                if (strings.length > 22) {
                                    Toast.makeText(MainActivity.this, R.string.file_data_length_out_of_range, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                for (int i = 1; i < strings.length; i++) {
                                    String[] str = strings[i].split(",");
                                    String s = Arrays.toString(str);
                                    // A blank line in the file becomes an empty entry, and
                                    // split(",") on it gives a single empty string, which
                                    // Arrays.toString prints as "[]". Loading stops at the first
                                    // blank line but keeps the points read before it.
                                    if (s.equals("[]")) {

                                        String ss = getContext().getString(R.string.file_data_is_wrong1) + (i - 1) + getContext().getString(R.string.file_data_is_wrong2) + (strings.length) + getContext().getString(R.string.file_data_is_wrong3);

                                        s = ss;
                                        Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    // The first column must read P1, P2, ... in order. A gap or a
                                    // wrong label clears everything loaded so far.
                                    if (!str[0].equals("P" + i)) {
                                        Toast.makeText(MainActivity.this, getContext().getString(R.string.file_data_wrong, i + 1), Toast.LENGTH_SHORT).show();
                                        MainActivity.list.clear();
                                        break;
                                    }
                                    // Records the last row reached, so the catch block below can
                                    // name it in its message.
                                    point = i;
                                    // The mask mode comes from the fourth column of the first data
                                    // row only. A value that is neither UPPER nor LOWER leaves the
                                    // current mode unchanged.
                                    if (i == 1) {
                                        String rbw = str[3];
                                        if (rbw.equals(MaskMode.UPPER.toString())) {
                                            MainActivity.maskMode = MaskMode.UPPER;
                                            MainActivity.ULChange.setText(R.string.upper);
                                            change = false;
                                        } else if (rbw.equals(MaskMode.LOWER.toString())) {
                                            MainActivity.maskMode = MaskMode.LOWER;
                                            MainActivity.ULChange.setText(R.string.lower);
                                            change = true;
                                        }
                                    }
                                    Map<String, String> map = new HashMap<String, String>();
                                    // Frequencies in the file are in MHz, as the saved header
                                    // states, and are kept in Hz in the list. For example, 2.5
                                    // becomes 2,500,000.
                                    double freq = Double.parseDouble(str[1]) * 1000000;
                                    String unit = CommonUtil.getUnit(context, freq);
                                    String pinlv = CommonUtil.matchFrequencyWithUnit(context, freq, unit);
                                    if (freq + mask_power_offset_value < 0 || freq + mask_power_offset_value > CommonUtil.FREQUENCY_MAX) {
                                        Toast.makeText(MainActivity.this, getContext().getString(R.string.file_data_out_of_range, i + 1), Toast.LENGTH_SHORT).show();
                                        MainActivity.list.clear();
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                    // Frequencies must not decrease from row to row; equal values
                                    // are allowed. The previous row sits at list index i - 2
                                    // because row i is stored at index i - 1.
                                    if (i > 1) {
                                        if (freq < Double.parseDouble(list.get(i - 2).get("freqValue"))) {
                                            Toast.makeText(MainActivity.this, getContext().getString(R.string.file_data_wrong, i + 1), Toast.LENGTH_SHORT).show();
                                            MainActivity.list.clear();
                                            adapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                    map.put("freqValue", String.valueOf(freq));
                                    map.put("pinlv", pinlv);
                                    map.put("frequencySize", unit);
                                    double power = Double.parseDouble(str[2]);
                                    // The power plus the current power offset must stay within
                                    // -240 to 20 dBm, but the power is stored without the offset.
                                    // With an offset of 10, a power of 15 gives 25 and the row is
                                    // rejected.
                                    if (power + mask_power_offset_value > 20.0 || power + mask_power_offset_value < -240.0) {
                                        Toast.makeText(MainActivity.this, getContext().getString(R.string.file_data_wrong, i + 1), Toast.LENGTH_SHORT).show();
                                        MainActivity.list.clear();
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                    map.put("gonglv", String.valueOf(power));
                                    map.put("point", getString(R.string.point) + i);
                                    MainActivity.list.add(map);
                                }
                                // At exactly 21 points the mask is full, so the add-point button
                                // is hidden.
                                if (strings.length == 22) {
                                    MainActivity.add_point.setVisibility(View.GONE);
                                } else {
                                    MainActivity.add_point.setVisibility(View.VISIBLE);
                                }
                                //锁的状态 默认打开
                                if (MainActivity.isLock == false) {
                                    int position_;
                                    try {
                                        // Unlike the lock toggle, an even count is not refused
                                        // here. The lower of the two middle points is used, so for
                                        // 4 points the index is 1.
                                        position_ = (list.size() - 1) / 2;
                                    } catch (Exception e) {
                                        Toast.makeText(context, R.string.warning, Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                        position_ = 0;
                                    }
                                    // With the lock off, the loaded mask is recentred on the
                                    // current centre frequency, the same way the lock toggle does
                                    // it.
                                    double centerFreq = getCurrentSpectrum().getCenterFrequency();
                                    double freqOfSelectedPoint = Double.parseDouble(list.get(position_).get("freqValue"));
                                    double freqOffset = centerFreq - freqOfSelectedPoint;
                                    double min = Double.parseDouble(list.get(0).get("freqValue")) + freqOffset;
                                    double max = Double.parseDouble(list.get(list.size() - 1).get("freqValue")) + freqOffset;
                                    if (min < 0 || max > CommonUtil.FREQUENCY_MAX) {
                                        Toast.makeText(context, R.string.out_of_bound2, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    for (int i = 0; i < list.size(); i++) {
                                        double curFreq = Double.parseDouble(list.get(i).get("freqValue"));
                                        curFreq += freqOffset;
                                        String unit = CommonUtil.getUnit(context, curFreq);
                                        String value = CommonUtil.matchFrequencyWithUnit(context, curFreq, unit);
                                        list.get(i).put("freqValue", String.valueOf(curFreq));
                                        list.get(i).put("pinlv", value);
                                        list.get(i).put("frequencySize", unit);
                                    }
                                }
                                // pointCount is kept equal to the list size after a load.
                                pointCount = list.size();
                                adapter.notifyDataSetChanged();
                                MainActivity.spectrum_mask_listView.setAdapter(adapter);
                                // Scrolls the list to the last point.
                                MainActivity.spectrum_mask_listView.setSelection(adapter.getCount() - 1);
                                MainActivity.canvasView.setData();

                                br.close();
                                dialog2.dismiss();
                            } catch (Exception e) {
                                // Any parse failure ends here, such as a non-numeric field or a
                                // row with too few columns, and the mask is left empty.
                                Toast.makeText(MainActivity.this, getContext().getString(R.string.file_data_wrong) + " " + (point + 1), Toast.LENGTH_SHORT).show();
                                MainActivity.list.clear();
                                adapter.notifyDataSetChanged();
                                e.printStackTrace();
                                Log.e("gg0123", e + "");
                            } finally {
                                if (br != null) {
                                    try {
                                        br.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                    break;
                case R.id.upper_lower:
                    // change and maskMode are always flipped together with the label, with change
                    // true meaning LOWER.
                    if (change) {
                        maskMode = MaskMode.UPPER;
                        ULChange.setText(R.string.upper);
                        change = false;
                    } else {
                        maskMode = MaskMode.LOWER;
                        ULChange.setText(R.string.lower);
                        change = true;
                    }
                    break;
            }
        }
    };
}
