/*
 * Lists strings in rows inflated from parameter_item_layout and colors each row's text. All rows
 * are white while the static state is 0; otherwise every row is gray except row 9, which stays
 * white when grayCount is 1.
 */
package com.cysarex.edu.instrument.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;

/**
 * Marker适配器
 */

public class MarkerAdapter extends ArrayAdapter<String> {
    private String[] mData;
    private LayoutInflater mInflater;
    /**
     * Static, so one value is shared by every MarkerAdapter instance.
     */
    private static int state = 0;
    private int grayCount;

    public MarkerAdapter(Context context, int resource, String[] data) {
        super(context, resource, data);
        this.mData = data;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * grayCount only matters when state is not 0; the three-argument constructor leaves it at 0,
     * so in that case no row stays white.
     */
    public MarkerAdapter(Context context, int resource, String[] data, int rergrayCount) {
        this(context, resource, data);
        this.grayCount = rergrayCount;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public String getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = mInflater.inflate(R.layout.parameter_item_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.parameter);
        textView.setText(mData[position]);
        if (state == 0)
            textView.setTextColor(getContext().getResources().getColor(com.calnolor.commonibrary.R.color.white));
        else if (position==9 && grayCount==1)
            textView.setTextColor(getContext().getResources().getColor(com.calnolor.commonibrary.R.color.white));
        else
            textView.setTextColor(getContext().getResources().getColor(com.calnolor.commonibrary.R.color.gray));
        return view;
    }
}
