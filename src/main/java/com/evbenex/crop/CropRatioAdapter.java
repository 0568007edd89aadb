/*
 * Adapter for a list of CropItem choices that highlights one selected row and reports a newly
 * chosen RatioType. Each bind loads the icon with Picasso, sets the label, and colours the row by
 * comparing its position to selectedPosition. A click on another row moves the selection, rebinds
 * the old and new rows, then calls the listener.
 */
package com.evbenex.crop;

import android.app.Activity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

class CropRatioAdapter extends BaseListAdapter<CropItem> {
    /**
     * Starts at 0, so the first item shows as selected before any click.
     */
    private int selectedPosition = 0;

    CropRatioAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_crop, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final CropItem item = this.items.get(position);
        Picasso.with(activity).load(item.getIconRes()).into(itemViewHolder.thumbnail);
        itemViewHolder.title.setText(item.getLabel());
        if (position == selectedPosition)
            itemViewHolder.container.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorSelect));
        else
            itemViewHolder.container.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));


        itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row that is already selected does nothing and does not call the
                // listener again.
                if (position == selectedPosition) return;
                int prevPos = selectedPosition;
                selectedPosition = position;
                // Rebinding both rows swaps their backgrounds: the old row returns to colorPrimary
                // and the new one takes colorSelect.
                notifyItemChanged(prevPos);
                notifyItemChanged(position);
                // setListener must have been called before any row is clicked, because the
                // listener is used here without a null check.
                listener.onRatioSelected(item.getRatio());
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        LinearLayout container;

        ItemViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv);
            title = view.findViewById(R.id.tv);
            container = view.findViewById(R.id.item);
        }
    }

    public interface OnRatioSelectListener {
        void onRatioSelected(CropItem.RatioType type);
    }

    private OnRatioSelectListener listener;

    void setListener(OnRatioSelectListener listener) {
        this.listener = listener;
    }
}
