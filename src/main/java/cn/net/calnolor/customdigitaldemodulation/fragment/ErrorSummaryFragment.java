/*
 * Shows demodulation error figures as a name/value list, and the demodulated bytes as indexed text
 * rows. setViewData rebuilds the shared mList, adds a derived MER row and tells the adapter to
 * refresh. InfoAdapter reads that same list to bind each row. The base fragment's hooks must have
 * created the adapter and text views before setViewData is called.
 */
package cn.net.calnolor.customdigitaldemodulation.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.InfoItem;
import com.cysarex.edu.instrument.view.CustomRecycler;

import com.cysarex.edu.instrument.activity.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ErrorSummaryFragment extends BaseFragment {


    private CustomRecycler mInfoRecycler;
    private InfoAdapter mAdapter;
    private List<InfoItem> mList = new ArrayList<>();
    private TextView mDemodDataTv;
    private TextView mDemodIndexTv;

    @Override
    protected void initView() {
        super.initView();
        mInfoRecycler = (CustomRecycler) getView(R.id.info_recycler);
        mDemodDataTv = (TextView) getView(R.id.demod_data_text);
        mDemodIndexTv = (TextView) getView(R.id.demod_title_text);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // Vertical scrolling is disabled for this list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mInfoRecycler.setLayoutManager(layoutManager);
        mAdapter = new InfoAdapter();
        mInfoRecycler.setAdapter(mAdapter);
    }

    public void setViewData(double evm, double magError, double phaseError, double iqOffset, double snr, double gainImb,
                            double quadError, int demodDataLength, byte[] demodData, boolean isPreview) {

        // Builds two parallel texts. indexBuffer gets one line per 32-byte row holding the row's
        // start index. dataBuffer gets that row's byte values, with a space after every 8.
        StringBuffer dataBuffer = new StringBuffer();
        StringBuffer indexBuffer = new StringBuffer();
        int index = 0;
        while (index < demodDataLength) {
            indexBuffer.append(index);
            indexBuffer.append(": ");
            indexBuffer.append("\n");
            // The row stops at its 32nd byte or at demodDataLength, whichever comes first. For
            // example, a length of 40 gives row 0 with bytes 0-31 in four groups of 8, and row 32
            // with bytes 32-39. demodData must hold at least demodDataLength bytes.
            for (int i = index, end = index + 32; i < end && i < demodDataLength; i++) {
                if (i % 8 == 0 && i != index) {
                    dataBuffer.append(" ");
                }
                // Each byte is appended as its signed decimal number, with no separator inside its
                // group of 8.
                dataBuffer.append(demodData[i]);
            }
            dataBuffer.append("\n");
            index += 32;
        }

        // The list is cleared and refilled with eight rows in a fixed order, and the adapter's
        // colouring depends on these positions.
        mList.clear();
        mList.add(new InfoItem("EVM", stringFormat(evm) + "%"));
        // MER in dB from the EVM percentage, 10*log10((100/evm)^2). For example, evm 10 gives
        // 20dB and evm 1 gives 40dB.
        mList.add(new InfoItem("MER", stringFormat(Math.log10(Math.pow(100.0 / evm, 2.0)) * 10.0) + "dB"));
        mList.add(new InfoItem("MAG ERR", stringFormat(magError) + "%"));
        mList.add(new InfoItem("PHA ERR", stringFormat(phaseError) + "deg"));
        mList.add(new InfoItem("IQOffset", stringFormat(iqOffset) + "dB"));
        mList.add(new InfoItem("SNR", stringFormat(snr) + "dB"));
        mList.add(new InfoItem("GainImb", stringFormat(gainImb) + "dB"));
        mList.add(new InfoItem("QuadErr", stringFormat(quadError) + "deg"));
        // A full refresh is used because every row may have changed.
        mAdapter.notifyDataSetChanged();
        mDemodDataTv.setText(dataBuffer);
        mDemodIndexTv.setText(indexBuffer);
    }

    /**
     * Rounds to at most two decimals and drops trailing zeros, so 3.14159 gives 3.14 and 2.5 gives
     * 2.5. With no required integer digit, 0.5 gives .5. DecimalFormat's default HALF_EVEN
     * rounding and the default locale's decimal sign apply.
     */
    public static String stringFormat (double value) {
        DecimalFormat df = new DecimalFormat("##############.##");
        return df.format(value);
    }


    @Override
    protected int layoutId() {
        return R.layout.fragment_error_summary;
    }


    /**
     * Holds no data of its own and binds rows straight from the enclosing fragment's mList.
     */
    class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.info_item_layout, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Positions 0 to 3 (EVM, MER, MAG ERR, PHA ERR) get red names, and positions 4 and up
            // get orange ones.
            if (position > 3) {
                holder.name.setTextColor(getResources().getColor(R.color.orange));
            } else {
                holder.name.setTextColor(getResources().getColor(R.color.red));
            }
            holder.name.setText(mList.get(position).getName());
            holder.value.setText(mList.get(position).getValue());
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            TextView value;


            public ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.item_name);
                value = itemView.findViewById(R.id.item_value);
            }
        }
    }
}
