/*
 * Tests the home gallery under Robolectric, through the views of its picture list and the unlock
 * flags the app serializes to the "video_ad" file in its external files folder. Flags and lock
 * icons must agree index by index, and a flag written to that file between launches decides the
 * lock shown by the next home. A tap on a picture goes one of three ways: to the app settings when
 * storage was refused, to the editor with the picture's cells when it is free, or to the unlock
 * panel when it is locked. From that panel, only a rewarded video that loads and is watched sets
 * the picture's flag and opens the editor.
 */
package com.midevex.colorbynumber;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.reward.StandInRewardedVideoAd;
import com.midevex.colorbynumber.activities.EditActivity;
import com.midevex.colorbynumber.activities.HomeActivity;
import com.midevex.colorbynumber.model.ColoringPageData;
import com.midevex.colorbynumber.model.PaletteItem;
import com.midevex.colorbynumber.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends AppRunner {

    /**
     * Returns the pixel_image view of the gallery row at position, which is the view every test
     * taps.
     */
    private View picture(HomeActivity home, int position) {
        return item(home, R.id.images_recycler_view, position).findViewById(R.id.pixel_image);
    }

    /**
     * A picture counts as locked exactly when its lock icon is VISIBLE; GONE and INVISIBLE both
     * read as unlocked.
     */
    private boolean locked(HomeActivity home, int position) {
        return item(home, R.id.images_recycler_view, position).findViewById(R.id.lock_image_view).getVisibility() == View.VISIBLE;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Boolean> savedFlags() {
        return (ArrayList<Boolean>) AppUtils.readObjectFromFile(new File(app.getExternalFilesDir(null), "video_ad").getPath());
    }

    @Test
    public void homeListsTwentyPicturesOfWhichFourAreFreeAndKeepsTheFlags() throws Exception {
        grantStorage();
        HomeActivity home = launchHome();
        assertEquals(20, ((RecyclerView) home.findViewById(R.id.images_recycler_view)).getAdapter().getItemCount());
        ArrayList<Boolean> flags = savedFlags();
        // Pictures 0 to 3 are free: shown without a lock and saved as true. From 4 on, picture 4
        // for example, both the icon and the flag say locked.
        for (int i = 0; i < 20; i++) {
            assertEquals(i >= 4, locked(home, i));
            assertEquals(i < 4, flags.get(i));
        }
        // Picture 9 is unlocked only in the file, and then a fresh home is launched, so it must
        // read the flags back at launch; picture 10 stays locked, which shows that only the
        // changed index moved.
        flags.set(9, true);
        AppUtils.writeObjectToFile(flags, new File(app.getExternalFilesDir(null), "video_ad").getPath());
        HomeActivity next = launchHome();
        assertFalse(locked(next, 9));
        assertTrue(locked(next, 10));
    }

    @Test
    public void storageIsAskedAtStartAndAfterARefusalATapOpensTheAppSettings() throws Exception {
        // No grantStorage here, so the launch asks for storage permission and the request stays
        // unanswered.
        HomeActivity home = launchHome();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Drops whatever the launch queued, the permission dialog included, so the next started
        // activity can only come from the tap.
        shadowOf(home).clearNextStartedActivities();
        // With storage not granted, tapping even a free picture toasts and opens this app's
        // details screen instead of the editor.
        picture(home, 0).performClick();
        assertEquals("Please enable Storage Permission", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The "package:" URI names this app, so settings opens its own page.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFreePictureOpensTheEditorWithCellsNumberedFromItsColours() throws Exception {
        grantStorage();
        HomeActivity home = launchHome();
        picture(home, 0).performClick();
        // peek leaves the intent queued, so startNext below can still open the editor from it.
        Intent intent = shadowOf(home).peekNextStartedActivity();
        // "pixel_rows" carries the page's size and "pixel_list" one PaletteItem per cell, in
        // row-major order.
        ColoringPageData page = (ColoringPageData) intent.getSerializableExtra("pixel_rows");
        ArrayList<PaletteItem> cells = (ArrayList<PaletteItem>) intent.getSerializableExtra("pixel_list");
        assertEquals(26, page.getColumns());
        assertEquals(15, page.getRows());
        // 26 columns by 15 rows is 390 cells.
        assertEquals(26 * 15, cells.size());
        assertEquals("2", cells.get(0).getText());             // the corner: background colour
        // Index 7 * 26 + 13 = 195 is row 7, column 13: the middle of 15 rows and 26 columns.
        assertEquals("1", cells.get(7 * 26 + 13).getText());   // the centre: the shape's colour
        EditActivity edit = startNext(home, EditActivity.class);
        // The editor's palette has two entries, matching the two numbers, 1 and 2, seen in the
        // cells.
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.color_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aLockedPictureUnlocksOnlyWithAWatchedVideo() throws Exception {
        grantStorage();
        HomeActivity home = launchHome();
        View panel = home.findViewById(R.id.unlock_relative);
        // Picture 5 is past the four free ones, so the tap opens the unlock panel with that
        // picture in it instead of starting the editor.
        picture(home, 5).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(((android.widget.ImageView) home.findViewById(R.id.selected_image_view)).getDrawable());
        home.findViewById(R.id.cancel_relative).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Offline, Watch stops at a toast.
        setOnline(false);
        picture(home, 5).performClick();
        home.findViewById(R.id.watch_relative).performClick();
        assertEquals("Please check your internet connection to proceed", ShadowToast.getTextOfLatestToast());

        // Online, Watch shows a loading dialog while the rewarded video loads; without
        // fillNextLoad the load finds no ad.
        setOnline(true);
        picture(home, 5).performClick();
        home.findViewById(R.id.watch_relative).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 300 ms of the main looper lets the posted failure run: the dialog closes, flag 5 stays
        // false and no editor starts.
        idle(300);
        assertFalse("no fill closes the loading dialog", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(savedFlags().get(5));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Only after fillNextLoad does the next load give a video. Once it is watched, the app
        // writes true at index 5 and opens the editor for position 5.
        StandInRewardedVideoAd.fillNextLoad();
        picture(home, 5).performClick();
        home.findViewById(R.id.watch_relative).performClick();
        idle(300);
        assertTrue(savedFlags().get(5));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(5, editor.getIntExtra("image_position", -1));
    }
}
