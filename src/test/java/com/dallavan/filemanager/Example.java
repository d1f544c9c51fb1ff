/*
 * Drives the three adapters over one folder's entries inside a single Robolectric Activity and
 * prints what they show and report. It checks whether start-up queued a service, shows the entries
 * as a list, long-presses the first row, taps the last and prints the selection. It then clears
 * that selection, shows the same adapter as a five-column grid and prints each cell's size, and
 * finally taps a favourite and a handler row.
 */
package com.dallavan.filemanager;

import static com.dallavan.filemanager.AdapterHost.items;
import static com.dallavan.filemanager.AdapterHost.longPress;
import static com.dallavan.filemanager.AdapterHost.shown;
import static com.dallavan.filemanager.AdapterHost.show;
import static com.dallavan.filemanager.AdapterHost.tapLater;
import static com.dallavan.filemanager.AdapterHost.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.filemanager.adapter.FavouriteAdapter;
import com.dallavan.filemanager.adapter.FileHandlerAdapter;
import com.dallavan.filemanager.adapter.FileListAdapter;
import com.dallavan.filemanager.model.FavouriteItem;
import com.dallavan.filemanager.model.FileItem;
import com.hd.app.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Starts the app on a folder and does the host's part: puts the folder's entries into the three
 * adapters as the app's screens would, and prints what they show and report.
 * Run: mvn -q test -Dtest=Example -Ddir=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * The activity hosts each RecyclerView in turn, since setContentView in show replaces the one
     * before.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void run() throws InterruptedException {
        // peekNextStartedService leaves the intent queued; null means start-up started no service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        System.out.println("crash report service started: " + (service != null));

        // The dir property must name a listable folder; without it the working directory is used,
        // its entries sorted by name.
        ArrayList<FavouriteItem> items = items(new File(System.getProperty("dir", ".")));

        FileListAdapter files = new FileListAdapter(activity, items).setOnFileActionListener(new FileListAdapter.FileActionListener() {
            @Override
            public void onFileClick(int position, FavouriteItem file) {
                System.out.println("onFileClick " + position + " " + file.getName() + " selected=" + file.selected);
            }

            @Override
            public void onFileLongClick(int position, FavouriteItem file) {
                System.out.println("onFileLongClick " + position + " " + file.getName());
            }
        });
        // show returns only after laying the list out at screen size and letting Glide results
        // reach the main looper.
        RecyclerView list = show(activity, files, new LinearLayoutManager(activity));
        printRows(list);

        // A long press on row 0 starts a selection; rows are child views, so this needs at least
        // one entry on screen.
        longPress(list, 0);
        // items.size() - 1 is used as a child index, so it names the last entry only when every
        // row fits on screen.
        tapLater(list, items.size() - 1);
        System.out.println("mode " + files.getSelectionMode() + ", selected:");
        for (FavouriteItem item : files.getSelectedFiles()) System.out.println("  " + item.getName());
        printRows(list);

        // Clearing first means the grid shows no selection; FileManagerTest expects the mode to be
        // NONE afterwards.
        files.clearSelection();
        files.setViewMode(FileListAdapter.ViewMode.GRID_NORMAL);
        // A new RecyclerView with five columns; the tests expect cells a fifth of the screen wide
        // and 1.5 times as tall, so a 320 px wide screen gives 64 by 96.
        RecyclerView grid = show(activity, files, new GridLayoutManager(activity, 5));
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            System.out.println("cell " + i + ": " + cell.getWidth() + "x" + cell.getHeight() + " " + text(cell, R.id.tv_name));
        }

        // Shares the file list's items, so the same FavouriteItem objects are shown again.
        FavouriteAdapter favourites = new FavouriteAdapter(activity, items).setOnFavouriteClickListener(new FavouriteAdapter.OnFavouriteClickListener() {
            @Override
            public void onFavouriteClick(int position, FavouriteItem item) {
                System.out.println("onFavouriteClick " + position + " " + item.getName());
            }
        });
        tapLater(show(activity, favourites, new LinearLayoutManager(activity)), 0);

        ArrayList<FileItem> handlers = new ArrayList<>(Arrays.asList(
                new FileItem(R.drawable.ic_file, "Open with"),
                new FileItem(R.drawable.ic_file_archive, "Extract"),
                new FileItem(R.drawable.ic_folder, "Add to favourites")));
        FileHandlerAdapter handler = new FileHandlerAdapter(activity, handlers).setOnItemClickListener(new FileHandlerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, FileItem item, View itemView) {
                // Prints the item's label beside the text bound in the tapped row, so a mismatch
                // shows at once.
                System.out.println("onItemClick " + position + " " + item.label + " " + text(itemView, R.id.tv_label));
            }
        });
        tapLater(show(activity, handler, new LinearLayoutManager(activity)), 1);
    }

    /**
     * Only attached children are printed, that is the rows laid out within the screen.
     */
    private static void printRows(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("row " + i + ": " + text(row, R.id.tv_name) + " | " + text(row, R.id.tv_describe)
                    + " | arrow " + (shown(row, R.id.iv_next) ? "shown" : "hidden") + ", check " + (shown(row, R.id.iv_checking) ? "shown" : "hidden"));
        }
    }
}
