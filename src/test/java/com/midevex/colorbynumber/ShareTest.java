/*
 * Checks the way from a finished picture to the share screen, with native graphics so views really
 * draw and captured files hold pixels. playedThrough colours one cell of the first free picture,
 * presses Done in the editor, and steps quick play frame by frame until its own Done shows. From
 * there, Done captures the picture to a fixed file, passes its path as "watermark_image" and opens
 * the share screen. That screen lists share targets, sends the file, and saves a copy followed by
 * a media scan.
 */
package com.midevex.colorbynumber;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevex.colorbynumber.activities.EditActivity;
import com.midevex.colorbynumber.activities.HomeActivity;
import com.midevex.colorbynumber.activities.QuickPlayActivity;
import com.midevex.colorbynumber.activities.ShareActivity;
import com.midevex.colorbynumber.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppRunner {

    /** Home, the first picture coloured in one cell, its quick play played through. */
    private QuickPlayActivity playedThrough() throws Exception {
        grantStorage();
        HomeActivity home = launchHome();
        item(home, R.id.images_recycler_view, 0).findViewById(R.id.pixel_image).performClick();
        // The controller is kept so the editor can be paused before quick play starts.
        ActivityController<EditActivity> editor = open(home, EditActivity.class);
        View pixels = ((ViewGroup) editor.get().findViewById(R.id.pixel_image_relative)).getChildAt(0);
        // One tap at the middle of the pixel view colours one cell.
        tap(pixels, pixels.getWidth() / 2f, pixels.getHeight() / 2f);
        draw(editor.get().getWindow().getDecorView());
        shadowOf(editor.get()).clickMenuItem(R.id.action_done);
        // Pausing first takes the editor through the step it would pass on leaving, before quick
        // play is started from its queued intent.
        editor.pause();
        QuickPlayActivity play = startNext(editor.get(), QuickPlayActivity.class);
        MenuItem done = shadowOf(play).getOptionsMenu().findItem(R.id.action_done);
        // Quick play shows Done only at its end. Each round draws a frame and advances the looper
        // 100 ms, and five rounds, 500 ms in all, must be enough.
        for (int frame = 0; frame < 5 && !done.isVisible(); frame++) {
            draw(play.getWindow().getDecorView());
            idle(100);
        }
        assertTrue(done.isVisible());
        return play;
    }

    @Test
    public void doneCapturesThePictureAndOpensShareAfterALoadedInterstitialCloses() throws Exception {
        QuickPlayActivity play = playedThrough();
        // A new stub interstitial is loaded at once, so Done finds it ready and shows it, and
        // share opens after its posted close.
        SplashActivity.interstitialAd = new InterstitialAd(play);
        SplashActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
        shadowOf(play).clickMenuItem(R.id.action_done);
        ShareActivity share = startNext(play, ShareActivity.class);
        // The stub clears isLoaded on show, so false here proves that show ran.
        assertFalse("the interstitial was shown", SplashActivity.interstitialAd.isLoaded());
        // The capture goes to this fixed path under external storage, and the share screen gets
        // the same path.
        File capture = new File(Environment.getExternalStorageDirectory(), ".temparary/.tempFile.png");
        assertEquals(capture.getAbsolutePath(), share.getIntent().getStringExtra("watermark_image"));
        assertTrue(capture.length() > 0);
    }

    private void installShareTarget(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
    }

    @Test
    public void shareOffersUpToThreeMatchingAppsAndMoreSendsTheFileAndSaves() throws Exception {
        QuickPlayActivity play = playedThrough();
        // Five apps answer, but the grid holds only WhatsApp, Facebook and Gmail, in that order,
        // then More. Notes and Pinterest are left out, and install order does not set the order.
        for (String[] target : new String[][]{{"com.example.notes", "Notes"}, {"com.pinterest", "Pinterest"},
                {"com.facebook.katana", "Facebook"}, {"com.whatsapp", "WhatsApp"}, {"com.google.android.gm", "Gmail"}}) {
            installShareTarget(target[0], target[1]);
        }
        shadowOf(play).clickMenuItem(R.id.action_done);
        ShareActivity share = startNext(play, ShareActivity.class);
        String image = share.getIntent().getStringExtra("watermark_image");
        GridView grid = share.findViewById(R.id.share_grid);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.appnametv)).getText().toString());
        }
        assertEquals(Arrays.asList("WhatsApp", "Facebook", "Gmail", "More"), names);

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.shareicon).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.parse("file://" + image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // More, at index 3, opens a chooser whose inner send names no package, so any target may
        // take it.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.shareicon).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        share.findViewById(R.id.save_image_relative).performClick();
        // The save runs on an AsyncTask's thread, so the file is written while the main looper
        // stands still; the toast follows 1.5 s of the main looper after it.
        File folder = new File(Environment.getExternalStorageDirectory(), share.getString(R.string.app_name));
        // Waits up to 50 × 100 ms, five seconds of real time, for the background save to write one
        // file.
        for (int t = 0; t < 50 && (folder.listFiles() == null || folder.listFiles().length == 0); t++) {
            Thread.sleep(100);
        }
        assertTrue("written off the main thread", folder.listFiles() != null && folder.listFiles().length == 1);
        // Then waits until a toast has been shown.
        await(() -> ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The saved copy is named Image, then digits, then .png, and is not empty.
        assertTrue(saved[0].getName().matches("Image\\d+\\.png") && saved[0].length() > 0);
        // The latest broadcast carries the saved file's URI.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The banner area is visible after the save.
        assertEquals(View.VISIBLE, share.findViewById(R.id.banner_linear).getVisibility());
    }

    @Test
    public void savingAPictureThatCouldNotBeReadSaysSoAndScansNothing() throws Exception {
        // Started without a capture: "watermark_image" points at a missing file, so saving toasts
        // a failure and broadcasts nothing.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)
                .putExtra("watermark_image", app.getExternalFilesDir(null) + "/none.png")).setup().get();
        share.findViewById(R.id.save_image_relative).performClick();
        assertEquals("Image could not be saved", await(() -> ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
