/*
 * Shows a list of frequency points, each a map of strings, as rows holding a point label, a
 * frequency with its unit and a power in dBm, and lets the user edit a row's frequency or power
 * through input dialogs. Tapping either value builds a key from the point label plus a string
 * resource, stores it in selectedKey, and opens a dialog that receives this adapter's handler. The
 * handler receives the entered value. Code 111 writes a frequency into the row whose key matches
 * msg.obj, but only if the value lies between the neighbouring rows' frequencies. Code 112 writes
 * a power into the row matching selectedKey. After a change it notifies
 * MainActivity.frequencyAdapter and this adapter, then calls
 * MainActivity.instance.refreshDisplay().
 */
package app.adapter;

import android.annotation.SuppressLint;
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

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

import app.instrument.util.UnitConverter;
import app.frequency.ui.PowerInputDialog;
import app.frequency.ui.FrequencyInputDialog;

import java.util.List;
import java.util.Map;

/**
 * Each row's three TextViews come from a cached ViewHolder, and all edits go through the shared
 * handler field, which mutates the maps in items in place.
 */
public class FrequencyAdapter2 extends BaseAdapter {

	/**
	 * Obtained once in the constructor from the context's layout inflater service and used for
	 * every new row.
	 */
	public LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, so the handler's writes are visible to whoever built
	 * it. Keys read: "point" (label), "freqValue" (frequency in the unit that fromBaseUnitString
	 * converts from, used for range checks), "pinlv" (frequency already converted for display),
	 * "frequencySize" (unit text) and "gonglv" (power).
	 */
	public List<Map<String, String>> items;
	/**
	 * Used for string resources, toasts and both input dialogs, as well as the inflater.
	 */
	public Context context;
	/**
	 * Row layout inflated for new rows; it must contain the ids point, frequencyValue and
	 * powerValue looked up in getView.
	 */
	public int itemLayoutId;

	/**
	 * Written by every frequency or power tap. Case 112 of the handler matches rows against it, so
	 * an entered power goes to the row tapped most recently.
	 */
	public String selectedKey;

	/**
	 * Only stores references and fetches the inflater; nothing is copied or validated, so an empty
	 * list simply yields zero rows.
	 */
	public FrequencyAdapter2(Context context, int itemLayoutId,
							 List<Map<String, String>> items) {
		super();
		this.context = context;
		this.items = items;
		this.itemLayoutId = itemLayoutId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Follows the live list size, so rows added to or removed from items appear after the next
	 * notifyDataSetChanged.
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The id is the position itself, so ids shift whenever rows are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row or reuses convertView, installs click listeners bound to this position,
	 * then fills the label, frequency and power texts from the map at that position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// For a new row the three TextViews are looked up once and cached in a ViewHolder attached
		// as the view's tag, so a recycled row can find them again.
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutId, null);
			holder = new ViewHolder();
			holder.pointText = (TextView) convertView
					.findViewById(R.id.point);
			holder.frequencyText = (TextView) convertView
					.findViewById(R.id.frequencyValue);
			holder.powerText= (TextView) convertView.findViewById(R.id.powerValue);

