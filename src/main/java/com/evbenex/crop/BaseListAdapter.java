/*
 * Base RecyclerView adapter holding an item list and the activity's LayoutInflater for subclasses.
 * addItem appends an item, runs the onItemsChanged hook (empty here), then notifies the insertion.
 */
package com.evbenex.crop;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater inflater;
    protected List<T> items;
    protected Activity activity;

    BaseListAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * add new item to list
     */
    public synchronized void addItem(T item) {
        items.add(item);
        onItemsChanged();
        // The new item is last, so with 3 items before it, position 3 is notified.
        notifyItemInserted(items.size() - 1);
    }

    synchronized void onItemsChanged() {

    }
}
