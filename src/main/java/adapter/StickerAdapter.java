/*
 * Adapts a list of asset paths for a RecyclerView. onCreateViewHolder inflates item_sticker and
 * the holder keeps its ImageView, so onBindViewHolder only sets the picture and the tap handler.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import listener.OnStickerClickListener;
import star.app.photoontshirt.EditActivity2;
import star.app.photoontshirt.R;

/**
 * Shows each sticker picture of the assets; a tap tells the listener its position.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    private final Context context;
    private final List<String> assetPaths;
    private final OnStickerClickListener listener;

    public StickerAdapter(Context context, List<String> assetPaths, OnStickerClickListener listener) {
        this.context = context;
        this.assetPaths = assetPaths;
        this.listener = listener;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, int position) {
        // The bitmap is loaded from the asset path on each bind, so a row reused for another
        // position shows that position's sticker.
        holder.image.setImageBitmap(EditActivity2.loadAssetBitmap(context, assetPaths.get(position)));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so a
                // moved row still reports where it now stands.
                listener.onStickerClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list; an empty list shows no rows.
        return assetPaths.size();
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        StickerHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_sticker);
        }
    }
}
