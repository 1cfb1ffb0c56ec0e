/*
 * Binds a caller-supplied list of ListItem entries to rows that each show the item's subtitle.
 * Enabled rows are drawn light grey and get a click listener that forwards to the registered
 * OnItemClickListener. Disabled rows are drawn darker grey and get no listener in that bind. Each
 * item's selected flag sets visibility: unselected rows are set GONE and shrunk to zero size, so
 * they take no space.
 */
package cn.net.calnolor.customdigitaldemodulation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.ListItem;

import com.cysarex.edu.instrument.activity.R;

import java.util.List;

/**
 * @功能:解调列表的的适配器
 */

public class DigitalListAdapter extends RecyclerView.Adapter<DigitalListAdapter.ViewHolder> {

    //点击事件
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so
     * changes to the list need a notify call on the adapter.
     */
    private List<ListItem> mData;

    public DigitalListAdapter(Context context, List<ListItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public DigitalListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the view layout params from the
        // RecyclerView, which setVisibility later casts.
        View view = LayoutInflater.from(mContext).inflate(R.layout.digital_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DigitalListAdapter.ViewHolder holder, int position) {
        ListItem itemBean = mData.get(position);
        holder.mParameter.setText(itemBean.getSubtitle());
        holder.mParameter.setTextColor(mContext.getResources().getColor(com.calnolor.commonibrary.R.color.white));
        // Only enabled items get a listener here; for a disabled item, clicks reach the callback
        // only if a listener is already set on the recycled row.
        if (itemBean.isEnabled()) {
            holder.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Reads the position at click time instead of capturing the bound one, so it
                        // stays correct after items move.
                        mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
            // Overrides the white set above, so enabled rows end up light grey.
            holder.mParameter.setTextColor(Color.parseColor("#cccccc"));
        } else {
            holder.mParameter.setTextColor(Color.parseColor("#6f6f6f"));
        }
        // Run on every bind because rows are recycled, so a row hidden for one item must be shown
        // again for the next.
        setVisibility(itemBean.isSelected(), holder.itemView);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mParameter;
        LinearLayout mLinear;

        public ViewHolder(final View itemView) {
            super(itemView);
            mParameter = (TextView) itemView.findViewById(R.id.parameter);
            mLinear = (LinearLayout) itemView.findViewById(com.calnolor.commonibrary.R.id.linear);
        }
    }

    private void setVisibility(boolean show, View itemView) {
        // The cast relies on the parent-derived params created in onCreateViewHolder.
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView
                .getLayoutParams();
        if (show) {
            param.height = LinearLayout.LayoutParams.MATCH_PARENT;
            param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            // GONE alone could leave a gap in some layouts, so height and width are also set to
            // zero and the row takes no space.
            param.height = 0;
            param.width = 0;
            itemView.setVisibility(View.GONE);
        }
        // Setting the params again makes the view request a new layout with the changed size.
        itemView.setLayoutParams(param);

    }

    /**
     * The position passed is the adapter position at click time, which RecyclerView reports as
     * NO_POSITION (-1) while an update is pending.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


}