			// The listener captures the final position. When this view is later recycled for
			// another position, the else branch installs fresh listeners; otherwise a tap would
			// edit the row this view was first built for.
			holder.frequencyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The frequency and power listeners use the same suffix as the handler's
					// comparisons, so both taps on one row produce the same key. For example, a
					// label "P3" gives "P3" followed by the point_power string.
					selectedKey=items.get(position).get("point")+context.getString(R.string.point_power);
					// freqValue is converted into the row's unit frequencySize. The result comes
					// back as a string and is parsed again to seed the dialog, which also receives
					// the unit so it can send a value and unit back to the handler.
					String valueStr = UnitConverter.fromBaseUnitString(context,
							Double.parseDouble(items.get(position).get("freqValue")),
							items.get(position).get("frequencySize"));
					// The dialog is given the handler and the key. The handler's case 111 compares
					// msg.obj against the same label-plus-suffix form.
					FrequencyInputDialog dialog = new FrequencyInputDialog(context, handler,selectedKey,
							Double.parseDouble(valueStr),
							items.get(position).get("frequencySize"));
					dialog.show();
				}
			});


			// Power editing carries no unit. The dialog receives only the current value and the
			// key, and the handler's case 112 matches rows by selectedKey.
			holder.powerText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedKey=items.get(position).get("point")+context.getString(R.string.point_power);
					// gonglv must hold a plain decimal number. Double.parseDouble throws
					// NumberFormatException for other text and NullPointerException if the key is
					// absent.
					double power= Double.parseDouble(items.get(position).get("gonglv"));
					PowerInputDialog dialog = new PowerInputDialog(context,handler,
							power,selectedKey);
					dialog.show();
				}
			});

			// Storing the holder as the tag is what lets the else branch below cast getTag() back
			// to a ViewHolder.
			convertView.setTag(holder);

		} else {
			// A recycled row already has a holder, but its listeners still refer to the position
			// it last showed, so both are replaced below.
			holder = (ViewHolder) convertView.getTag();
			holder.pointText = (TextView) convertView.findViewById(R.id.point);
			holder.frequencyText = (TextView) convertView.findViewById(R.id.frequencyValue);
			holder.powerText= (TextView) convertView.findViewById(R.id.powerValue);
			// Same behaviour as the new-row frequency listener, now bound to the current position.
			holder.frequencyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedKey=items.get(position).get("point")+context.getString(R.string.point_power);
					String valueStr = UnitConverter.fromBaseUnitString(context,
							Double.parseDouble(items.get(position).get("freqValue")),
							items.get(position).get("frequencySize"));
					FrequencyInputDialog dialog = new FrequencyInputDialog(context, handler,selectedKey,
							Double.parseDouble(valueStr),
							items.get(position).get("frequencySize"));
					dialog.show();
				}
			});

			// Same behaviour as the new-row power listener, now bound to the current position.
			holder.powerText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedKey=items.get(position).get("point")+context.getString(R.string.point_power);
					double power= Double.parseDouble(items.get(position).get("gonglv"));
					PowerInputDialog dialog = new PowerInputDialog(context,handler,
							power, selectedKey);
					dialog.show();
				}
			});
		}

		// The label is shown exactly as stored, and it also forms the first part of every key
		// built for this row.
		holder.pointText.setText(items.get(position).get("point"));

		// The displayed number comes from "pinlv", not "freqValue". Parsing and concatenating uses
		// Double's string form, so "2.50" shows as "2.5" and "1" shows as "1.0", followed by a
		// space and the unit text.
		String frequencyValue=Double.parseDouble(items.get(position).get("pinlv"))+" "+items.get(position).get("frequencySize");
		holder.frequencyText.setText(frequencyValue);

		// Power is formatted with the "0.00" pattern, and the unit is always the literal " dBm",
		// unlike frequency, whose unit comes from the row.
		String powerText = UnitConverter.formatDecimal(
				Double.parseDouble(items.get(position).get("gonglv")), "0.00")+" dBm";
		holder.powerText.setText(powerText);

		return convertView;
	}

	/**
	 * Created by the no-argument Handler constructor when the adapter is built, so it binds to
	 * that thread's Looper. Building the adapter on a thread without a Looper makes this field
	 * initializer throw a RuntimeException.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler=new Handler(){

		// Applies one dialog result to the matching row and refreshes the views. A rejected
		// frequency returns early and skips every notification and the final refresh.
		public void handleMessage(Message msg) {
			// "value" and "size" are read before the switch for both codes; only case 111 uses
			// size.
			Bundle bundle=msg.getData();
			String valueStr=bundle.getString("value");
			String sizeStr=bundle.getString("size");
			// Case 111 matches rows by this key, so the message must carry a non-null obj whose
			// text is label plus suffix.
			String key=msg.obj.toString();
			// Only codes 111 and 112 change data. Any other code falls through the switch and
			// still reaches refreshDisplay below.
			switch(msg.what){
				// frequency of a point was entered; it must stay between its neighbours
				case 111:
					// The chain tests the key against rows 0 through 20 in order and acts on the
					// first match. Each branch reads items at every earlier index before its own.
					if(key.equals(items.get(0).get("point")+context.getString(R.string.point_power))){
						// The first row has no lower bound. It is bounded above by row 1 only when
						// that row exists. With row 1 at "500", entering "600" is rejected, while
						// "500" is accepted because the test is strictly greater.
						if(items.size()>1 && Double.parseDouble(valueStr)>Double.parseDouble(items.get(1).get("freqValue"))){
							// Returning leaves the row untouched and also skips both notifications
							// and refreshDisplay.
							Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
							return;
						}
						// The entered value is converted into the chosen unit sizeStr. The result
						// becomes "pinlv" for display, while "freqValue" keeps the raw entered
						// string for later range checks and dialog seeding.
						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						// All three keys are written together so the compared value, the displayed
						// value and the unit stay consistent for getView and the next click.
						items.get(0).put("freqValue", valueStr);
						items.get(0).put("pinlv", displayValue);
						items.get(0).put("frequencySize",sizeStr);
						// Notifies the adapter held in MainActivity's static field; this adapter
						// itself is notified once after the chain.
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(1).get("point")+context.getString(R.string.point_power))){
						// A middle row must lie between the previous row and, when one exists, the
						// next row. With rows 0 and 2 at 100 and 300, entering 250 passes, 50 and
						// 350 are rejected, and 100 or 300 pass because both comparisons are
						// strict.
						if(items.size()>2){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(0).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(2).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							// When this row is the last in the list, only the lower bound against
							// the previous row applies.
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(0).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(1).put("freqValue", valueStr);
						items.get(1).put("pinlv", displayValue);
						items.get(1).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(2).get("point")+context.getString(R.string.point_power))){
						// Each later branch k follows the same rule: it is bounded below by row
						// k-1 and above by row k+1 whenever items.size() exceeds k+1.
						if(items.size()>3){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(1).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(3).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(1).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}
						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(2).put("freqValue", valueStr);
						items.get(2).put("pinlv", displayValue);
						items.get(2).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(3).get("point")+context.getString(R.string.point_power))){
						if(items.size()>4){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(2).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(4).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(2).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(3).put("freqValue", valueStr);
						items.get(3).put("pinlv", displayValue);
						items.get(3).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(4).get("point")+context.getString(R.string.point_power))){
						if(items.size()>5){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(3).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(5).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(3).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(4).put("freqValue", valueStr);
						items.get(4).put("pinlv", displayValue);
						items.get(4).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(5).get("point")+context.getString(R.string.point_power))){
						if(items.size()>6){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(4).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(6).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(4).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(5).put("freqValue", valueStr);
						items.get(5).put("pinlv", displayValue);
						items.get(5).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(6).get("point")+context.getString(R.string.point_power))){
						if(items.size()>7){
							// Row 6 is bounded by rows 5 and 7, following the same neighbour rule.
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(5).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(7).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(5).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(6).put("freqValue", valueStr);
						items.get(6).put("pinlv", displayValue);
						items.get(6).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(7).get("point")+context.getString(R.string.point_power))){
						if(items.size()>8){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(6).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(8).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(6).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(7).put("freqValue", valueStr);
						items.get(7).put("pinlv", displayValue);
						items.get(7).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(8).get("point")+context.getString(R.string.point_power))){
						// Row 8 is checked against rows 7 and 9 only; rows further away are never
						// compared, so overall ordering holds only if each earlier edit kept its
						// neighbours in order.
						if(items.size()>9){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(7).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(9).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(7).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(8).put("freqValue", valueStr);
						items.get(8).put("pinlv", displayValue);
						items.get(8).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(9).get("point")+context.getString(R.string.point_power))){
						if(items.size()>10){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(8).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(10).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(8).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(9).put("freqValue", valueStr);
						items.get(9).put("pinlv", displayValue);
						items.get(9).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(10).get("point")+context.getString(R.string.point_power))){
						if(items.size()>11){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(9).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(11).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(9).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(10).put("freqValue", valueStr);
						items.get(10).put("pinlv", displayValue);
						items.get(10).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(11).get("point")+context.getString(R.string.point_power))){
						if(items.size()>12){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(10).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(12).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(10).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(11).put("freqValue", valueStr);
						items.get(11).put("pinlv", displayValue);
						items.get(11).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(12).get("point")+context.getString(R.string.point_power))){
						if(items.size()>13){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(11).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(13).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(11).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(12).put("freqValue", valueStr);
						items.get(12).put("pinlv", displayValue);
						items.get(12).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(13).get("point")+context.getString(R.string.point_power))){
						if(items.size()>14){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(12).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(14).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(12).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(13).put("freqValue", valueStr);
						items.get(13).put("pinlv", displayValue);
						items.get(13).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(14).get("point")+context.getString(R.string.point_power))){
						if(items.size()>15){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(13).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(15).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(13).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(14).put("freqValue", valueStr);
						items.get(14).put("pinlv", displayValue);
						items.get(14).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(15).get("point")+context.getString(R.string.point_power))){
						if(items.size()>16){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(14).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(16).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(14).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(15).put("freqValue", valueStr);
						items.get(15).put("pinlv", displayValue);
						items.get(15).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(16).get("point")+context.getString(R.string.point_power))){
						if(items.size()>17){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(15).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(17).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(15).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(16).put("freqValue", valueStr);
						items.get(16).put("pinlv", displayValue);
						items.get(16).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(17).get("point")+context.getString(R.string.point_power))){
						if(items.size()>18){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(16).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(18).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(16).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(17).put("freqValue", valueStr);
						items.get(17).put("pinlv", displayValue);
						items.get(17).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(18).get("point")+context.getString(R.string.point_power))){
						if(items.size()>19){
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(17).get("freqValue"))
									||Double.parseDouble(valueStr)>Double.parseDouble(items.get(19).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(17).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(18).put("freqValue", valueStr);
						items.get(18).put("pinlv", displayValue);
						items.get(18).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(19).get("point")+context.getString(R.string.point_power))){
						// The upper and lower tests appear in swapped order here, but with || the
						// outcome is the same as in the other branches.
						if(items.size()>20){
							if(Double.parseDouble(valueStr)>Double.parseDouble(items.get(20).get("freqValue"))
									||Double.parseDouble(valueStr)<Double.parseDouble(items.get(18).get("freqValue"))){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(18).get("freqValue"))
									){
								Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
								return;
							}
						}

						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(19).put("freqValue", valueStr);
						items.get(19).put("pinlv", displayValue);
						items.get(19).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(key.equals(items.get(20).get("point")+context.getString(R.string.point_power))){
						// Row 20 is the last index the chain handles, and it is checked only
						// against row 19 below, even if the list holds more rows.
						if(Double.parseDouble(valueStr)<Double.parseDouble(items.get(19).get("freqValue"))){
							Toast.makeText(context,R.string.value_wrong,Toast.LENGTH_LONG).show();
							return;
						}
						String displayValue = UnitConverter.fromBaseUnitString(context,
								Double.parseDouble(valueStr), sizeStr);
						items.get(20).put("freqValue", valueStr);
						items.get(20).put("pinlv", displayValue);
						items.get(20).put("frequencySize",sizeStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}
					// Reached when the value was accepted or no row matched the key, so this
					// adapter redraws its rows from the updated maps.
					notifyDataSetChanged();
					break;
				// power of the selected point was entered
				case 112:
					// The power branch matches selectedKey, not the message's obj. The row changed
					// is therefore the one whose frequency or power was tapped last.
					if(selectedKey.equals(items.get(0).get("point")+context.getString(R.string.point_power))){
						// The power is stored as entered, with no range or neighbour check.
						// getView later parses it as a double, so "-3.5" is displayed through the
						// "0.00" pattern followed by " dBm".
						items.get(0).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(1).get("point")+context.getString(R.string.point_power))){
						items.get(1).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(2).get("point")+context.getString(R.string.point_power))){
						items.get(2).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(3).get("point")+context.getString(R.string.point_power))){
						items.get(3).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(4).get("point")+context.getString(R.string.point_power))){
						items.get(4).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(5).get("point")+context.getString(R.string.point_power))){
						items.get(5).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(6).get("point")+context.getString(R.string.point_power))){
						items.get(6).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(7).get("point")+context.getString(R.string.point_power))){
						items.get(7).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(8).get("point")+context.getString(R.string.point_power))){
						items.get(8).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(9).get("point")+context.getString(R.string.point_power))){
						items.get(9).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(10).get("point")+context.getString(R.string.point_power))){
						items.get(10).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(11).get("point")+context.getString(R.string.point_power))){
						items.get(11).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(12).get("point")+context.getString(R.string.point_power))){
						items.get(12).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(13).get("point")+context.getString(R.string.point_power))){
						items.get(13).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(14).get("point")+context.getString(R.string.point_power))){
						items.get(14).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(15).get("point")+context.getString(R.string.point_power))){
						items.get(15).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(16).get("point")+context.getString(R.string.point_power))){
						items.get(16).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(17).get("point")+context.getString(R.string.point_power))){
						items.get(17).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(18).get("point")+context.getString(R.string.point_power))){
						items.get(18).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(19).get("point")+context.getString(R.string.point_power))){
						items.get(19).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}else if(selectedKey.equals(items.get(20).get("point")+context.getString(R.string.point_power))){
						items.get(20).put("gonglv", valueStr);
						MainActivity.frequencyAdapter.notifyDataSetChanged();
					}

					// Redraws this adapter's rows after a power update, including when no row
					// matched selectedKey.
					notifyDataSetChanged();
					break;
			}


			// Runs after every message except a rejected frequency, which returned earlier.
			MainActivity.instance.refreshDisplay();
		}
	};

	/**
	 * Caches a row's three TextViews. It is stored as the row view's tag in getView and read back
	 * when the view is recycled.
	 */
	public final class ViewHolder {
		public TextView pointText, frequencyText,powerText;
	}
}
