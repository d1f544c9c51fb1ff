/*
 * Lists action entries in a RecyclerView, each row showing a FileItem's icon resource and label.
 * The entry at position 0 is drawn in the primary color as a header, and every other entry is
 * drawn in black. Taps pass a shared 300 ms debounce and then go to an optional listener, together
 * with the item and the row's view. The class also holds public constants for options, priorities,
 * sort keys, modes and action ids for callers to use.
 */
package com.dallavan.filemanager.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.filemanager.model.FileItem;
import com.dallavan.filemanager.util.UiUtils;
import com.hd.app.filemanager.R;

import java.util.ArrayList;

public class FileHandlerAdapter extends RecyclerView.Adapter {

    /**
     * -1 lies outside the valid indices 0 to size-1, so it can mark "no row".
     */
    public static final int NO_POSITION = -1;
    public static final int OPTION_ZERO = 0;
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;
    public static final int PRIORITY_LOW = 0;
    public static final int PRIORITY_NORMAL = 1;
    public static final int PRIORITY_HIGH = 2;
    public static final int SORT_NAME = 0;
    public static final int SORT_SIZE = 1;
    public static final int SORT_DATE = 2;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * These hold the R.id values themselves, so they compare equal to ids taken from the same
     * resources.
     */
    public static final int ACTION_DETAILS = R.id.action_details;
    public static final int ACTION_RENAME = R.id.action_rename;
    public static final int ACTION_SHARE = R.id.action_share;
    public static final int ACTION_EXTRACT = R.id.action_extract;
    public static final int ACTION_ADD_FAVORITE = R.id.action_add_favorite;
    public static final int ACTION_OPEN_WITH = R.id.action_open_with;
    private static final String TAG = FileHandlerAdapter.class.getSimpleName();
    private Context context = null;
    private ArrayList<FileItem> items = null;
    /**
     * Stays null until setOnItemClickListener is called, and taps made before then are dropped.
     */
    private OnItemClickListener listener = null;
    /**
     * Shared by all rows, so a tap on any row within 300 ms of the last accepted tap is ignored.
     */
    private long lastClickTime;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns FileHandlerViewHolder.
        bindViewHolder((FileHandlerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FileHandlerAdapter(Context context, ArrayList<FileItem> items) {
        this.context = context;
        this.items = items;
    }

    public FileHandlerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever viewType is passed.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fhandler, parent, false);
        return new FileHandlerViewHolder(itemView);
    }

    public void bindViewHolder(final FileHandlerViewHolder holder, final int position) {
        final FileItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.label.setText(item.label);

        // The header is chosen by index alone: whatever item sits at position 0 gets the primary
        // color.
        boolean isHeader = position == OPTION_ZERO;
        // Icon tint and text color are set on every bind, so a recycled header holder does not
        // keep the primary color on a normal row.
        int forceColor = isHeader ? UiUtils.primaryColor : ContextCompat.getColor(context, android.R.color.black);
        holder.icon.setColorFilter(forceColor, PorterDuff.Mode.SRC_IN);
        holder.label.setTextColor(forceColor);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the last accepted tap at 2000 ms, a tap at 2299 ms returns early and a tap
                // at 2300 ms is handled.
                if (SystemClock.elapsedRealtime() - lastClickTime < 300L) return;
                lastClickTime = SystemClock.elapsedRealtime();

                // The listener gets the bind-time position, the item and the row's own view.
                if (listener != null) listener.onItemClick(position, item, holder.itemView);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor makes this throw a NullPointerException.
        return items.size();
    }

    /**
     * Returns the adapter so the call can be chained.
     */
    public FileHandlerAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, FileItem item, View itemView);
    }

    /**
     * The label is public and the icon private, so outside code can only reach the text view.
     */
    public class FileHandlerViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        private ImageView icon;

        public FileHandlerViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.tv_label);
            icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
