/*
 * Robolectric tests of application start-up and of the three adapters, each run in a fresh
 * Activity over files made in a TemporaryFolder. Files are listed in name order through
 * AdapterHost, shown at screen size, then tapped or long-pressed. Listener calls are recorded as
 * strings in calls and compared in order. Icons are told apart by their tint filter and by the
 * colour of their middle pixel.
 */
package com.dallavan.filemanager;

import static com.dallavan.filemanager.AdapterHost.items;
import static com.dallavan.filemanager.AdapterHost.layout;
import static com.dallavan.filemanager.AdapterHost.longPress;
import static com.dallavan.filemanager.AdapterHost.show;
import static com.dallavan.filemanager.AdapterHost.shown;
import static com.dallavan.filemanager.AdapterHost.tapLater;
import static com.dallavan.filemanager.AdapterHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aes.aesadsnetwork.services.CrashReportService;
import com.dallavan.filemanager.adapter.FavouriteAdapter;
import com.dallavan.filemanager.adapter.FileHandlerAdapter;
import com.dallavan.filemanager.adapter.FileListAdapter;
import com.dallavan.filemanager.model.FavouriteItem;
import com.dallavan.filemanager.model.FileItem;
import com.dallavan.filemanager.util.AppPreferences;
import com.dallavan.filemanager.util.UiUtils;
import com.hd.app.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /**
     * The tint the tests expect on tinted icons: the primary colour with SRC_IN.
     */
    private static final PorterDuffColorFilter PRIMARY = new PorterDuffColorFilter(UiUtils.primaryColor, PorterDuff.Mode.SRC_IN);

    /**
     * A fresh folder for each test, deleted afterwards, so listings hold only the files the test
     * makes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * JUnit makes a new instance for each test, so calls starts empty in each.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void appStartsTheCrashReportServiceOnlyWhenItDoesNotRun() {
        Application app = RuntimeEnvironment.getApplication();
        // Start-up queued exactly one service, the crash report service; getNextStartedService
        // removes it, so the queue is then empty.
        assertEquals(CrashReportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // Makes the ActivityManager list the crash report service as running, then reruns
        // onCreate, which must start nothing this time.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CrashReportService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void folderListingShowsCountsSizesArrowsAndIcons() throws Exception {
        File sub = folder.newFolder("sub");
        new File(sub, "a").createNewFile();
        new File(sub, "b").createNewFile();
        Files.write(folder.newFile("notes.txt").toPath(), "hello".getBytes());
        // A real PNG copied from the app's drawables, so the path is relative to the module folder
        // the test runs in.
        Files.copy(new File("src/main/res/drawable/ic_file_image.png").toPath(), new File(folder.getRoot(), "photo.png").toPath());
        // A .jpg name over text content, so decoding it as an image fails.
        Files.write(folder.newFile("fake.jpg").toPath(), "no image".getBytes());

        RecyclerView list = show(activity, new FileListAdapter(activity, items(folder.getRoot())), new LinearLayoutManager(activity));
        // Rows follow path order: fake.jpg, notes.txt, photo.png, then sub.
        View fake = list.getChildAt(0), notes = list.getChildAt(1), photo = list.getChildAt(2), folderRow = list.getChildAt(3);

        assertEquals("sub", text(folderRow, R.id.tv_name));
        // The describe text is the item count, a bar, then a date in two-digit, two-digit,
        // four-digit year and hh:mm form; the date's value itself is not checked.
        assertTrue(text(folderRow, R.id.tv_describe).matches("2 items \\| \\d\\d \\d\\d, \\d{4} \\d\\d:\\d\\d"));
        assertTrue(shown(folderRow, R.id.iv_next));
        assertEquals(PRIMARY, icon(folderRow).getColorFilter());
        // Middle pixel colours tell which placeholder drawable was set, since each colour belongs
        // to one icon.
        assertEquals(Color.rgb(255, 179, 0), middle(folderRow));

        // The five bytes of hello show as 5 B.
        assertTrue(text(notes, R.id.tv_describe).startsWith("5 B | "));
        // Files get no arrow and, outside a selection, no check.
        assertFalse(shown(notes, R.id.iv_next));
        assertFalse(shown(notes, R.id.iv_checking));
        assertEquals(Color.rgb(96, 125, 139), middle(notes));
        assertEquals(PRIMARY, icon(notes).getColorFilter());

        // photo.png is a copy of the image icon, so its middle colour matches that icon either
        // way; the test also expects this icon untinted, unlike the others.
        assertNull(icon(photo).getColorFilter());
        assertEquals(Color.rgb(67, 160, 71), middle(photo));
        // The undecodable fake.jpg ends up showing ic_broken_image, tinted like the other icons.
        assertEquals(R.drawable.ic_broken_image, shadowOf(icon(fake).getDrawable()).getCreatedFromResId());
        assertEquals(PRIMARY, icon(fake).getColorFilter());
    }

    @Test
    public void viewModeIsStoredAndTakenByNewHolders() throws Exception {
        folder.newFile("a.txt");
        FileListAdapter adapter = new FileListAdapter(activity, items(folder.getRoot()));

        adapter.setViewMode(FileListAdapter.ViewMode.GRID_NORMAL);
        // The -1 default makes a missing key fail; the stored value is the enum's ordinal, read
        // back at once.
        assertEquals(FileListAdapter.ViewMode.GRID_NORMAL.ordinal(), AppPreferences.getInstance().getInt("PREFERENCE_VIEW_MODE", -1));
        RecyclerView view = show(activity, adapter, new GridLayoutManager(activity, 5));
        View cell = view.getChildAt(0);
        // Grid cells have no describe text at all, so findViewById returns null.
        assertNull(cell.findViewById(R.id.tv_describe));
        // Cells are a fifth of the screen width and 1.5 times as tall, truncated to int: a 320 px
        // screen gives 64 by 96.
        int width = UiUtils.getScreenSize(activity)[0] / 5;
        assertEquals(width, cell.getLayoutParams().width);
        assertEquals((int) (width * 1.5f), cell.getLayoutParams().height);

        // Switched back in the same view, whose pool holds the grid holders.
        adapter.setViewMode(FileListAdapter.ViewMode.LIST_LARGE);
        view.setLayoutManager(new LinearLayoutManager(activity));
        layout(view);
        View row = view.getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        // 64 dp is truncated to pixels, then scaled by 1.15 and truncated again: at density 1.5,
        // 96 px becomes 110.
        assertEquals((int) ((int) (64 * density) * 1.15f), row.getLayoutParams().height);
        assertEquals("a.txt", text(row, R.id.tv_name));
    }

    @Test
    public void selectionFollowsLongPressesAndTaps() throws Exception {
        for (String name : new String[]{"a", "b", "c"}) folder.newFile(name);
        ArrayList<FavouriteItem> items = items(folder.getRoot());
        FileListAdapter adapter = new FileListAdapter(activity, items).setOnFileActionListener(new FileListAdapter.FileActionListener() {
            @Override
            public void onFileClick(int position, FavouriteItem file) {
                calls.add("click " + position + " " + file.selected);
            }

            @Override
            public void onFileLongClick(int position, FavouriteItem file) {
                calls.add("long " + position + " " + file.selected);
            }
        });
        RecyclerView list = show(activity, adapter, new LinearLayoutManager(activity));

        // Trace: tapping 1 outside a selection reports click 1 false; the long press on 2 selects
        // it before reporting, so long 2 true; tapping 0 adds it, so click 0 true.
        tapLater(list, 1);
        longPress(list, 2);
        // The tap on 1 comes right after the tap on 0, within the 300 ms debounce, and the test
        // expects it dropped: it is neither reported nor selected.
        tapLater(list, 0, 1);
        assertEquals(Arrays.asList("click 1 false", "long 2 true", "click 0 true"), calls);
        assertEquals(FileListAdapter.SelectionMode.WAIT, adapter.getSelectionMode());
        // Selections come back in position order, 0 then 2, not in the order they were made.
        assertEquals(Arrays.asList(items.get(0), items.get(2)), adapter.getSelectedFiles());
        assertEquals(Arrays.asList(0, 2), adapter.getSelectedPositions());
        // Row 1, though unselected, shows its check view while the selection is open.
        assertTrue(shown(list.getChildAt(1), R.id.iv_checking));

        // Tapping a selected row unselects it, and the listener sees false.
        tapLater(list, 0);
        assertEquals("click 0 false", calls.get(3));

        // In PROCESS mode a long press replaces the selection, so {2} becomes {1}, and the mode
        // returns to WAIT.
        adapter.setSelectionMode(FileListAdapter.SelectionMode.PROCESS);
        longPress(list, 1);
        assertEquals(Collections.singletonList(1), adapter.getSelectedPositions());
        assertEquals(FileListAdapter.SelectionMode.WAIT, adapter.getSelectionMode());

        adapter.selectAll(true);
        assertEquals(3, adapter.getSelectedFiles().size());
        // clearSelection ends the selection mode as well as emptying the selection.
        adapter.clearSelection();
        assertEquals(FileListAdapter.SelectionMode.NONE, adapter.getSelectionMode());
        assertTrue(adapter.getSelectedFiles().isEmpty());
    }

    @Test
    public void favouritesShowNamesReportTapsAndSwapLists() throws Exception {
        folder.newFile("a.txt");
        folder.newFolder("b");
        final ArrayList<FavouriteItem> items = items(folder.getRoot());
        FavouriteAdapter adapter = new FavouriteAdapter(activity, items).setOnFavouriteClickListener(new FavouriteAdapter.OnFavouriteClickListener() {
            @Override
            public void onFavouriteClick(int position, FavouriteItem item) {
                // Records whether the listener gets the very object at that position, not a copy.
                calls.add(position + " " + (item == items.get(position)));
            }
        });
        RecyclerView list = show(activity, adapter, new LinearLayoutManager(activity));
        assertEquals("b", text(list.getChildAt(1), R.id.tv_favourite));

        tapLater(list, 1);
        assertEquals(Collections.singletonList("1 true"), calls);

        // setItems takes a one-item list holding only b, so the laid-out view then has one row.
        adapter.setItems(new ArrayList<>(items.subList(1, 2)));
        AdapterHost.layout(list);
        assertEquals(1, list.getChildCount());
        assertEquals("b", text(list.getChildAt(0), R.id.tv_favourite));
    }

    @Test
    public void fileHandlersTintTheFirstRowAndReportTaps() throws Exception {
        final ArrayList<FileItem> items = new ArrayList<>(Arrays.asList(
                new FileItem(R.drawable.ic_file, "Open with"), new FileItem(R.drawable.ic_file_archive, "Extract")));
        // An array, so the anonymous listener can store the row it was handed.
        final View[] tapped = new View[1];
        FileHandlerAdapter adapter = new FileHandlerAdapter(activity, items).setOnItemClickListener(new FileHandlerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, FileItem item, View itemView) {
                calls.add(position + " " + item.label);
                tapped[0] = itemView;
            }
        });
        RecyclerView list = show(activity, adapter, new LinearLayoutManager(activity));
        View header = list.getChildAt(0), other = list.getChildAt(1);

        // Only the first row is drawn in the primary colour, both text and icon; later rows use
        // black for both.
        assertEquals(UiUtils.primaryColor, ((TextView) header.findViewById(R.id.tv_label)).getCurrentTextColor());
        assertEquals(PRIMARY, icon(header).getColorFilter());
        assertEquals(Color.BLACK, ((TextView) other.findViewById(R.id.tv_label)).getCurrentTextColor());
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN), icon(other).getColorFilter());

        tapLater(list, 1);
        assertEquals(Collections.singletonList("1 Extract"), calls);
        // The listener receives the tapped row's own view.
        assertSame(other, tapped[0]);
    }

    private static ImageView icon(View row) {
        return row.findViewById(R.id.iv_icon);
    }

    /**
     * The colour in the middle of a row's icon, before its tint: each placeholder icon has its own.
     */
    private static int middle(View row) {
        // Needs a bitmap-backed drawable; on a 48 by 48 icon the pixel read is at (24, 24).
        Bitmap bitmap = ((BitmapDrawable) icon(row).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
