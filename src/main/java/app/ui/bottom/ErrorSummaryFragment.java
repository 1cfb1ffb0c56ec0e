/*
 * Shows a demodulation result as eight labelled values in a non-scrolling list, plus the decoded
 * bytes as a text block with row offsets in a separate text view. Views are found in initViews and
 * the adapter is built in setUpListeners, so showResults works only after onCreateView has run.
 * showResults rewrites the shared items list and notifies InfoAdapter, which reads that list
 * directly.
 */
package app.ui.bottom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.InfoItem;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.view.CustomRecycler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ErrorSummaryFragment extends BaseFragment {
	public TextView demodDataText;
	public TextView demodTitleText;
	public CustomRecycler infoRecycler;
	public InfoAdapter adapter;
	/**
	 * Shared with InfoAdapter and filled only by showResults, which clears it and adds eight rows.
	 */
	public List<InfoItem> items=new ArrayList<>();


	@Override
	public void initViews() {
		super.initViews();
		infoRecycler=findView(R.id.info_recycler);
		demodDataText=findView(R.id.demod_data_text);
		demodTitleText=findView(R.id.demod_title_text);
	}

	@Override
	public void setUpListeners() {
		super.setUpListeners();
		// Vertical scrolling is turned off, so the list does not scroll on its own.
		LinearLayoutManager layoutManager=new LinearLayoutManager(getContext()) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		infoRecycler.setLayoutManager(layoutManager);
		adapter=new InfoAdapter();
		infoRecycler.setAdapter(adapter);


	}

	/**
	 * 显示测试结果
	 * @param totalRmsEvm EVM，同时用于计算MER
	 * @param rmsPeak MAG ERR
	 * @param totalPeakEvm PHA ERR
	 * @param phasErr IQOffset
	 * @param qam256Evm SNR
	 * @param gainImba GainImb
	 * @param quadErr QuadErr
	 * @param dataInWord 数据长度
	 * @param data 解码后的数据
	 * @param bWithInfo 未使用
	 */
	public void showResults(double totalRmsEvm,
							double rmsPeak,
							double totalPeakEvm,
							double phasErr,
							double qam256Evm,
							double gainImba,
							double quadErr,
							int dataInWord,
							byte data[],
							boolean bWithInfo) {
		// sb gets the bytes as signed decimal numbers and head gets each row's start offset.
		// Example: dataInWord 40 gives head lines "0: " and "32: ", a first row of four groups of
		// 8 values and a second row of 8. A dataInWord of 0 leaves both texts empty, and data must
		// hold at least dataInWord bytes.
		StringBuffer sb=new StringBuffer();
		StringBuffer head=new StringBuffer();

		// 每行32个数据，每8个之间加空格
		for (int m = 0; m < dataInWord; m += 32) {
			head.append(m).append(": ").append("\n");
			for (int j = m; j < m + 32 && j < dataInWord; j++) {
				if (j % 8 == 0 && j != m) {
					sb.append(" ");
				}
				sb.append(data[j]);
			}
			sb.append("\n");
		}
		// The same list the adapter reads is cleared and refilled, then notifyDataSetChanged
		// redraws every row at once. Row order matters because onBindViewHolder colours rows by
		// position.
		items.clear();
		items.add(new InfoItem("EVM",formatValue(totalRmsEvm)+"%"));
		// MER in dB from EVM in percent: 10·log10((100/EVM)²). Example: EVM 10% gives 100, so 20
		// dB; any EVM below 100% gives a positive value.
		double mer = 10 * Math.log10(Math.pow(100 / totalRmsEvm, 2));
		items.add(new InfoItem("MER",formatValue(mer)+"dB"));
		items.add(new InfoItem("MAG ERR",formatValue(rmsPeak)+"%"));
		items.add(new InfoItem("PHA ERR",formatValue(totalPeakEvm)+"deg"));
		items.add(new InfoItem("IQOffset",formatValue(phasErr)+"dB"));
		items.add(new InfoItem("SNR",formatValue(qam256Evm)+"dB"));
		items.add(new InfoItem("GainImb",formatValue(gainImba)+"dB"));
		items.add(new InfoItem("QuadErr",formatValue(quadErr)+"deg"));
		adapter.notifyDataSetChanged();
		demodDataText.setText(sb);
		demodTitleText.setText(head);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_error_summary;
	}

	public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {

		@Override
		public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.info_item_layout,parent,false);
			InfoAdapter.InfoViewHolder viewHolder=new InfoAdapter.InfoViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(InfoViewHolder holder, int position) {
			// Positions 0 to 3 (EVM, MER, MAG ERR, PHA ERR) get red names and positions 4 to 7 get
			// orange ones. valueText is never recoloured, so values keep the layout's colour.
			if(position>3){
				holder.nameText.setTextColor(getResources().getColor(R.color.orange));
			}else{
				holder.nameText.setTextColor(getResources().getColor(R.color.red));
			}
			holder.nameText.setText(items.get(position).getName());
			holder.valueText.setText(items.get(position).getValue());
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public class InfoViewHolder extends RecyclerView.ViewHolder {
			public TextView nameText;
			public TextView valueText;

			public InfoViewHolder(View itemView) {
				super(itemView);
				nameText=itemView.findViewById(R.id.item_name);
				valueText=itemView.findViewById(R.id.item_value);
			}
		}
	}

	public static String formatValue(double value){
		// A new formatter is built on each call. It gives at most two fraction digits, drops
		// trailing zeros and adds no grouping: 12.3456 gives "12.35" and 5.0 gives "5". The
		// decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("##############.##");
		return df.format(value);
	}

}
