/*
 * Backs a list of spectrum-mask points and lets the user edit a row's frequency or power through
 * dialogs. Each point is a map of strings holding a point name, a raw frequency, its display form,
 * a unit and a power. getView fills each row and attaches click listeners that store the row's
 * title in a shared field. Those listeners then open a FrequencyInputDialog or PowerDialog,
 * handing it this adapter's handler. The handler acts on messages with what 111 (frequency) or 112
 * (power). It finds the row whose title matches, checks that a new frequency lies between its
 * neighbours and writes the row's map. It then refreshes the adapter held by MainActivity, this
 * adapter and MainActivity's canvas view.
 */
package com.cysarex.edu.instrument.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.dialog.FrequencyInputDialog;
import com.cysarex.edu.instrument.dialog.PowerDialog;
import com.cysarex.edu.instrument.util.CommonUtil;

import java.util.List;
import java.util.Map;

/**
 * Adapter over a list owned by its caller: every edit is written straight into the row maps, so
 * whoever passed the list sees the changes.
 */
public class SpectrumMaskAdapter extends BaseAdapter{

	/**
	 * Rows in display order; keys read here are point, freqValue, pinlv, frequencySize and gonglv.
	 * The neighbour checks compare only with index-1 and index+1, so they keep the freqValue
	 * entries ascending only if those entries already ascend.
	 */
	private List<Map<String, String>> list;
	/**
	 * Used for string lookups, toasts and the dialogs, and to obtain the inflater.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Title of the last row whose frequency or power was clicked (point name plus the point_power
	 * string). The click listeners write it and the 112 branch reads it, so a second click before
	 * a power message arrives changes which row that message updates.
	 */
	String title;
	/**
	 * Row layout inflated for each new row; it must contain the point, frequencyValue and
	 * powerValue views that getView looks up.
	 */
	private int resourceId;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the adapter and handleMessage runs there; the list and the views it touches must
	 * belong to that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// getData and msg.obj are read before the switch, so every message, whatever its what,
			// must carry a non-null obj; for 111 the bundle value must also parse as a double.
			final Bundle bundle = msg.getData();
			//视图传过来的值
			String value = bundle.getString("value");
			//视图传递过来的单位
			String frequencySize = bundle.getString("size");
			// fTitle picks the target row for 111 only; the 112 branch ignores it and matches
			// against the title field instead.
			String fTitle =msg.obj.toString();
			// Only 111 and 112 are acted on; any other code skips both and goes straight to the
			// canvas refresh at the end.
			switch (msg.what) {
				// The bounds compare the entered number with the neighbours' stored freqValue
				// numbers; no unit conversion happens in these checks, so neighbours entered in
				// different units are compared as plain numbers.
				case 111:
					// 频率输入：新值须落在相邻两点的频率之间，否则提示并直接返回
					String f_point = list.get(0).get("point")
							+context.getString(R.string.point_power);
					// Rows are found by comparing the title with each row's point plus point_power
					// in index order, so if two rows share a point name the lower index wins. Row
					// 0 has no lower neighbour, so only its upper bound is checked, and only when
					// a row 1 exists.
					if(fTitle.equals(f_point)){
						// Worked example: row 1 holds freqValue 300; a value of 350 is rejected,
						// while 300 or 250 is accepted because the test is strictly greater.
						if(list.size()>1 &&
								Double.parseDouble(value)>Double.parseDouble(list.get(1).get("freqValue"))){
							// Shows value_wrong as a long toast; the entered value is dropped and
							// not kept anywhere in the adapter.
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							// Returning here skips both refreshes after the chain and
							// MainActivity.canvasView.refresh(), so a rejected value leaves the
							// row, the stored maps and the canvas as they were.
							return;
						}else{
							// pinlv receives the converted display string while freqValue keeps
							// the raw entry; later range checks read freqValue, and getView parses
							// pinlv as a double, so that string must be plain numeric text.
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(0).put("freqValue", value);
							list.get(0).put("pinlv", frequencyValue);
							list.get(0).put("frequencySize",frequencySize);
							// Refreshes the list held by MainActivity; this adapter itself is
							// notified once after the whole chain.
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(1).get("point")+context.getString(R.string.point_power))){
						// A middle row with a next row takes both bounds, previous freqValue <=
						// value <= next freqValue. Example with row 0 at 100 and row 2 at 300: 99
						// and 301 are rejected, 100, 200 and 300 are accepted.
						if(list.size()>2 ){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(0).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(2).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(1).put("freqValue", value);
								list.get(1).put("pinlv", frequencyValue);
								list.get(1).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(0).get("freqValue"))){
							// Reached when row 1 is the last row and the value is below row 0's
							// freqValue; the last row has no upper limit.
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(1).put("freqValue", value);
							list.get(1).put("pinlv", frequencyValue);
							list.get(1).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(2).get("point")+context.getString(R.string.point_power))){
						// Rows 2 to 19 repeat the row 1 pattern with their own indices. They test
						// both neighbours when list.size() exceeds index+1, otherwise only the
						// lower one.
						if(list.size()>3 ){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(1).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(3).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(2).put("freqValue", value);
								list.get(2).put("pinlv", frequencyValue);
								list.get(2).put("frequencySize",frequencySize);
								
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(1).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(2).put("freqValue", value);
							list.get(2).put("pinlv", frequencyValue);
							list.get(2).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
						
					}else if(fTitle.equals(list.get(3).get("point")+context.getString(R.string.point_power))){
						// The upper bound exists only when list.size() > index+1; for example, row
						// 3 in a four-row list is checked against row 2 alone.
						if(list.size()>4){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(2).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(4).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(3).put("freqValue", value);
								list.get(3).put("pinlv", frequencyValue);
								list.get(3).put("frequencySize", frequencySize);
								
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(2).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(3).put("freqValue", value);
							list.get(3).put("pinlv", frequencyValue);
							list.get(3).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(4).get("point")+context.getString(R.string.point_power))){
						// Rows 4 and up keep the same shape; only the indices and the size
						// threshold change.
						if(list.size()>5 ){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(3).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(5).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(4).put("freqValue", value);
								list.get(4).put("pinlv", frequencyValue);
								list.get(4).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(3).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(4).put("freqValue", value);
							list.get(4).put("pinlv", frequencyValue);
							list.get(4).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(5).get("point")+context.getString(R.string.point_power))){
						if(list.size()>6 ){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(4).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(6).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(5).put("freqValue", value);
								list.get(5).put("pinlv", frequencyValue);
								list.get(5).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(4).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(5).put("freqValue", value);
							list.get(5).put("pinlv", frequencyValue);
							list.get(5).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(6).get("point")+context.getString(R.string.point_power))){
						if(list.size()>7 ){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(5).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(7).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								// Each accepted branch writes the same three keys, freqValue,
								// pinlv and frequencySize, so a frequency edit never touches
								// gonglv.
								list.get(6).put("freqValue", value);
								list.get(6).put("pinlv", frequencyValue);
								list.get(6).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(5).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(6).put("freqValue", value);
							list.get(6).put("pinlv", frequencyValue);
							list.get(6).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(7).get("point")+context.getString(R.string.point_power))){
						// Example for row 7 in a list of eight rows: list.size() is 8, which is
						// not above 8, so only the check against row 6 applies and any larger
						// value is accepted.
						if(list.size()>8 ){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(6).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(8).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(7).put("freqValue", value);
								list.get(7).put("pinlv", frequencyValue);
								list.get(7).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(6).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(7).put("freqValue", value);
							list.get(7).put("pinlv", frequencyValue);
							list.get(7).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(8).get("point")+context.getString(R.string.point_power))){
						if(list.size()>9 ){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(7).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(9).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(8).put("freqValue", value);
								list.get(8).put("pinlv", frequencyValue);
								list.get(8).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(7).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(8).put("freqValue", value);
							list.get(8).put("pinlv", frequencyValue);
							list.get(8).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(9).get("point")+context.getString(R.string.point_power))){
						if(list.size()>10){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(8).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(10).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(9).put("freqValue", value);
								list.get(9).put("pinlv", frequencyValue);
								list.get(9).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(8).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(9).put("freqValue", value);
							list.get(9).put("pinlv", frequencyValue);
							list.get(9).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(10).get("point")+context.getString(R.string.point_power))){
						// Equal values pass in both directions, so a row may share its frequency
						// with either neighbour.
						if(list.size()>11){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(9).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(11).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(10).put("freqValue", value);
								list.get(10).put("pinlv", frequencyValue);
								list.get(10).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(9).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(10).put("freqValue", value);
							list.get(10).put("pinlv", frequencyValue);
							list.get(10).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(11).get("point")+context.getString(R.string.point_power))){
						if(list.size()>12){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(10).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(12).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(11).put("freqValue", value);
								list.get(11).put("pinlv", frequencyValue);
								list.get(11).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(10).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(11).put("freqValue", value);
							list.get(11).put("pinlv", frequencyValue);
							list.get(11).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(12).get("point")+context.getString(R.string.point_power))){
						if(list.size()>13){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(11).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(13).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(12).put("freqValue", value);
								list.get(12).put("pinlv", frequencyValue);
								list.get(12).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(11).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(12).put("freqValue", value);
							list.get(12).put("pinlv", frequencyValue);
							list.get(12).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(13).get("point")+context.getString(R.string.point_power))){
						if(list.size()>14){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(12).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(14).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(13).put("freqValue", value);
								list.get(13).put("pinlv", frequencyValue);
								list.get(13).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(12).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(13).put("freqValue", value);
							list.get(13).put("pinlv", frequencyValue);
							list.get(13).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(14).get("point")+context.getString(R.string.point_power))){
						if(list.size()>15){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(13).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(15).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(14).put("freqValue", value);
								list.get(14).put("pinlv", frequencyValue);
								list.get(14).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(13).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(14).put("freqValue", value);
							list.get(14).put("pinlv", frequencyValue);
							list.get(14).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(15).get("point")+context.getString(R.string.point_power))){
						if(list.size()>16){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(14).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(16).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(15).put("freqValue", value);
								list.get(15).put("pinlv", frequencyValue);
								list.get(15).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(14).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(15).put("freqValue", value);
							list.get(15).put("pinlv", frequencyValue);
							list.get(15).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(16).get("point")+context.getString(R.string.point_power))){
						if(list.size()>17){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(15).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(17).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(16).put("freqValue", value);
								list.get(16).put("pinlv", frequencyValue);
								list.get(16).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(15).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(16).put("freqValue", value);
							list.get(16).put("pinlv", frequencyValue);
							list.get(16).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(17).get("point")+context.getString(R.string.point_power))){
						if(list.size()>18){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(16).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(18).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(17).put("freqValue", value);
								list.get(17).put("pinlv", frequencyValue);
								list.get(17).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(16).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(17).put("freqValue", value);
							list.get(17).put("pinlv", frequencyValue);
							list.get(17).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(18).get("point")+context.getString(R.string.point_power))){
						if(list.size()>19){
							if(Double.parseDouble(value)<Double.parseDouble(list.get(17).get("freqValue")) ||
									Double.parseDouble(value)>Double.parseDouble(list.get(19).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(18).put("freqValue", value);
								list.get(18).put("pinlv", frequencyValue);
								list.get(18).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(17).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(18).put("freqValue", value);
							list.get(18).put("pinlv", frequencyValue);
							list.get(18).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(19).get("point")+context.getString(R.string.point_power))){
						// Row 19 tests the upper bound first and the lower second, but the
						// accepted range is the same inclusive span as for the other rows.
						if(list.size()>20){
							if(Double.parseDouble(value)>Double.parseDouble(list.get(20).get("freqValue")) ||
									Double.parseDouble(value)<Double.parseDouble(list.get(18).get("freqValue"))){
								Toast.makeText(context, R.string.value_wrong,
										Toast.LENGTH_LONG).show();
								return;
							}else{
								String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
								list.get(19).put("freqValue", value);
								list.get(19).put("pinlv", frequencyValue);
								list.get(19).put("frequencySize", frequencySize);
								MainActivity.adapter.notifyDataSetChanged();
							}
						}else if(Double.parseDouble(value)<Double.parseDouble(list.get(18).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(19).put("freqValue", value);
							list.get(19).put("pinlv", frequencyValue);
							list.get(19).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}else if(fTitle.equals(list.get(20).get("point")+context.getString(R.string.point_power))){
						// Row 20 is the highest index the chain reaches and checks only the lower
						// bound against row 19; titles of rows beyond index 20 match no branch, so
						// their frequency cannot be changed here.
						if(Double.parseDouble(value)<Double.parseDouble(list.get(19).get("freqValue"))){
							Toast.makeText(context, R.string.value_wrong,
									Toast.LENGTH_LONG).show();
							return;
						}else{
							String frequencyValue=CommonUtil.matchFrequencyWithUnit(context,Double.parseDouble(value), frequencySize);
							list.get(20).put("freqValue", value);
							list.get(20).put("pinlv", frequencyValue);
							list.get(20).put("frequencySize", frequencySize);
							MainActivity.adapter.notifyDataSetChanged();
						}
					}
					// Reached after an accepted edit or when no row matched; redraws this
					// adapter's rows so the edited row shows the new pinlv and unit.
					notifyDataSetChanged();
				break;
			// Power edits have no range check: the value is stored as gonglv as given. getView
			// later parses it as a double, so it must be numeric text. The row is chosen by the
			// title field, not by msg.obj.
			case 112:
				// 功率输入：按当前点击的标题找到对应的点
				if(title.equals(list.get(0).get("point")+context.getString(R.string.point_power))){
					// Stores the raw string; the dBm formatting is applied only when the row is
					// drawn.
					list.get(0).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(1).get("point")+context.getString(R.string.point_power))){
					list.get(1).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(2).get("point")+context.getString(R.string.point_power))){
					// Rows 1 to 20 follow the same pattern, each updating only gonglv of the
					// matching row; rows past index 20 are never matched.
					list.get(2).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(3).get("point")+context.getString(R.string.point_power))){
					list.get(3).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(4).get("point")+context.getString(R.string.point_power))){
					list.get(4).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(5).get("point")+context.getString(R.string.point_power))){
					list.get(5).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(6).get("point")+context.getString(R.string.point_power))){
					list.get(6).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(7).get("point")+context.getString(R.string.point_power))){
					list.get(7).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(8).get("point")+context.getString(R.string.point_power))){
					list.get(8).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(9).get("point")+context.getString(R.string.point_power))){
					list.get(9).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(10).get("point")+context.getString(R.string.point_power))){
					list.get(10).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(11).get("point")+context.getString(R.string.point_power))){
					list.get(11).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(12).get("point")+context.getString(R.string.point_power))){
					list.get(12).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(13).get("point")+context.getString(R.string.point_power))){
					list.get(13).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(14).get("point")+context.getString(R.string.point_power))){
					list.get(14).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(15).get("point")+context.getString(R.string.point_power))){
					list.get(15).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(16).get("point")+context.getString(R.string.point_power))){
					list.get(16).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(17).get("point")+context.getString(R.string.point_power))){
					list.get(17).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(18).get("point")+context.getString(R.string.point_power))){
					list.get(18).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(19).get("point")+context.getString(R.string.point_power))){
					list.get(19).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}else if(title.equals(list.get(20).get("point")+context.getString(R.string.point_power))){
					list.get(20).put("gonglv", value);
					MainActivity.adapter.notifyDataSetChanged();
				}
				// Outside the chain, so this adapter is notified for every 112 message, whether or
				// not a row matched.
				notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Runs after every message except a rejected frequency, which returns before reaching
			// it; asks MainActivity's canvas view to refresh once the maps have changed.
			MainActivity.canvasView.refresh();
		};
	};
	/**
	 * The list is kept by reference, so rows added or edited elsewhere show up here after a notify
	 * call.
	 */
	public SpectrumMaskAdapter(Context context, int resourceId, List<Map<String, String>> list){
		this.context = context;
		this.list  = list;
		this.resourceId = resourceId;
		// Fetched once so getView can reuse it for each row it has to inflate.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// One row per map, read straight from the shared list, so any change to the list size
		// needs a notify call before the list view asks again.
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the row's own map, so writes through it land in the shared list.
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when rows are inserted or removed.
		return position;
	}
	
	/**
	 * Creates or reuses a row view, rebinds the click listeners to this position and fills the
	 * three texts from the row's map.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// convertView is null when the list view has no spare row to recycle; a new row is then
		// inflated and its holder stored as the tag.
		if(convertView == null) {
			// Inflated without a parent; the list view attaches the returned view itself.
			convertView = inflater.inflate(resourceId, null);
			holder = new ChildViewHolder();
 
			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.frequency = (TextView) convertView.findViewById(R.id.frequencyValue);
			holder.power = (TextView) convertView.findViewById(R.id.powerValue);
			// The listeners capture position, which belongs to this call only. They are set in
			// both branches so a recycled view opens dialogs for its new row and not for the one
			// it showed before.
			holder.frequency.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Records the row's title before the dialog opens; the 112 branch of the
					// handler relies on this field to find the row.
					title = list.get(position).get("point")
							+context.getString(R.string.point_power);
					// The stored raw freqValue is passed through matchFrequencyWithUnit for the
					// row's unit and parsed back to a double for the dialog. A freqValue or
					// converted result that is not numeric text throws here.
					String flvalue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(list.get(position).get("freqValue")), list.get(position).get("frequencySize"));
					// The dialog receives this adapter's handler along with the title that the 111
					// branch matches against rows.
					FrequencyInputDialog dialog = new FrequencyInputDialog(
							context,handler,title,Double.parseDouble(flvalue),list.get(position).get("frequencySize"));
					dialog.show();
				}
			});
			holder.power.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					title = list.get(position).get("point")
							+context.getString(R.string.point_power);
					// gonglv is parsed as the dialog's starting value, so it must already hold
					// numeric text.
					double value = Double.parseDouble(list.get(position).get("gonglv"));
					PowerDialog powerDialog = new PowerDialog(context,handler,value,title);
					powerDialog.show();
				}
			});
			// Storing the holder in the tag lets the recycled path recover it without inflating
			// again.
			convertView.setTag(holder);
		} else {
			// A recycled view still carries the holder it got when it was first inflated.
			holder = (ChildViewHolder) convertView.getTag();
			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.frequency = (TextView) convertView.findViewById(R.id.frequencyValue);
			holder.power = (TextView) convertView.findViewById(R.id.powerValue);
			// Same listeners as for a new view, rebuilt because the old ones still hold the
			// previous position.
			holder.frequency.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//设置频率值 ,以及频率值单位
					title = list.get(position).get("point")
							+context.getString(R.string.point_power);
					String flvalue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(list.get(position).get("freqValue")), list.get(position).get("frequencySize"));
					FrequencyInputDialog dialog = new FrequencyInputDialog(
							context,handler,title,Double.parseDouble(flvalue),list.get(position).get("frequencySize"));
					dialog.show();
				}
			});
			holder.power.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					title = list.get(position).get("point")
							+context.getString(R.string.point_power);
					double value = Double.parseDouble(list.get(position).get("gonglv"));
					PowerDialog powerDialog = new PowerDialog(context,handler,value,title);
					powerDialog.show();
				}
			});
		}
		// Texts are set on every call, new or recycled, so no value from an earlier row stays
		// visible.
		holder.point.setText(list.get(position).get("point"));
		// pinlv is parsed to a double and printed back, so the display follows Java's double
		// formatting: a stored 1 shows as 1.0, then a space and the unit.
		String frequencyValue = Double.parseDouble(list.get(position).get("pinlv"))+" "+list.get(position).get("frequencySize");
		holder.frequency.setText(frequencyValue);
		// Power is shown through CommonUtil.dataFormat with the pattern 0.00 and a fixed dBm
		// suffix, while the stored gonglv keeps the unformatted entry.
		String powerValue = CommonUtil.dataFormat(Double.parseDouble(list.get(position).get("gonglv")), "0.00")+" dBm";
		holder.power.setText(powerValue);
		return convertView;
	}
 
	/**
	 * Caches a row's three text views so a recycled row reaches them through its tag.
	 */
	private final class ChildViewHolder {
		TextView point;
		TextView frequency;
		TextView power;
	}
}
