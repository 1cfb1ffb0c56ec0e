/*
 * Backs a list view of editable mask points, where each row is a string map with the keys point,
 * freqValue, pinlv, frequencySize and gonglv. getView binds each row and attaches click listeners.
 * Each listener records a dialog title in the shared title field and opens a frequency or power
 * input dialog, handing it the adapter's handler. The dialog answers with a Message: code 111
 * carries a frequency that must fit between its neighbours' freqValue, and code 112 carries a
 * power. Edits change the caller's own maps in place, because the adapter keeps the list reference
 * it was given.
 */
package com.cysarex.edu.instrument.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.util.CommonUtil;

import java.util.List;
import java.util.Map;

/**
 * Adapter for a list of mask points, one row per map, showing point name, frequency and power.
 * Tapping the frequency or power opens an input dialog. The result comes back through handler,
 * which writes it into the list, redraws the rows and calls MainActivity.canvasView.refresh().
 */
public class SpectrumMaskAdapter extends BaseAdapter{
	/**
	 * Shared with the caller and edited in place, never copied or replaced. Each frequency edit is
	 * checked only against the rows directly before and after it, so the list stays ordered by
	 * freqValue only if it starts out sorted.
	 */
	private List<Map<String, String>> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Layout inflated for each new row. It must contain views with ids point, frequencyValue and
	 * powerValue, or findViewById returns null and the listener setup in getView throws.
	 */
	private int resourceId;
	/**
	 * Package-private and written by both click listeners, so it holds the title of whichever
	 * dialog was opened last. Only the power case of the handler reads it.
	 */
	String title;
	
