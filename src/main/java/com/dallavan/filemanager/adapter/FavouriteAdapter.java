/*
 * Shows favourite entries in a RecyclerView, each row with an icon and a name. While binding, it
 * picks the icon: a tinted folder drawable for directories, a Glide thumbnail for file types that
 * MimeUtils says have one (with a tinted broken-image fallback), and otherwise a tinted per-type
 * icon. Row taps pass a 300 ms debounce before going to an optional listener. setItems swaps in a
 * whole new list and redraws every row.
 */
package com.dallavan.filemanager.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.filemanager.model.FavouriteItem;
import com.dallavan.filemanager.util.AppLogger;
import com.dallavan.filemanager.util.MimeUtils;
import com.dallavan.filemanager.util.UiUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hd.app.filemanager.R;
import com.wave.lib_crs.glide.GlideApp;

import java.util.ArrayList;

public class FavouriteAdapter extends RecyclerView.Adapter {

    private static final String TAG = FavouriteAdapter.class.getSimpleName();
    private Context context = null;
    private ArrayList<FavouriteItem> items = null;
    /**
     * Stays null until setOnFavouriteClickListener is called, and taps made before then are
     * dropped.
     */
    private OnFavouriteClickListener listener = null;
    /**
     * One timestamp is shared by all rows, so the debounce spans rows: a tap on one row at 1000 ms
     * blocks a tap on another row at 1200 ms.
     */
    private long lastClickTime;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever returns FavouriteViewHolder.
        bindViewHolder((FavouriteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        return createItemViewHolder(parent, viewType);
    }

    public FavouriteAdapter(Context context, ArrayList<FavouriteItem> items) {
        this.context = context;
        this.items = items;
    }

    public FavouriteViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params resolve, but with attach set
        // to false, because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite, parent, false);
        return new FavouriteViewHolder(itemView);
    }

    public void bindViewHolder(final FavouriteViewHolder holder, final int position) {
        final FavouriteItem item = items.get(position);

        boolean isFolder = item.isDirectory();
        AppLogger.log(TAG, "adapter_favourite position=" + position + ": " + item.getFileType() + "_path: " + item.getPath());

        if (isFolder) {
            // The tint is set on each bind because holders are recycled and a thumbnail row clears
            // it.
            holder.icon.setColorFilter(UiUtils.primaryColor, PorterDuff.Mode.SRC_IN);
            GlideApp.with(context).load(R.drawable.ic_folder).into(holder.icon);
        } else if (MimeUtils.hasThumbnail(item.getFileType())) {
            // A recycled holder may still carry a folder or icon tint, which would flatten the
            // thumbnail colors.
            holder.icon.clearColorFilter();
            GlideApp.with(context).load(item.getPath())
                    .thumbnail(0.6f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // The listener returns true, so Glide does not place its own error
                            // drawable, and the tinted broken-image icon set here stays.
                            holder.icon.setColorFilter(UiUtils.primaryColor, PorterDuff.Mode.SRC_IN);
                            holder.icon.setImageResource(R.drawable.ic_broken_image);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the
                            // ImageView as usual.
                            return false;
                        }
                    })
                    .into(holder.icon);
        } else {
            holder.icon.setColorFilter(UiUtils.primaryColor, PorterDuff.Mode.SRC_IN);
            GlideApp.with(context).load(MimeUtils.getIconRes(item.getPath(), false)).into(holder.icon);
        }

        holder.label.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // elapsedRealtime is a monotonic clock, so changes to the wall clock cannot skip
                // the debounce. With the last tap at 5000 ms, a tap at 5250 ms is ignored and a
                // tap at 5300 ms goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300L) return;
                lastClickTime = SystemClock.elapsedRealtime();

                // position is the index captured when this row was bound.
                if (listener != null) listener.onFavouriteClick(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor or setItems makes this throw a NullPointerException.
        return items.size();
    }

    /**
     * Returns the adapter so the call can be chained after the constructor.
     */
    public FavouriteAdapter setOnFavouriteClickListener(OnFavouriteClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void setItems(ArrayList<FavouriteItem> items) {
        this.items = items;
        // notifyDataSetChanged rebinds every visible row, with no item animations.
        notifyDataSetChanged();
    }

    public interface OnFavouriteClickListener {
        void onFavouriteClick(int position, FavouriteItem item);
    }

    /**
     * The private constructor means only this adapter creates holders, so the cast in
     * onBindViewHolder holds.
     */
    class FavouriteViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;

        private FavouriteViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_favourite);
            label = itemView.findViewById(R.id.tv_favourite);
        }
    }
}
