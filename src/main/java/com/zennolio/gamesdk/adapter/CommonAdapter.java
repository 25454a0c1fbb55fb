/*
 * Backs a list view with a list of items and one row layout. getView takes the ViewHolder from a
 * recycled row's tag or inflates a new row, then passes the holder, item and position to the
 * subclass's convert to fill it.
 */
package com.zennolio.gamesdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout; convert fills a row from its item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Never null, because setDatas replaces null with an empty list, so getCount returns 0 in that
     * case.
     */
    protected List<T> mDatas = new ArrayList<>();
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public void setDatas(List<T> datas) {
        // The given list is kept as it is, not copied, so later changes to it show only after
        // another notifyDataSetChanged.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets back the holder that the ViewHolder constructor stored as its tag.
        ViewHolder holder = convertView == null ? new ViewHolder(mContext, layoutId, parent) : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t, int position, View convertView);
}