	public SpectrumMaskAdapter(Context context, int resourceId, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		this.resourceId = resourceId;
		// Obtained once from the context and reused by getView for every row it inflates.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// Follows the live list, so rows the caller adds or removes show up after the next
		// notifyDataSetChanged.
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView==null) {
			// Inflated with a null parent, so the list does not supply layout params for the row's
			// root view.
			convertView = inflater.inflate(resourceId, null);
			holder = new ChildViewHolder();
			holder.point =  (TextView) convertView.findViewById(R.id.point);
			holder.frequency = (TextView) convertView.findViewById(R.id.frequencyValue);
			holder.power = (TextView) convertView.findViewById(R.id.powerValue);
			// The listener reads the map when clicked, not when bound, so it sees any edit made
			// since the row was drawn.
			holder.frequency.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Stored in the field rather than a local so that case 112 of the handler can
					// match it later. The frequency case instead gets its title back through
					// msg.obj.
					title = list.get(position).get("point") + context.getString(R.string.point_frequency);
					// freqValue is converted with the row's unit by CommonUtil. The result must
					// parse as a double, or the click throws NumberFormatException. This converted
					// number, not freqValue itself, seeds the dialog.
					String value = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(list.get(position).get("freqValue")), list.get(position).get("frequencySize"));
					// The dialog gets the adapter's handler, and case 111 of that handler is the
					// only place a new frequency is accepted into the list.
					FrequencyInputDialog frequencyInputDialog = new FrequencyInputDialog(context, handler, title, Double.parseDouble(value), list.get(position).get("frequencySize"));
					frequencyInputDialog.show();
				}
			});
			holder.power.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					title = list.get(position).get("point") +  context.getString(R.string.point_power);
					// The stored power is handed over as a double. A non-numeric gonglv makes this
					// click throw.
					double gonglv = Double.parseDouble(list.get(position).get("gonglv"));
					PowerDialog powerInputDialog = new PowerDialog(context, handler, gonglv, title);
					powerInputDialog.show();
				}
			});
			// The holder is kept as the tag, so a recycled view skips inflation and the id lookups
			// of this branch.
			convertView.setTag(holder);
		} else {
			// A recycled view may have shown another position, so its listeners are replaced
			// below. Otherwise they would keep the position they captured earlier and open a
			// dialog for the wrong row.
			holder = (ChildViewHolder) convertView.getTag();
			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.frequency = (TextView) convertView.findViewById(R.id.frequencyValue);
			holder.power = (TextView) convertView.findViewById(R.id.powerValue);
			holder.frequency.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					title = list.get(position).get("point") + context.getString(R.string.point_frequency);
					String value = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(list.get(position).get("freqValue")), list.get(position).get("frequencySize"));
					FrequencyInputDialog frequencyInputDialog = new FrequencyInputDialog(context, handler, title, Double.parseDouble(value), list.get(position).get("frequencySize"));
					frequencyInputDialog.show();
				}
			});
			
			holder.power.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					title = list.get(position).get("point") + context.getString(R.string.point_power);
					double gonglv = Double.parseDouble(list.get(position).get("gonglv"));
					PowerDialog powerInputDialog = new PowerDialog(context, handler, gonglv, title);
					powerInputDialog.show();
				}
			});
		}
		holder.point.setText(list.get(position).get("point"));
		// pinlv is parsed and printed with the double's own toString. For example, pinlv "1.50"
		// with unit "MHz" shows "1.5MHz", and pinlv "2" shows "2.0" followed by the unit.
		String pinlvValue = Double.parseDouble(list.get(position).get("pinlv")) + list.get(position).get("frequencySize");
		holder.frequency.setText(pinlvValue);
		// Power goes through CommonUtil.dataFormat with pattern 0.00, and dBm is appended with no
		// space.
		String gonglvValue = CommonUtil.dataFormat(Double.parseDouble(list.get(position).get("gonglv")), "0.00") + "dBm";
		holder.power.setText(gonglvValue);
		return convertView;
	}
	
	/**
	 * Caches a row's three TextViews so later binds can reach them through the view's tag.
	 */
	private final class ChildViewHolder {
		TextView point;
		TextView frequency;
		TextView power;
	}
	
	/**
	 * Created by the no-argument constructor while the adapter is constructed, so it runs on that
	 * thread's Looper, and Android throws if that thread has none. Rows are matched by title
	 * string, so if two rows share a point name, the first of them receives the edit.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundleValue = msg.getData();
			// value is the new number as text and size is its unit. Both are stored verbatim, so
			// value must parse as a double, or the frequency checks here or a later getView call
			// throw.
			String value = bundleValue.getString("value");
			String frequencyUnit = bundleValue.getString("size");
			// msg.obj must be non-null. This local shadows the title field, and the frequency case
			// matches rows against it.
			String title = msg.obj.toString();
			// 111 is a frequency edit and 112 a power edit. Any other code skips both and goes
			// straight to the canvas refresh.
			switch (msg.what) {
			// The branches test row indices 0 to 20 in order, and each calls list.get(k) before
			// comparing, so index k is reached only when no earlier row matched. A row past index
			// 20 is never matched.
			case 111:
				// a rejected value leaves the list and the chart untouched
				if (title.equals(list.get(0).get("point") + context.getString(R.string.point_frequency))) {
					// Row 0 has no lower neighbour, so only an upper bound applies, and only when
					// row 1 exists. For example, with row 1 at 200, 250 is refused and 200 is
					// accepted, because only values strictly above the bound fail.
					if (list.size() > 1) {
						double nextValue = Double.parseDouble(list.get(1).get("freqValue"));
						if (Double.parseDouble(value) > nextValue) {
							// Shows the value_wrong string for LENGTH_LONG. Returning leaves
							// handleMessage at once, so nothing below this point in the method
							// runs.
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							// pinlv gets the converted form that getView displays, while freqValue
							// keeps the raw text used for neighbour comparisons. The unit is
							// replaced as well, so each accepted edit may change the row's unit.
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(0).put("freqValue", value);
							list.get(0).put("pinlv", trueValue);
							list.get(0).put("frequencySize", frequencyUnit);
						}
					} else {
						// Single-row list: there is no neighbour to compare against, so any
						// parsable value is stored.
						String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
						list.get(0).put("freqValue", value);
						list.get(0).put("pinlv", trueValue);
						list.get(0).put("frequencySize", frequencyUnit);
					}
				} else if (title.equals(list.get(1).get("point") + context.getString(R.string.point_frequency))) {
					// Interior rows get an inclusive window. With row 0 at 100 and row 2 at 300,
					// the values 100, 250 and 300 are accepted, while 99 and 301 are refused.
					if (list.size() > 2) {
						double previousValue = Double.parseDouble(list.get(0).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(2).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(1).put("freqValue", value);
							list.get(1).put("pinlv", trueValue);
							list.get(1).put("frequencySize", frequencyUnit);
						}
					} else {
						// Row 1 is the last row here, so only row 0 bounds it from below. With row
						// 0 at 100, 5000 is accepted and 50 is refused.
						double previousValue = Double.parseDouble(list.get(0).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(1).put("freqValue", value);
							list.get(1).put("pinlv", trueValue);
							list.get(1).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(2).get("point") + context.getString(R.string.point_frequency))) {
					// Row 2 follows the same pattern as every index from 1 to 19: index k is
					// checked against k-1, and also against k+1 when the list reaches that far.
					if (list.size() > 3) {
						double previousValue = Double.parseDouble(list.get(1).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(3).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(2).put("freqValue", value);
							list.get(2).put("pinlv", trueValue);
							list.get(2).put("frequencySize", frequencyUnit);
						}
					} else {
						// Reached when the list has exactly three rows, so row 2 is last and has
						// only a lower bound.
						double previousValue = Double.parseDouble(list.get(1).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(2).put("freqValue", value);
							list.get(2).put("pinlv", trueValue);
							list.get(2).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(3).get("point") + context.getString(R.string.point_frequency))) {
					// With rows 2 and 4 at 1.2 and 1.8, 1.5 passes and 1.9 fails. Both neighbours'
					// freqValue strings are parsed fresh on each message, so earlier accepted
					// edits count.
					if (list.size() > 4) {
						double previousValue = Double.parseDouble(list.get(2).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(4).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(3).put("freqValue", value);
							list.get(3).put("pinlv", trueValue);
							list.get(3).put("frequencySize", frequencyUnit);
						}
					} else {
						// Covers a list of exactly four rows, where row 3 is last.
						double previousValue = Double.parseDouble(list.get(2).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(3).put("freqValue", value);
							list.get(3).put("pinlv", trueValue);
							list.get(3).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(4).get("point") + context.getString(R.string.point_frequency))) {
					// With rows 3 and 5 at 400 and 600, an entry of 600 is accepted, since only
					// values strictly above the upper neighbour are refused.
					if (list.size() > 5) {
						double previousValue = Double.parseDouble(list.get(3).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(5).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(4).put("freqValue", value);
							list.get(4).put("pinlv", trueValue);
							list.get(4).put("frequencySize", frequencyUnit);
						}
					} else {
						// Five-row list: row 4 is last and must only be at least row 3's
						// freqValue.
						double previousValue = Double.parseDouble(list.get(3).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(4).put("freqValue", value);
							list.get(4).put("pinlv", trueValue);
							list.get(4).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(5).get("point") + context.getString(R.string.point_frequency))) {
					// With rows 4 and 6 at 10 and 20, any value from 10 through 20 is accepted. A
					// value of 9.99 shows the toast and leaves row 5's fields as they were.
					if (list.size() > 6) {
						double previousValue = Double.parseDouble(list.get(4).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(6).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(5).put("freqValue", value);
							list.get(5).put("pinlv", trueValue);
							list.get(5).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(4).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(5).put("freqValue", value);
							list.get(5).put("pinlv", trueValue);
							list.get(5).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(6).get("point") + context.getString(R.string.point_frequency))) {
					// Neighbours are compared by their raw freqValue numbers alone, because each
					// row's unit sits separately in frequencySize and takes no part in the check.
					if (list.size() > 7) {
						double previousValue = Double.parseDouble(list.get(5).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(7).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(6).put("freqValue", value);
							list.get(6).put("pinlv", trueValue);
							list.get(6).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(5).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(6).put("freqValue", value);
							list.get(6).put("pinlv", trueValue);
							list.get(6).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(7).get("point") + context.getString(R.string.point_frequency))) {
					// On this path the incoming text is parsed up to three times: once for each
					// bound and once more for the unit conversion.
					if (list.size() > 8) {
						double previousValue = Double.parseDouble(list.get(6).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(8).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(7).put("freqValue", value);
							list.get(7).put("pinlv", trueValue);
							list.get(7).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(6).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(7).put("freqValue", value);
							list.get(7).put("pinlv", trueValue);
							list.get(7).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(8).get("point") + context.getString(R.string.point_frequency))) {
					// If the value text does not parse, NumberFormatException leaves handleMessage
					// before any field of row 8 is written.
					if (list.size() > 9) {
						double previousValue = Double.parseDouble(list.get(7).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(9).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(8).put("freqValue", value);
							list.get(8).put("pinlv", trueValue);
							list.get(8).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(7).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(8).put("freqValue", value);
							list.get(8).put("pinlv", trueValue);
							list.get(8).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(9).get("point") + context.getString(R.string.point_frequency))) {
					// Row 9 uses the same window between rows 8 and 10. The three strings are also
					// logged at error level under the tags value8, value9 and value10, then parsed
					// again for the comparison.
					if (list.size() > 10) {
						String previousValue = list.get(8).get("freqValue");
						String nextValue = list.get(10).get("freqValue");
						Log.e("value8", previousValue);
						Log.e("value9", value);
						Log.e("value10", nextValue);
						if (Double.parseDouble(value)<Double.parseDouble(list.get(8).get("freqValue")) || Double.parseDouble(value)>Double.parseDouble(list.get(10).get("freqValue"))) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(9).put("freqValue", value);
							list.get(9).put("pinlv", trueValue);
							list.get(9).put("frequencySize", frequencyUnit);
						}
					} else {
						// Row 9 is last here, so only row 8's value is logged and checked, as a
						// lower bound.
						Log.e("value8", list.get(8).get("freqValue"));
						Log.e("value9", value);
						if (Double.parseDouble(value)<Double.parseDouble(list.get(8).get("freqValue"))) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(9).put("freqValue", value);
							list.get(9).put("pinlv", trueValue);
							list.get(9).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(10).get("point") + context.getString(R.string.point_frequency))) {
					// With rows 9 and 11 at 3.0 and 4.0, 3.5 is written to row 10 and 4.5 is
					// refused.
					if (list.size() > 11) {
						double previousValue = Double.parseDouble(list.get(9).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(11).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(10).put("freqValue", value);
							list.get(10).put("pinlv", trueValue);
							list.get(10).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(9).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(10).put("freqValue", value);
							list.get(10).put("pinlv", trueValue);
							list.get(10).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(11).get("point") + context.getString(R.string.point_frequency))) {
					// Row 11 sits between rows 10 and 12, and the else path below handles a
					// twelve-row list.
					if (list.size() > 12) {
						double previousValue = Double.parseDouble(list.get(10).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(12).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(11).put("freqValue", value);
							list.get(11).put("pinlv", trueValue);
							list.get(11).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(10).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(11).put("freqValue", value);
							list.get(11).put("pinlv", trueValue);
							list.get(11).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(12).get("point") + context.getString(R.string.point_frequency))) {
					if (list.size() > 13) {
						double previousValue = Double.parseDouble(list.get(11).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(13).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(12).put("freqValue", value);
							list.get(12).put("pinlv", trueValue);
							list.get(12).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(11).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(12).put("freqValue", value);
							list.get(12).put("pinlv", trueValue);
							list.get(12).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(13).get("point") + context.getString(R.string.point_frequency))) {
					if (list.size() > 14) {
						double previousValue = Double.parseDouble(list.get(12).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(14).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(13).put("freqValue", value);
							list.get(13).put("pinlv", trueValue);
							list.get(13).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(12).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(13).put("freqValue", value);
							list.get(13).put("pinlv", trueValue);
							list.get(13).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(14).get("point") + context.getString(R.string.point_frequency))) {
					// The three fields of row 14 are written together, and only after the bounds
					// pass, so the row never pairs a new freqValue with an old unit.
					if (list.size() > 15) {
						double previousValue = Double.parseDouble(list.get(13).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(15).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(14).put("freqValue", value);
							list.get(14).put("pinlv", trueValue);
							list.get(14).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(13).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(14).put("freqValue", value);
							list.get(14).put("pinlv", trueValue);
							list.get(14).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(15).get("point") + context.getString(R.string.point_frequency))) {
					// When the list stops at sixteen rows, the else path below applies only row 14
					// as a lower bound.
					if (list.size() > 16) {
						double previousValue = Double.parseDouble(list.get(14).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(16).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(15).put("freqValue", value);
							list.get(15).put("pinlv", trueValue);
							list.get(15).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(14).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(15).put("freqValue", value);
							list.get(15).put("pinlv", trueValue);
							list.get(15).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(16).get("point") + context.getString(R.string.point_frequency))) {
					if (list.size() > 17) {
						double previousValue = Double.parseDouble(list.get(15).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(17).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(16).put("freqValue", value);
							list.get(16).put("pinlv", trueValue);
							list.get(16).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(15).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(16).put("freqValue", value);
							list.get(16).put("pinlv", trueValue);
							list.get(16).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(17).get("point") + context.getString(R.string.point_frequency))) {
					// Row 17 is bounded by rows 16 and 18, or only by row 16 when it is the last
					// row.
					if (list.size() > 18) {
						double previousValue = Double.parseDouble(list.get(16).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(18).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(17).put("freqValue", value);
							list.get(17).put("pinlv", trueValue);
							list.get(17).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(16).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(17).put("freqValue", value);
							list.get(17).put("pinlv", trueValue);
							list.get(17).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(18).get("point") + context.getString(R.string.point_frequency))) {
					// Row 18 is bounded by rows 17 and 19, or only by row 17 in a nineteen-row
					// list.
					if (list.size() > 19) {
						double previousValue = Double.parseDouble(list.get(17).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(19).get("freqValue"));
						if (Double.parseDouble(value)<previousValue || Double.parseDouble(value)>nextValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(18).put("freqValue", value);
							list.get(18).put("pinlv", trueValue);
							list.get(18).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(17).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(18).put("freqValue", value);
							list.get(18).put("pinlv", trueValue);
							list.get(18).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(19).get("point") + context.getString(R.string.point_frequency))) {
					if (list.size() > 20) {
						double previousValue = Double.parseDouble(list.get(18).get("freqValue"));
						double nextValue = Double.parseDouble(list.get(20).get("freqValue"));
						// The two tests appear in the opposite order, but either one rejects, so
						// the window is still rows 18 to 20 inclusive.
						if (Double.parseDouble(value)>nextValue || Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(19).put("freqValue", value);
							list.get(19).put("pinlv", trueValue);
							list.get(19).put("frequencySize", frequencyUnit);
						}
					} else {
						double previousValue = Double.parseDouble(list.get(18).get("freqValue"));
						if (Double.parseDouble(value)<previousValue) {
							Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
							return;
						} else {
							String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
							list.get(19).put("freqValue", value);
							list.get(19).put("pinlv", trueValue);
							list.get(19).put("frequencySize", frequencyUnit);
						}
					}
				} else if (title.equals(list.get(20).get("point") + context.getString(R.string.point_frequency))) {
					// Row 20 is the final branch. It takes only the lower bound from row 19, with
					// no check on list size.
					double previousValue = Double.parseDouble(list.get(19).get("freqValue"));
					if (Double.parseDouble(value)<previousValue) {
						Toast.makeText(context, R.string.value_wrong, Toast.LENGTH_LONG).show();
						return;
					} else {
						String trueValue = CommonUtil.matchFrequencyWithUnit(context, Double.parseDouble(value), frequencyUnit);
						list.get(20).put("freqValue", value);
						list.get(20).put("pinlv", trueValue);
						list.get(20).put("frequencySize", frequencyUnit);
					}
				}
				// Makes the list call getView again, so the edited row shows its new pinlv and
				// unit.
				notifyDataSetChanged();
				break;
			// Power gets no range or neighbour check. The text goes straight into gonglv, and
			// getView later parses and formats it, so a non-numeric value fails only at the next
			// redraw.
			case 112:
				// power edits are matched against the title of the last opened dialog
				if (SpectrumMaskAdapter.this.title.equals(list.get(0).get("point") + context.getString(R.string.point_power))) {
					// For a row named P3, the title field must equal P3 followed by the
					// point_power string for this branch to store the value.
					list.get(0).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(1).get("point") + context.getString(R.string.point_power))) {
					list.get(1).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(2).get("point") + context.getString(R.string.point_power))) {
					list.get(2).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(3).get("point") + context.getString(R.string.point_power))) {
					list.get(3).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(4).get("point") + context.getString(R.string.point_power))) {
					list.get(4).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(5).get("point") + context.getString(R.string.point_power))) {
					list.get(5).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(6).get("point") + context.getString(R.string.point_power))) {
					list.get(6).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(7).get("point") + context.getString(R.string.point_power))) {
					list.get(7).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(8).get("point") + context.getString(R.string.point_power))) {
					list.get(8).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(9).get("point") + context.getString(R.string.point_power))) {
					list.get(9).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(10).get("point") + context.getString(R.string.point_power))) {
					list.get(10).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(11).get("point") + context.getString(R.string.point_power))) {
					list.get(11).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(12).get("point") + context.getString(R.string.point_power))) {
					list.get(12).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(13).get("point") + context.getString(R.string.point_power))) {
					list.get(13).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(14).get("point") + context.getString(R.string.point_power))) {
					list.get(14).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(15).get("point") + context.getString(R.string.point_power))) {
					list.get(15).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(16).get("point") + context.getString(R.string.point_power))) {
					list.get(16).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(17).get("point") + context.getString(R.string.point_power))) {
					list.get(17).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(18).get("point") + context.getString(R.string.point_power))) {
					list.get(18).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(19).get("point") + context.getString(R.string.point_power))) {
					list.get(19).put("gonglv", value);
				} else if (SpectrumMaskAdapter.this.title.equals(list.get(20).get("point") + context.getString(R.string.point_power))) {
					list.get(20).put("gonglv", value);
				}
				// Runs even when no branch matched, because a miss simply leaves every row's
				// gonglv unchanged.
				notifyDataSetChanged();
				break;
			}
			// Sits outside the switch, so it runs after both edit kinds and after unknown codes,
			// but not after a refused frequency, which returned earlier. canvasView is a static
			// field of MainActivity and must be set before any dialog result arrives.
			MainActivity.canvasView.refresh();
		}
		
	};

}
