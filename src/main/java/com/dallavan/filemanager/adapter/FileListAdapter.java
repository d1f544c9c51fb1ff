/*
 * Shows directory entries as list or grid rows in a RecyclerView. The layout follows a ViewMode
 * stored in AppPreferences as an ordinal under "PREFERENCE_VIEW_MODE". Creating a holder and
 * asking for a view type both re-read that preference, which sets the viewMode and listMode fields
 * that the holder constructor then uses to pick views and scale them. Binding fills in the icon,
 * the name, a child count or file size, and (in list mode) a date, then draws the row according to
 * SelectionMode. A long press starts WAIT mode, where each tap flips an item's selected flag
 * before the click reaches the listener.
 */
package com.dallavan.filemanager.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.filemanager.model.FavouriteItem;
import com.dallavan.filemanager.util.AppLogger;
import com.dallavan.filemanager.util.AppPreferences;
import com.dallavan.filemanager.util.DateUtils;
import com.dallavan.filemanager.util.FileUtils;
import com.dallavan.filemanager.util.MimeUtils;
import com.dallavan.filemanager.util.UiUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hd.app.filemanager.R;
import com.wave.lib_crs.glide.GlideApp;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns only VIEW_TYPE_LIST or VIEW_TYPE_GRID.
     */
    public static final int VIEW_TYPE_LIST = 4;
    public static final int VIEW_TYPE_GRID = 5;
    public static final int VIEW_TYPE_HEADER = 6;
    public static final int VIEW_TYPE_DEFAULT = 1;
    private static final String TAG = FileListAdapter.class.getSimpleName();
    private Resources resources = null;
    private Context context = null;
    private ArrayList<FavouriteItem> items = new ArrayList<>();
    private FileActionListener listener = null;
    /**
     * Shared by all rows, so taps on different rows within 300 ms of each other are debounced
     * together.
     */
    private long lastClickTime = 0;
    /**
     * NONE and PROCESS draw rows the same way, with no check marks. WAIT shows check marks, and
     * taps toggle selection.
     */
    private SelectionMode selectionMode = SelectionMode.NONE;
    /**
     * This is overwritten from the preference on every loadViewMode call, so its value is whatever
     * was read last.
     */
    private ViewMode viewMode = ViewMode.LIST_NORMAL;
    /**
     * Read by the holder constructor and by bind, so it must match the layout that was inflated.
     */
    private boolean listMode = true;

    public FileListAdapter(Context context, ArrayList<FavouriteItem> items) {
        this.context = context;
        resources = this.context.getResources();
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FileViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * List and grid holders get their own view type, so a holder is only rebound in its own mode.
     */
    @Override
    public int getItemViewType(int position) {
        // Calling loadViewMode here also refreshes the viewMode field as a side effect.
        return loadViewMode() ? VIEW_TYPE_LIST : VIEW_TYPE_GRID;
    }

    public FileViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // listMode and viewMode must be set before the holder is constructed, because its
        // constructor reads both to find views and scale them.
        listMode = loadViewMode();
        int layoutRes = listMode ? R.layout.item_file_list : R.layout.item_file_grid;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new FileViewHolder(itemView);
    }

    private boolean loadViewMode() {
        // If nothing is stored, this falls back to LIST_NORMAL (ordinal 1). A stored value outside
        // 0 to 5 throws ArrayIndexOutOfBoundsException.
        int viewModeIndex = AppPreferences.getInstance().getInt("PREFERENCE_VIEW_MODE", ViewMode.LIST_NORMAL.ordinal());
        viewMode = ViewMode.values()[viewModeIndex];

        // Example: GRID_NORMAL (ordinal 4) gives false, so the grid layout is used.
        return viewMode == ViewMode.LIST_NORMAL || viewMode == ViewMode.LIST_LARGE || viewMode == ViewMode.LIST_SMALL;
    }

    public void bindViewHolder(final FileViewHolder viewHolder, final int position) {
        final FavouriteItem item = items.get(position);

        boolean isFolder = item.isDirectory();

        AppLogger.log(TAG, "adapter position=" + position + ": " + item.getFileType() + "_path: " + item.getPath());
        if (isFolder) {
            // The folder icon is re-tinted on each bind because a recycled holder may have had its
            // filter cleared by a thumbnail row.
            viewHolder.icon.setColorFilter(UiUtils.primaryColor, PorterDuff.Mode.SRC_IN);
            GlideApp.with(context).load(R.drawable.ic_folder).into(viewHolder.icon);
        } else if (MimeUtils.hasThumbnail(item.getFileType())) {
            viewHolder.icon.clearColorFilter();
            // A 60% thumbnail shows first. On failure, the listener shows the tinted broken-image
            // icon and returns true so Glide adds no error drawable of its own.
            GlideApp.with(context).load(item.getPath())
                    .thumbnail(0.6f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            viewHolder.icon.setColorFilter(UiUtils.primaryColor, PorterDuff.Mode.SRC_IN);
                            viewHolder.icon.setImageResource(R.drawable.ic_broken_image);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(viewHolder.icon);
        } else {
            viewHolder.icon.setColorFilter(UiUtils.primaryColor, PorterDuff.Mode.SRC_IN);
            GlideApp.with(context).load(MimeUtils.getIconRes(item.getPath(), false)).into(viewHolder.icon);
        }

        viewHolder.nameText.setText(item.getName());

        String describe;
        if (isFolder) {
            File file = new File(item.getPath());
            // A null listing is counted as zero children, so the folder shows an empty count.
            File[] subFiles = FileUtils.listFiles(file);
            int childrenCount = subFiles != null ? subFiles.length : 0;
            describe = FileUtils.formatItemCount(context, childrenCount);
        } else {
            // Files show their byte size in readable units from the platform Formatter.
            describe = Formatter.formatFileSize(context, item.getSize());
        }

        // The computed text is stored on the item so the list-mode line below can join it with the
        // date.
        item.setSizeText(describe);

        // Only the list layout has describeText; in grid mode it is null and is never touched.
        if (listMode) {
            item.setDateText(DateUtils.format(item.getModifiedTime(), "MM dd, yyyy hh:mm"));

            // Example: a folder with 3 children shows the formatted count, then " | ", then the
            // modified time in the "MM dd, yyyy hh:mm" pattern.
            describe = item.getSizeText() + " | " + item.getDateText();
            viewHolder.describeText.setText(describe);
        }

        boolean isSelect = item.selected;

        switch (selectionMode) {
            case NONE:
            case PROCESS:
                viewHolder.checkIcon.setVisibility(View.GONE);
                if (listMode) {
                    viewHolder.nextIcon.setVisibility(isFolder ? View.VISIBLE : View.GONE);
                }

                // The background is reset on each bind so a recycled holder drops the selected
                // color from WAIT mode.
                viewHolder.parentView.setBackgroundResource(R.drawable.bg_effect_button);
                break;
            case WAIT:
                if (listMode) {
                    viewHolder.nextIcon.setVisibility(View.GONE);
                }

                if (isSelect) {
                    viewHolder.parentView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBgItemSelected));
                    viewHolder.checkIcon.setImageResource(R.drawable.ic_checked);
                    // In grid mode the check mark is white; in list mode it takes the primary
                    // color.
                    viewHolder.checkIcon.setColorFilter(listMode ? UiUtils.primaryColor : Color.WHITE, PorterDuff.Mode.SRC_IN);
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.parentView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    viewHolder.checkIcon.setImageResource(R.drawable.ic_uncheck);
                    if (listMode) {
                        viewHolder.checkIcon.setColorFilter(UiUtils.primaryColor, PorterDuff.Mode.SRC_IN);
                    }
                    // Unchecked rows show an empty box only in list mode; in grid mode the check
                    // icon is hidden.
                    viewHolder.checkIcon.setVisibility(listMode ? View.VISIBLE : View.GONE);
                }
                break;
        }

        viewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300L) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // In WAIT mode a tap toggles the item and still calls onFileClick, so the listener
                // sees the new selected flag. In other modes the tap only goes to the listener.
                switch (selectionMode) {
                    case WAIT:
                        toggleSelection(position, item);
                        break;
                }
                dispatchItemClick(position, item);
            }
        });

        viewHolder.parentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Leaving PROCESS first clears every earlier selection, so the new session starts
                // with only the pressed item. selectAll does not redraw, but notifyDataSetChanged
                // below does.
                if (selectionMode == SelectionMode.PROCESS) selectAll(false);
                // The toggle happens before the mode changes, so the first long press selects the
                // pressed item.
                toggleSelection(position, item);

                // Entering WAIT tells the listener and redraws every row so check marks appear. A
                // long press while already in WAIT acts like a tap, toggling the item and
                // dispatching a click.
                if (selectionMode == SelectionMode.NONE || selectionMode == SelectionMode.PROCESS) {
                    selectionMode = SelectionMode.WAIT;
                    if (listener != null) listener.onFileLongClick(position, item);
                    notifyDataSetChanged();
                } else if (selectionMode == SelectionMode.WAIT) {
                    dispatchItemClick(position, item);
                }

                return true;
            }
        });

    }

    public FileListAdapter setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
        // The ordinal is written and then read back through loadViewMode, so listMode matches what
        // new holders will see. No rows are redrawn here.
        int viewModeIndex = viewMode.ordinal();
        //set view mode to preference
        AppPreferences.getInstance().putInt("PREFERENCE_VIEW_MODE", viewModeIndex);
        listMode = loadViewMode();
        return this;
    }

    public ArrayList<FavouriteItem> getSelectedFiles() {
        ArrayList<FavouriteItem> files = new ArrayList<>();
        // Selected items come back in list order.
        for (FavouriteItem file : items) {
            if (file.selected) {
                AppLogger.log(TAG, "getFilesSelected " + file);
                files.add(file);
            }
        }
        return files;
    }

    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        // Indices are collected in ascending order.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) positions.add(i);
        }
        return positions;
    }

    private void toggleSelection(int position, FavouriteItem file) {
        file.selected = !file.selected;
        // Only the changed row is rebound, not the whole list.
        notifyItemChanged(position);
    }

    private void dispatchItemClick(int position, FavouriteItem file) {
        if (listener != null) listener.onFileClick(position, file);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public FileListAdapter setOnFileActionListener(FileActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only the flags change; nothing is redrawn, so the caller must notify the adapter itself, as
     * clearSelection does.
     */
    public void selectAll(boolean isSelect) {

        for (FavouriteItem file : items) {
            file.selected = isSelect;
        }
    }

    public void clearSelection() {
        // The mode is reset before the flags are cleared and the rows redrawn, so every row binds
        // in NONE with nothing checked.
        selectionMode = SelectionMode.NONE;
        selectAll(false);
        notifyDataSetChanged();
    }

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    public ArrayList<FavouriteItem> getFiles() {
        // Returns the adapter's own list, so changes to it change what is shown once the adapter
        // is notified.
        return items;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        // Every row is redrawn so the check marks and backgrounds match the new mode.
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public boolean isListMode() {
        return listMode;
    }

    public enum ViewMode {
        LIST_SMALL, LIST_NORMAL, LIST_LARGE, GRID_SMALL, GRID_NORMAL, GRID_LARGE
    }

    public enum SelectionMode {
        NONE, WAIT, PROCESS
    }

    public interface FileActionListener {
        void onFileClick(int position, FavouriteItem file);

        void onFileLongClick(int position, FavouriteItem file);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        private View parentView;
        /**
         * nextIcon and describeText are looked up only in list mode and stay null in grid holders.
         */
        private ImageView icon, nextIcon, checkIcon;
        private TextView nameText, describeText;

        public FileViewHolder(View itemView) {
            super(itemView);

            parentView = itemView.findViewById(R.id.parent_file);
            icon = itemView.findViewById(R.id.iv_icon);
            checkIcon = itemView.findViewById(R.id.iv_checking);
            nameText = itemView.findViewById(R.id.tv_name);

            if (listMode) {
                nextIcon = itemView.findViewById(R.id.iv_next);
                describeText = itemView.findViewById(R.id.tv_describe);
            }

            // Scaling runs once per holder at construction, starting from the inflated sizes, so a
            // rebind does not scale the row again.
            applyViewMode();
        }

        /**
         * List modes only scale existing sizes. Grid modes set a cell width from the screen width:
         * 1/6, 1/5 or 1/4 for small, normal and large. Example: on a 1080 px wide screen,
         * GRID_LARGE gives a 270 px wide cell.
         */
        private void applyViewMode() {

            float scaleFactor = 0;
            int cellWidth = 0;

            int[] sizes = UiUtils.getScreenSize(context);

            switch (viewMode) {
                case LIST_SMALL:
                    scaleFactor = 0.85f;
                    break;
                case LIST_NORMAL:
                    scaleFactor = 1;
                    break;
                case LIST_LARGE:
                    scaleFactor = 1.15f;
                    break;
                case GRID_SMALL:
                    cellWidth = sizes[0] / 6;
                    scaleFactor = 0.85f;
                    break;
                case GRID_NORMAL:
                    cellWidth = sizes[0] / 5;
                    scaleFactor = 1;
                    break;
                case GRID_LARGE:
                    cellWidth = sizes[0] / 4;
                    scaleFactor = 1.15f;
                    break;
            }

            if (Float.compare(scaleFactor, 0) == 0) return;

            if (cellWidth > 0) {
                // The cell is 1.5 times as tall as it is wide. Example: 216 px wide (GRID_NORMAL
                // on 1080 px) gives 324 px tall.
                int cellHeight = (int) (cellWidth * 1.5f);
                parentView.getLayoutParams().width = cellWidth;
                parentView.getLayoutParams().height = cellHeight;
                parentView.requestLayout();

                // The icon is a square of 40% of the cell height times the scale. Example: 324 × 1
                // × 0.4 = 129.6, truncated to 129 px.
                icon.getLayoutParams().width = (int) (cellHeight * scaleFactor * 0.4F);
                icon.getLayoutParams().height = (int) (cellHeight * scaleFactor * 0.4F);
                icon.requestLayout();

                // In a grid only the check icon and the name are scaled, since the main icon was
                // just sized from the cell.
                scaleIcons(scaleFactor, checkIcon);
                scaleText(scaleFactor, nameText);
            } else {
                // In list mode nextIcon and describeText were found by the constructor, so every
                // view passed here comes from the list layout.
                scaleIcons(scaleFactor, icon, nextIcon, checkIcon);
                scaleText(scaleFactor, nameText, describeText);
                scaleHeight(scaleFactor, parentView);
            }
        }

        private void scaleHeight(float scaleFactor, View view) {
            if (view == null) return;
            if (Float.compare(scaleFactor, 0) <= 0) return;

            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The layout height is multiplied by the scale and truncated. Example: 160 px × 0.85 =
            // 136 px.
            params.height = (int) (params.height * scaleFactor);
            view.requestLayout();
        }

        private void scaleText(float scaleFactor, TextView... textViews) {
            if (textViews == null) return;
            if (textViews.length <= 0) return;
            if (Float.compare(scaleFactor, 0) <= 0) return;

            for (TextView textView : textViews) {
                // getTextSize returns pixels, so the new size is set in pixels to keep the same
                // unit. Example: 42 px × 1.15 = 48.3 px.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scaleFactor);
                textView.requestLayout();
            }
        }

        private void scaleIcons(float scaleFactor, ImageView... images) {

            if (images == null) return;
            if (images.length <= 0) return;
            if (Float.compare(scaleFactor, 0) <= 0) return;

            for (ImageView imageView : images) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Width and height are truncated to whole pixels. Example: 48 × 0.85 = 40.8, which
                // becomes 40.
                params.width = (int) (params.width * scaleFactor);
                params.height = (int) (params.height * scaleFactor);

                imageView.requestLayout();
            }
        }

    }
}
