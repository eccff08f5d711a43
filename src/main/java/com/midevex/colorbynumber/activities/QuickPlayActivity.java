/*
 * Shows an animated pixel-grid preview of a coloring page sized to the screen width, then on
 * request captures that preview as a PNG and opens a share screen with the file's path. onCreate
 * measures the display, binds the views and builds the preview from two serialized cache files and
 * the page data passed in the launching Intent. The Done menu item stays hidden until the preview
 * reports that its animation has finished, and it is hidden again whenever the background switch
 * changes. Choosing Done runs SaveImageTask, which stores the saved path in watermarkPath. A
 * second later it may show an interstitial ad, then opens ShareActivity with that path.
 */
package com.midevex.colorbynumber.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.midevex.colorbynumber.R;
import com.midevex.colorbynumber.model.ColoringPageData;
import com.midevex.colorbynumber.utils.AppUtils;
import com.midevex.colorbynumber.utils.ConnectionDetector;
import com.midevex.colorbynumber.views.PixelPreviewView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class QuickPlayActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds the activity itself, set in onCreate, so anonymous listeners and the inner task can
     * build toasts, dialogs and intents.
     */
    private Context context;

    /**
     * Display width in pixels, read in onCreate before setUpPreview, which sizes the grid, the
     * background area and the watermark from it.
     */
    private int screenWidth;

    private SwitchCompat backgroundSwitch;
    private RelativeLayout imagePreviewLayout;
    private RelativeLayout backgroundLayout;
    private Button videoButton;
    private ImageView watermarkView;
    private Toolbar toolbar;

    private PixelPreviewView pixelPreviewView;

    /**
     * Captured in onCreateOptionsMenu; the listeners in setUpPreview dereference it, so they rely
     * on the menu existing before the animation ends or the switch is toggled.
     */
    private Menu menu;
    /**
     * Absolute path of the last saved PNG, or null when no save has produced one; written by
     * SaveImageTask and read by openShareScreen.
     */
    private String watermarkPath;



    /**
     * Must run after setContentView and before setUpPreview, which uses every field assigned here.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imagePreviewLayout = (RelativeLayout) findViewById(R.id.image_preview_Relative);
        backgroundLayout = (RelativeLayout) findViewById(R.id.image_bg);
        backgroundSwitch = (SwitchCompat) findViewById(R.id.background_switch);
        videoButton = (Button) findViewById(R.id.video_button);
        watermarkView = (ImageView) findViewById(R.id.water_mark);
        videoButton.setOnClickListener(this);
    }

    private void setUpPreview() {

        toolbar.setTitle("Quick Play");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_color));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        // Both lists come from per-image cache files selected by the "image_position" extra, one
        // with the "image_info_" prefix and one with "image_preview_".
        ArrayList imageInfoArrayList = (ArrayList) AppUtils.readObjectFromFile(
                AppUtils.getExternalCacheFile(this, intent.getExtras().getInt("image_position"), "image_info_").getAbsolutePath());
        ArrayList imagePreviewArrayList = (ArrayList) AppUtils.readObjectFromFile(
                AppUtils.getExternalCacheFile(this, intent.getExtras().getInt("image_position"), "image_preview_").getAbsolutePath());
        ColoringPageData coloringPageData = (ColoringPageData) intent.getSerializableExtra("pixel_rows");
        // Leaves 10dp of margin off the screen width for the grid.
        int availableSize = screenWidth - AppUtils.convertDpToPixel(10.0F);
        int cellSize;

        // Fit the longer side of the grid into the available width
        if (coloringPageData.getColumns() < coloringPageData.getRows()) {
            // Example: with 1000 px available, 20 columns and 40 rows, cellSize is 1000 / 40 = 25,
            // giving a 500 x 1000 grid.
            cellSize = availableSize / coloringPageData.getRows();
            if (coloringPageData.getColumns() * cellSize > availableSize)
                cellSize = cellSize - (cellSize / 10);
        } else {
            cellSize = availableSize / coloringPageData.getColumns();
            if (coloringPageData.getRows() * cellSize > availableSize)
                cellSize = cellSize - (cellSize / 10);
        }

        // Done becomes visible only from this callback, so a save cannot be started before the
        // drawing has finished animating.
        pixelPreviewView = new PixelPreviewView(this, coloringPageData, imageInfoArrayList, imagePreviewArrayList, new PixelPreviewView.AnimationCompleteListener() {
            @Override
            public void onAnimationCompleted() {
                menu.findItem(R.id.action_done).setVisible(true);
            }
        });

        // The view and its parent are both sized to exactly columns*cellSize by rows*cellSize, so
        // the drawing cache taken in saveImage covers just the grid.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(coloringPageData.getColumns() * cellSize, coloringPageData.getRows() * cellSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        pixelPreviewView.setLayoutParams(params);

        imagePreviewLayout.addView(pixelPreviewView);
        imagePreviewLayout.getLayoutParams().width = coloringPageData.getColumns() * cellSize;
        imagePreviewLayout.getLayoutParams().height = cellSize * coloringPageData.getRows();

        // Makes the background area a square one screen width tall.
        backgroundLayout.getLayoutParams().height = screenWidth;

        watermarkView.bringToFront();
        // The watermark is a square one sixth of the screen width, brought in front of its
        // siblings.
        watermarkView.getLayoutParams().width = screenWidth / 6;
        watermarkView.getLayoutParams().height = screenWidth/6;

        // The initial state is set before the listener is attached, so it does not reach the menu,
        // which may not exist yet.
        backgroundSwitch.setChecked(true);
        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any toggle hides Done; only the animation listener makes it visible again.
                menu.findItem(R.id.action_done).setVisible(false);
                pixelPreviewView.setBackGroundEnable(isChecked);
            }
        });
    }

    private void openShareScreen()
    {

        // A failed save leaves watermarkPath null, so the user gets a toast instead of a share
        // screen with no image.
        if (watermarkPath == null) {
            Toast.makeText(context, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intentShare = new Intent(context,ShareActivity.class);
        intentShare.putExtra("watermark_image", watermarkPath);
        startActivity(intentShare);
    }

    private void loadBannerAd()
    {
        // Any failure while building or loading the banner is swallowed, so the rest of the screen
        // still works.
        try {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.a);
            adView.setAdUnitId(getResources().getString(R.string.banner_id));
            FrameLayout adContainer = (FrameLayout) findViewById(R.id.banner);
            adContainer.addView(adView);
            adContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.banner_linear).setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        catch (Exception ex){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_play);
        // The width is measured first because setUpPreview sizes everything from it.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        context = this;

        bindViews();

        setUpPreview();

        // The banner is requested only when ConnectionDetector reports a connection.
        if (new ConnectionDetector(this).isConnectingToInternet())
        {
            loadBannerAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        this.menu = menu;
        // Done starts hidden and is revealed by the preview's animation listener.
        menu.findItem(R.id.action_done).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_done)
        {
            // Each tap starts a new SaveImageTask.
            new SaveImageTask().execute();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watermark is made visible again on every resume.
        watermarkView.setVisibility(View.VISIBLE);
    }

    /**
     * Renders imagePreviewLayout through its drawing cache and writes it as a PNG. The method
     * returns the absolute path, or null if opening the stream or compressing fails. It reads
     * views, so it must run on the main thread.
     */
    public String saveImage(File imageFile) {

        imagePreviewLayout.setDrawingCacheEnabled(true);


        Bitmap cachedBitmap = imagePreviewLayout.getDrawingCache(true);

        // The copy is taken before caching is turned off, since disabling the cache can release
        // the cached bitmap.
        Bitmap bitmap = cachedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        imagePreviewLayout.setDrawingCacheEnabled(false);

        // A createNewFile failure is only logged; opening the FileOutputStream below decides
        // whether the save actually succeeds.
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // try-with-resources closes the stream even when compress throws, and the catch turns any
        // failure into a null result.
        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {

            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            fileOutputStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        // The path is returned only when the write succeeded; a failed one gives null.
        return imageFile.getAbsolutePath();
    }


    /**
     * onPreExecute shows a progress dialog and doInBackground posts the save to the main thread.
     * onPostExecute waits 1000 ms, then opens the share step and dismisses the dialog.
     */
    class SaveImageTask extends AsyncTask<Void, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... params) {
            // The save reads views, so it is posted to the main thread instead of running on the
            // worker thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String directoryPath = Environment.getExternalStorageDirectory().toString();
                    // The image goes into a hidden folder at the external storage root as
                    // ".tempFile.png". That file is overwritten on every save.
                    File tempFolder = new File(directoryPath +"/.temparary");

                    if(!tempFolder.exists())
                        tempFolder.mkdir();

                    File tempFile = new File(tempFolder.getAbsolutePath(), ".tempFile.png");

                    watermarkPath = saveImage(tempFile);
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The share step runs on a Handler one second after the task finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (new ConnectionDetector(context).isConnectingToInternet())
                    {
                        // When connected and an ad is loaded, the share screen opens only after
                        // the ad is closed. In every other case it opens right away.
                        if (SplashActivity.interstitialAd != null && SplashActivity.interstitialAd.isLoaded()) {
                            SplashActivity.interstitialAd.show();
                            SplashActivity.interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();

                                    openShareScreen();
                                }
                            });
                        }
                        else
                        {
                            openShareScreen();
                        }
                    }
                    else
                    {
                        openShareScreen();
                    }

                    // The dialog is dismissed once the share step has started, whether or not an
                    // ad is shown.
                    progressDialog.dismiss();
                }
            },1000);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Built from the activity context because a dialog needs a window to attach to.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

        }
    }
}
