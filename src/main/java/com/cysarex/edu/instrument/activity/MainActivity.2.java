package com.cysarex.edu.instrument.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.R;
import com.cysarex.edu.instrument.adapter.SpectrumMaskAdapter;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.view.CanvasView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the spectrum mask editor; all editing state is static so the fragments and CanvasView can
 * reach it through the class.
 */
public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener, BottomFragment.OnBottomClickListener, CanvasView.onMakerTouchListener {
    private static Context context;

    /**
     * One map per mask point, keyed "point", "freqValue", "pinlv", "frequencySize" and "gonglv",
     * all stored as strings; row order is point order.
     */
    public static List<Map<String, String>> list = new ArrayList<>();
    public static CanvasView canvasView;                        //频谱模板显示器
    public static ListView spectrum_mask_listView;              //频谱模板列表
    public static SpectrumMaskAdapter adapter;                  //频谱模板列表适配器
    public static RelativeLayout warm_layout;                   //提醒标语
    public static TextView add_point;                           //增加一点
    private int point = 0;                                      //当前点
    /**
     * Kept in step with list.size() by hand; inserts and deletes below each change it alongside
     * the list.
     */
    public static int pointCount;                               //点的数量

    //长按列表项：上方添加、删除、下方添加
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View view, final int mPosition, long arg3) {
            // The switch below maps item 0 to adding above, 1 to deleting and 2 to adding below;
            // this order must match.
            String[] mTitles = new String[]{getString(R.string.add_item_above), getString(R.string.delete_this_item), getString(R.string.add_item_below)};
            ArrayList<String> data = new ArrayList<>();
            for (int a = 0; a < 3; a++) {
                String frequency = mTitles[a];
                data.add(frequency);
            }
            final ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, data);
            ListView listView = new ListView(MainActivity.this);
            listView.setFadingEdgeLength(0);
            listView.setAdapter(titleAdapter);
            // The buttons have no listeners and only close the dialog; the action is chosen by
            // tapping a list item.
            final AlertDialog alertDialog = new AlertDialog.Builder(context).setView(listView)
                    .setPositiveButton(R.string.Button_Enter, null)
                    .setNegativeButton(R.string.Button_Cancel, null).create();
            // Only a button or an item tap closes it, never a touch outside.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The menu closes before the action runs, so the delete confirmation opens
                    // alone.
                    alertDialog.dismiss();
                    // Frequencies are rounded to one decimal before averaging; see the insert
                    // branches.
                    DecimalFormat df = new DecimalFormat("0.0");
                    switch (position) {
                        case 0:
                            // At most 21 points. The cap is checked on list.size() here, but
                            // add_point is hidden on pointCount, so both counts must stay equal.
                            if (list.size() >= 21) {
                                Toast.makeText(context, R.string.size_is_max, Toast.LENGTH_LONG).show();
                                break;
                            }
                            // The new row goes at mPosition, so the long-pressed row shifts down.
                            // Its frequency is the midpoint of the two neighbours, each first
                            // rounded to one decimal, e.g. 100.04 and 200.0 give 100.0 and 200.0,
                            // so 150.0.
                            if (mPosition > 0) {
                                String str = df.format(Double.parseDouble(list.get(mPosition - 1).get("freqValue")));
                                double freqValue1 = Double.parseDouble(str);
                                String str1 = df.format(Double.parseDouble(list.get(mPosition).get("freqValue")));
                                double freqValue2 = Double.parseDouble(str1);
                                double frequency = (freqValue1 + freqValue2) / 2;
                                String frequencySize = CommonUtil.getUnit(context, frequency);
                                String formatFrequency = CommonUtil.matchFrequencyWithUnit(context, frequency, frequencySize);
                                double gonglv1 = Double.parseDouble(list.get(mPosition - 1).get("gonglv"));
                                double gonglv2 = Double.parseDouble(list.get(mPosition).get("gonglv"));
                                // Power is averaged from the raw strings, with no rounding.
                                double gonglv = (gonglv1 + gonglv2) / 2;
                                String p = getString(R.string.point) + (mPosition + 1);
                                Map<String, String> map = new HashMap<>();
                                map.put("point", p);
                                map.put("freqValue", String.valueOf(frequency));
                                map.put("pinlv", formatFrequency);
                                map.put("frequencySize", frequencySize);
                                map.put("gonglv", String.valueOf(gonglv));
                                list.add(mPosition, map);
                            } else {
                                String str1 = df.format(Double.parseDouble(list.get(mPosition).get("freqValue")));
                                double freqValue2 = Double.parseDouble(str1);
                                double frequency = freqValue2 / 2;
                                double gonglv2 = Double.parseDouble(list.get(mPosition).get("gonglv"));
                                double gonglv = gonglv2 / 2;
                                String frequencySize = CommonUtil.getUnit(context, frequency);
                                String formatFrequency = CommonUtil.matchFrequencyWithUnit(context, frequency, frequencySize);
                                String p = getString(R.string.point) + (mPosition + 1);
                                Map<String, String> map = new HashMap<>();
                                map.put("point", p);
                                map.put("freqValue", String.valueOf(frequency));
                                map.put("pinlv", formatFrequency);
                                map.put("frequencySize", frequencySize);
                                map.put("gonglv", String.valueOf(gonglv));
                                list.add(mPosition, map);
                            }
                            // Labels are 1-based positions, so every row after the insert is
                            // renumbered, e.g. the old "point 3" becomes "point 4".
                            for (int m = mPosition + 1; m < list.size(); m++) {                        //点标号向上移
                                Map<String, String> map = list.get(m);
                                String p = getString(R.string.point) + (m + 1);
                                map.put("point", p);
                            }
                            adapter.notifyDataSetChanged();
                            // The adapter is re-set after the notify; setSelection then scrolls
                            // back to the long-pressed row.
                            spectrum_mask_listView.setAdapter(adapter);
                            spectrum_mask_listView.setSelection(mPosition);
                            pointCount++;
                            if (pointCount == 21) {
                                add_point.setVisibility(View.GONE);
                            }
                            // The canvas rereads the list, so it is called only after the list and
                            // labels are final.
                            canvasView.setData();

                            break;
                        case 1:
                            AlertDialog alert = new AlertDialog.Builder(context)
                                    .setMessage(R.string.really_delete)
                                    .setPositiveButton(R.string.Button_Delete, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.e("position", String.valueOf(mPosition));
                                            // Only a row that is not last has followers to
                                            // renumber; removing the last row leaves every other
                                            // label valid.
                                            if (mPosition < list.size() - 1) {
                                                list.remove(mPosition);
                                                Log.e("size", String.valueOf(list.size()));
                                                for (int m = mPosition; m < list.size(); m++) {   //点标号向下移
                                                    Map<String, String> map = list.get(m);
                                                    String p = getString(R.string.point) + (m + 1);
                                                    map.put("point", p);
                                                }
                                            } else {
                                                list.remove(mPosition);
                                            }
                                            pointCount--;
                                            adapter.notifyDataSetChanged();
                                            // Deleting drops below the 21-point cap, so the add
                                            // control comes back if it was hidden.
                                            if (list.size() < 21 && add_point.getVisibility() == View.GONE) {
                                                add_point.setVisibility(View.VISIBLE);
                                            }
                                            spectrum_mask_listView.setAdapter(adapter);
                                            spectrum_mask_listView.setSelection(mPosition);
                                            canvasView.setData();
                                            // With fewer than two points the reminder banner is
                                            // hidden.
                                            if (pointCount < 2) {
                                                warm_layout.setVisibility(View.GONE);
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.Button_Cancel, null).create();
                            alert.show();
                            break;
                        case 2:
                            if (list.size() >= 21) {
                                Toast.makeText(context, R.string.size_is_max, Toast.LENGTH_LONG).show();
                                break;
                            }
                            // Below a row that is not last, the new point is the midpoint with the
                            // next row, inserted at mPosition + 1 and labelled mPosition + 2.
                            if (mPosition < list.size() - 1) {
                                String str = df.format(Double.parseDouble(list.get(mPosition + 1).get("freqValue")));
                                double freqValue1 = Double.parseDouble(str);
                                String str1 = df.format(Double.parseDouble(list.get(mPosition).get("freqValue")));
                                double freqValue2 = Double.parseDouble(str1);
                                double frequency = (freqValue1 + freqValue2) / 2;
                                String frequencySize = CommonUtil.getUnit(context, frequency);
                                String formatFrequency = CommonUtil.matchFrequencyWithUnit(context, frequency, frequencySize);
                                double gonglv1 = Double.parseDouble(list.get(mPosition + 1).get("gonglv"));
                                double gonglv2 = Double.parseDouble(list.get(mPosition).get("gonglv"));
                                double gonglv = (gonglv1 + gonglv2) / 2;
                                String p = getString(R.string.point) + (mPosition + 2);
                                Map<String, String> map = new HashMap<>();
                                map.put("point", p);
                                map.put("freqValue", String.valueOf(frequency));
                                map.put("pinlv", formatFrequency);
                                map.put("frequencySize", frequencySize);
                                map.put("gonglv", String.valueOf(gonglv));
                                list.add(mPosition + 1, map);
                                for (int m = mPosition + 2; m < list.size(); m++) {   //点标号向上移
                                    Map<String, String> map1 = list.get(m);
                                    String p1 = getString(R.string.point) + (m + 1);
                                    map1.put("point", p1);
                                }
                            } else {
                                // Below the last row there is no upper neighbour, so the last
                                // point's frequency and power are copied unrounded and appended,
                                // giving a duplicate frequency.
                                double freqValue2 = Double.parseDouble(list.get(mPosition).get("freqValue"));
                                double gonglv = Double.parseDouble(list.get(mPosition).get("gonglv"));
                                String frequencySize = CommonUtil.getUnit(context, freqValue2);
                                String formatFrequency = CommonUtil.matchFrequencyWithUnit(context, freqValue2, frequencySize);
                                String p = getString(R.string.point) + (mPosition + 2);
                                Map<String, String> map = new HashMap<>();
                                map.put("point", p);
                                map.put("freqValue", String.valueOf(freqValue2));
                                map.put("pinlv", formatFrequency);
                                map.put("frequencySize", frequencySize);
                                map.put("gonglv", String.valueOf(gonglv));
                                list.add(map);
                            }
                            adapter.notifyDataSetChanged();
                            spectrum_mask_listView.setAdapter(adapter);
                            spectrum_mask_listView.setSelection(mPosition);
                            pointCount++;
                            if (pointCount == 21) {
                                add_point.setVisibility(View.GONE);
                            }
                            canvasView.setData();

                            break;
                    }
                }
            });

            // Returning true consumes the long press so the row's normal click does not also fire.
            return true;
        }

    };

}
