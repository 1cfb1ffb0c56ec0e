package com.cysarex.edu.instrument.datatemplate.selectfile.adapter;

import androidx.recyclerview.widget.RecyclerView;

//滑动状态监听
public interface ItemTouchStatus {

    //保存item滑动前的状态
    public void onSaveItemStatus(RecyclerView.ViewHolder myViewHolder);

    //判断是否可以删除
    public boolean onItemRemove(int pos);

}
