/*
 * Backs a grid whose items are maps holding a caption under "imageInfo" and a drawable resource id
 * under "image". The first item shows its drawable as the background and its caption in the
 * layout's colors. Every other item is decoded, turned gray by convertToGrayImage and shown with a
 * fixed caption color. Each row reuses a ViewHolder kept in the view's tag.
 */
package com.cysarex.edu.instrument.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;

import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {

    /**
     * Each map must contain both keys: getView calls toString on "imageInfo" and casts "image" to
     * Integer.
     */
    private List<Map<String, Object>> mData;
    private LayoutInflater mInflater;
    private int resource;
    private Resources resources;

    /**
     * 构造函数
     */
    public GridViewAdapter(Context context, int resource, List<Map<String, Object>> data, Resources resources) {

        this.mData = data;
        mInflater = LayoutInflater.from(context);
        this.resource = resource;
        this.resources = resources;

    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        if (view == null) {

            view = mInflater.inflate(resource, null);
            holder = new ViewHolder();

            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.imageInfo = (TextView) view.findViewById(com.cysarex.edu.instrument.activity.R.id.imageInfo);
            // The caption colors from the layout are saved once per inflated view, so a recycled
            // view that was grayed can get them back at position 0.
            holder.infoColors = holder.imageInfo.getTextColors();
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, Object> map = mData.get(position);
        holder.imageInfo.setText(map.get("imageInfo").toString());

        // Each branch resets what the other one sets (text color, image bitmap, background),
        // because a recycled view may have shown the other kind of item.
        if (position != 0) {
            holder.imageInfo.setTextColor(-7303024);
            Bitmap mBitmap = BitmapFactory.decodeResource(resources, (Integer) mData.get(position).get("image"));
            Bitmap mBitmap1 = convertToGrayImage(mBitmap);
            holder.image.setImageBitmap(mBitmap1);
            holder.image.setBackgroundResource(0);
        } else {
            holder.imageInfo.setTextColor(holder.infoColors);
            holder.image.setImageDrawable(null);
            holder.image.setBackgroundResource((Integer) mData.get(position).get("image"));
        }
        return view;
    }

    public class ViewHolder {

        ImageView image;
        TextView imageInfo;
        ColorStateList infoColors;


    }

    /**
     * 灰度
     */
    private Bitmap convertToGrayImage(Bitmap bmSrc) {
        int width = bmSrc.getWidth();    // 图像宽度
        int height = bmSrc.getHeight();  // 图像高度
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组
        bmSrc.getPixels(pixels, 0, width, 0, 0, width, height);
        // Every output pixel is opaque, whatever the source alpha was.
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);
                // Weighted sum 0.3/0.59/0.11 of the channels; the weights add up to 1, so the
                // result stays within 0..255 and fits the shifts below. For example, red 200,
                // green 100 and blue 50 give 60 + 59 + 5.5 = 124.5, which is truncated to 124 and
                // written to all three channels.
                grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        // 新建图片
        Bitmap newBm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // 设置图片数据
        newBm.setPixels(pixels, 0, width, 0, 0, width, height);
        return newBm;
    }

}
