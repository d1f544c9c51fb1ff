package com.dallavan.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.filemanager.model.FavouriteItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The host's part of a screen: puts an adapter into a RecyclerView in an Activity, lays it out at
 * the screen's size and taps its rows.
 */
final class AdapterHost {

    /**
     * The folder's entries in name order, as FavouriteItems.
     */
    static ArrayList<FavouriteItem> items(File folder) {
        // Null for a missing folder or one that can't be listed, and then the sort throws.
        File[] files = folder.listFiles();
        // File order compares paths, case-sensitively on Unix: "B" comes before "a".
        Arrays.sort(files);
        ArrayList<FavouriteItem> items = new ArrayList<>();
        // Built from paths alone; sizes and dates are read from disk later.
        for (File file : files) items.add(new FavouriteItem(file.getPath()));
        return items;
    }

    static RecyclerView show(Activity activity, RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) throws InterruptedException {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        activity.setContentView(view);
        layout(view);
        // Glide loads on its own threads and posts the result to the main looper.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 50 ms give the loads about one second; a slower load leaves its
            // placeholder.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    static void layout(RecyclerView view) {
        // Runs posted work first, so pending adapter changes are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // Exactly the screen size, so grid cells, which size from the screen width, fit their
        // columns.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Taps the rows one right after the other, once the adapters' 300 ms debounce has passed.
     */
    static void tapLater(RecyclerView view, int... positions) {
        // Moves the looper clock past the debounce; the taps that follow get no such wait between
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Counts laid-out children only, so a row past the screen gives null and the click throws.
        for (int position : positions) view.getChildAt(position).performClick();
        layout(view);
    }

    static void longPress(RecyclerView view, int position) {
        view.getChildAt(position).performLongClick();
        layout(view);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
