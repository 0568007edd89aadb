/*
 * Feeds the effect strip its views: getView reuses or inflates an item_effect ImageView, sets the
 * item's picture and marks the selected position by its background.
 */
package star.app.photoontshirt.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import model.EffectItem;
import star.app.photoontshirt.R;

/**
 * The editor's effect list: each item's picture, the selected one on a highlighted background.
 */
public class EffectAdapter extends BaseAdapter {
    private final Context context;
    private final List<EffectItem> items;
    /**
     * INVALID_POSITION at the start means no item is highlighted.
     */
    private int selectedPosition = AdapterView.INVALID_POSITION;

    public EffectAdapter(Context context, List<EffectItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only the field changes; the items show it when their views are next built by getView.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EffectItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id shifts if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is cast straight to ImageView, so the root of item_effect must be one.
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false));
        view.setImageResource(items.get(position).getDrawableRes());
        // Both backgrounds are set on every call so a reused view does not keep an old highlight.
        view.setBackgroundResource(position == selectedPosition ? R.color.colorSelect : R.color.colorPrimary);
        return view;
    }
}
