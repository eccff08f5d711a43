/*
 * Checks how the promo feeds reach two screens: the exit dialog on Home's back press and the app
 * list on the share screen. The tests that need feeds start PromoServer before Home launches, then
 * wait for AppUtils.moreApps, a static list the app fills, to hold entries. The other tests run
 * with no server, so the feeds can't be read. Offline, back finishes Home at once. With empty
 * feeds, the dialog and the share screen still work, and the share list's polling ends with its
 * screen.
 */
package com.midevex.colorbynumber;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.midevex.colorbynumber.activities.HomeActivity;
import com.midevex.colorbynumber.activities.ShareActivity;
import com.midevex.colorbynumber.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import promo.PromoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The promo feeds, from the promo server's stand-in, in the exit dialog and on the share screen.
 * latestapps.xml also holds an app without its url, which is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoTest extends AppRunner {

    /**
     * Runs after every test, so a server started by one test does not feed the next.
     */
    @After
    public void stopServer() {
        PromoServer.stop();
    }

    /**
     * The server is started before Home launches; await then polls until moreApps has entries, and
     * a false result fails the assertion.
     */
    private HomeActivity homeWithFeeds() throws Exception {
        PromoServer.start();
        grantStorage();
        HomeActivity home = launchHome();
        assertTrue("both feeds read", await(() -> !AppUtils.moreApps.isEmpty()));
        return home;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void onlineBackShowsTheExitDialogWithTheFirstFourAppsOfTheFeed() throws Exception {
        HomeActivity home = homeWithFeeds();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's four slots show the feed's first four apps, in feed order.
        assertEquals(Arrays.asList("Puzzle Time", "Sudoku Daily", "Draw Pad", "Piano Keys"), Arrays.asList(text(dialog, R.id.firstText),
                text(dialog, R.id.secondText), text(dialog, R.id.thirdText), text(dialog, R.id.fourthText)));
        // The third image opens the third app, Draw Pad, as a VIEW intent on its link.
        dialog.findViewById(R.id.thirdImage).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://promo.example/apps?id=com.example.draw", open.getDataString());

        // Cancel only dismisses the dialog; a second back shows it anew, and its exit button
        // finishes Home.
        dialog.findViewById(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineBackFinishes() throws Exception {
        setOnline(false);
        grantStorage();
        // Offline, Home is built directly, and back finishes it at once.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Points "watermark_image" at a file that was never written, since only the share screen's
     * promo list is tested here.
     */
    private ActivityController<ShareActivity> share(HomeActivity home) {
        return Robolectric.buildActivity(ShareActivity.class, new Intent(home, ShareActivity.class)
                .putExtra("watermark_image", home.getExternalFilesDir(null) + "/none.png")).setup();
    }

    @Test
    public void shareListsTheNewestAppsThatAreNotInstalledAndATapOpensOne() throws Exception {
        // Marks com.example.puzzle as installed, so the share list must leave it out.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.puzzle";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        ShareActivity share = share(homeWithFeeds()).get();
        RecyclerView apps = share.findViewById(R.id.app_recycler);
        // Polls until an adapter is set and two rows are laid out, here Garden Match and Sticker
        // Book.
        assertTrue(await(() -> apps.getAdapter() != null && apps.getChildCount() == 2));
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) item(share, R.id.app_recycler, i).findViewById(R.id.tv_cache_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Garden Match", "Sticker Book"), names);
        View second = item(share, R.id.app_recycler, 1);
        // The centre of the second row, in the list's own coordinates, since getX and getY are
        // relative to the parent list.
        float x = second.getX() + second.getWidth() / 2f, y = second.getY() + second.getHeight() / 2f;
        // A down and an up at the same point make a tap, which the list turns into a VIEW intent
        // on that app's link.
        touch(apps, MotionEvent.ACTION_DOWN, x, y);
        touch(apps, MotionEvent.ACTION_UP, x, y);
        assertEquals("http://promo.example/apps?id=com.example.stickers", shadowOf(share).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedsThatCannotBeReadLeaveTheListsEmptyAndTheScreensWorking() throws Exception {
        // No server is started, so neither feed can be read.
        grantStorage();
        HomeActivity home = launchHome();
        idle(1000);
        home.onBackPressed();
        // With no feed the dialog still opens, with its first slot empty.
        assertEquals("", text(ShadowDialog.getLatestDialog(), R.id.firstText));
        ActivityController<ShareActivity> share = share(home);
        // Three seconds of polling on the share screen find no app.
        idle(3000);
        RecyclerView apps = share.get().findViewById(R.id.app_recycler);
        assertEquals(0, apps.getChildCount());
        // Leaving the screen ends its polling: the 25th empty tick would hide the list.
        share.pause().stop().destroy();
        // After destroy, 30 s of looper time pass and the list stays VISIBLE, so no tick ran on
        // after the screen left.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, apps.getVisibility());
        // The empty dialog's exit button still finishes Home.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(home.isFinishing());
    }
}
