/*
 * Backs a list with a replaceable List. It inflates the given layout only when no recycled row is
 * offered, and hands each row to the subclass's bindView with its item and position.
 */
package com.valvirel.android.imported;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * A list adapter that inflates one layout per row and leaves the binding to bindView.
 */
public abstract class SimpleArrayAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutResId;
    /**
     * Starts empty, so the adapter reports zero rows until setSource is called.
     */
    private List<T> source = Collections.emptyList();

    public SimpleArrayAdapter(Context context, int layoutResId) {
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    public void setSource(List<T> source) {
        // Keeps the caller's list itself; the following notify makes attached views ask for counts
        // and rows again.
        this.source = source;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public T getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow its item when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reach bindView too, so bindView must reset every field it sets.
        View view = convertView != null ? convertView : inflater.inflate(layoutResId, parent, false);
        bindView(view, getItem(position), position);
        return view;
    }

    public abstract void bindView(View view, T data, int position);
}
