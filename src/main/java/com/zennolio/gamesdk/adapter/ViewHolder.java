/*
 * Wraps one inflated list row and caches its child views by id, so each findViewById runs at most
 * once per row for a view that exists. The setters return the holder so that calls can be chained.
 */
package com.zennolio.gamesdk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One list row: its inflated view and the child views already looked up.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;

    ViewHolder(Context context, int layoutId, ViewGroup parent) {
        this.context = context;
        // attachToRoot is false: the parent supplies the layout params, but the adapter itself
        // returns the row.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag lets CommonAdapter find this holder again when the row is recycled.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A lookup that finds nothing stores null, so the search runs again on the next call for
        // that id.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked; a wrong T shows up as a ClassCastException at the caller.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        // Resolves the color resource to its color value, then sets it through setTextColor.
        return setTextColor(viewId, context.getResources().getColor(colorRes));
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
