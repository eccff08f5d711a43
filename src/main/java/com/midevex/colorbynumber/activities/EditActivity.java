/*
 * Runs the coloring editor screen. It takes a palette list, a grid and an image position from the
 * launching intent, and builds a PixelView sized to fit the grid in the space left below three
 * toolbar-height bars. It wires a horizontal color strip and three toggle buttons (eraser,
 * single-touch mode, zoom) into that view. Choices flow from the adapter callback and onClick into
 * the PixelView, and the PixelView reports back through onMatchedColorsFilled which colors are
 * fully filled. When the screen pauses, progress is written to three cache files keyed by the
 * image position.
 */
package com.midevex.colorbynumber.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midevex.colorbynumber.R;
import com.midevex.colorbynumber.adapter.ColorButtonAdapter;
import com.midevex.colorbynumber.model.ColoringPageData;
import com.midevex.colorbynumber.model.PaletteItem;
import com.midevex.colorbynumber.showcase.MaterialShowcaseView;
import com.midevex.colorbynumber.showcase.ShowcaseConfig;
import com.midevex.colorbynumber.showcase.ShowcaseSequence;
import com.midevex.colorbynumber.utils.AppUtils;
import com.midevex.colorbynumber.views.PixelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the click listener for the three button containers and as the PixelView's listener for
 * filled-color updates.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener, PixelView.MatchedColorsListener {
    private Context context;
    private Toolbar toolbar;
    private RelativeLayout pixelImageLayout, buttonsLayout, colorsLayout;
    private RelativeLayout eraseButtonLayout, zoomButtonLayout, sModeButtonLayout;
    private ImageView eraseButton, zoomButton, sModeButton;
    private RecyclerView colorRecyclerView;

    private PixelView pixelView;
    private ColorButtonAdapter colorAdapter;

    private ArrayList<PaletteItem> pixelList;
    private ColoringPageData pixelGrid;

    /**
     * Holds the adapter position of the last color chosen, which is highlighted again when the
     * eraser is switched off. It starts at 0, matching the first color that setupViews applies by
     * default.
     */
    private int selectedColorIndex;
    private boolean eraserEnabled;
    /**
     * Starts true so that it matches the zoom icon, which setupViews tints as selected. onClick
     * keeps zoom and single-touch mode from both being on.
     */
    private boolean zoomEnabled = true;
    private boolean singleModeEnabled;

    private int imagePosition;
    private int screenWidth, screenHeight;

    /**
     * Serves as the showcase key, so the walkthrough sequence is identified by this activity's
     * simple class name.
     */
    private String className = getClass().getSimpleName();

    /**
     * Builds a three-step walkthrough over the erase, single-mode and zoom buttons, with a 200 ms
     * delay between steps. Any exception is swallowed, so a failure here leaves the editor usable
     * without the tour.
     */
    private void startShowcase(final String key) {
        try {
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(200L);

            ShowcaseSequence sequence = new ShowcaseSequence(EditActivity.this, key);
            sequence.setOnItemShownListener(new ShowcaseSequence.OnItemShownListener() {
                @Override
                public void onShow(MaterialShowcaseView itemView, int position) {
                }
            });
            sequence.setConfig(config);
            sequence.addSequenceItem(findViewById(R.id.erase_button), "Erase", getResources().getString(R.string.showcase_erase), "next");
            sequence.addSequenceItem(findViewById(R.id.s_mode_button), "Single Touch Mode", getResources().getString(R.string.showcase_s_mode), "next");
            sequence.addSequenceItem(findViewById(R.id.zoom_button), "Zoom", getResources().getString(R.string.showcase_zoom), "CONTINUE");

            sequence.start();
        } catch (Exception e) {
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pixelImageLayout = (RelativeLayout) findViewById(R.id.pixel_image_relative);
        // Creates the PixelView from the intent data, so readIntentExtras must already have run.
        // Passing this registers the activity for onMatchedColorsFilled.
        pixelView = new PixelView(context, pixelList, pixelGrid, imagePosition, this);

        buttonsLayout = (RelativeLayout) findViewById(R.id.buttons_Relative);
        colorsLayout = (RelativeLayout) findViewById(R.id.colors_Relative);
        eraseButtonLayout = (RelativeLayout) findViewById(R.id.erase_button_relative);
        sModeButtonLayout = (RelativeLayout) findViewById(R.id.s_mode_button_relative);
        zoomButtonLayout = (RelativeLayout) findViewById(R.id.zoom_button_relative);

        eraseButton = (ImageView) findViewById(R.id.erase_button);
        sModeButton = (ImageView) findViewById(R.id.s_mode_button);
        zoomButton = (ImageView) findViewById(R.id.zoom_button);

        colorRecyclerView = (RecyclerView) findViewById(R.id.color_recycler_view);
    }

    private void setupViews() {
        toolbar.setTitle("Edit");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_color));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation returns the same empty RESULT_OK as onBackPressed.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });

        buttonsLayout.getLayoutParams().height = AppUtils.getToolBarHeight(context);
        colorsLayout.getLayoutParams().height = AppUtils.getToolBarHeight(context);

        // Subtracts the status bar, three toolbar heights (the toolbar plus the buttons and colors
        // rows, which were sized to the toolbar height just above) and a 10 dp margin. For
        // example, with a 1920 px screen, a 72 px status bar and a 168 px toolbar, this gives 1920
        // - 576 = 1344, minus the margin.
        int layoutHeight = screenHeight - (AppUtils.getStatusBarHeight(context) + (AppUtils.getToolBarHeight(context) * 3)) - AppUtils.convertDpToPixel(10.0F);
        int layoutWidth = screenWidth - AppUtils.convertDpToPixel(10.0F);
        pixelImageLayout.getLayoutParams().height = layoutHeight;
        int pixelSize = 0;
        // Fits grids that are taller than they are wide to the height and all others to the width.
        // If the other side then overflows, the cell shrinks once by a tenth (integer division).
        // Example: 40 columns by 30 rows in a 1040 px width gives 1040 / 40 = 26 px cells and a
        // 780 px tall grid.
        if (pixelGrid.getColumns() < pixelGrid.getRows()) {
            pixelSize = layoutHeight / pixelGrid.getRows();
            if (pixelGrid.getColumns() * pixelSize > layoutWidth)
                pixelSize = pixelSize - (pixelSize / 10);
        } else {
            pixelSize = layoutWidth / pixelGrid.getColumns();
            if (pixelGrid.getRows() * pixelSize > layoutHeight)
                pixelSize = pixelSize - (pixelSize / 10);
        }
        // Sizes the view to exactly columns × pixelSize by rows × pixelSize, so every cell is a
        // pixelSize square, and centers it in its container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pixelGrid.getColumns() * pixelSize, pixelGrid.getRows() * pixelSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        pixelView.setLayoutParams(params);
        pixelImageLayout.addView(pixelView);
        // Set first color as default color
        pixelView.setColor(pixelGrid.getColorsList().get(0), "1");
        eraseButtonLayout.setOnClickListener(this);
        sModeButtonLayout.setOnClickListener(this);
        zoomButtonLayout.setOnClickListener(this);

        // Gives each of the three icons and its container a square side of toolbar/2 + toolbar/8.
        // For example, a 168 px toolbar gives 84 + 21 = 105 px.
        eraseButton.getLayoutParams().height = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);
        eraseButtonLayout.getLayoutParams().height = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);
        eraseButton.getLayoutParams().width = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);
        eraseButtonLayout.getLayoutParams().width = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);
        sModeButton.getLayoutParams().height = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);
        sModeButtonLayout.getLayoutParams().height = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);
        sModeButton.getLayoutParams().width = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);
        sModeButtonLayout.getLayoutParams().width = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);
        zoomButton.getLayoutParams().height = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);
        zoomButtonLayout.getLayoutParams().height = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);
        zoomButton.getLayoutParams().width = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);
        zoomButtonLayout.getLayoutParams().width = AppUtils.getToolBarHeight(context) / 2 + (AppUtils.getToolBarHeight(context) / 8);


        // Tints zoom as selected at start to agree with zoomEnabled being true, while erase and
        // single mode are tinted unselected below.
        zoomButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemSelect), PorterDuff.Mode.SRC_IN);

        // Create a horizontal linear layout manager for the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        colorRecyclerView.setLayoutManager(layoutManager);
        // On a color pick, stores the position, sends the color and its value to the PixelView,
        // and turns the eraser off so that touches paint again.
        colorAdapter = new ColorButtonAdapter(context, pixelGrid, new ColorButtonAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color, String value, int position) {
                selectedColorIndex = position;
                pixelView.setColor(color, value);
                eraserEnabled = false;
                pixelView.setEraserEnabled(eraserEnabled);
                eraseButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemUnSelect), PorterDuff.Mode.SRC_IN);
            }
        });
        colorRecyclerView.setAdapter(colorAdapter);
        eraseButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemUnSelect), PorterDuff.Mode.SRC_IN);
        sModeButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemUnSelect), PorterDuff.Mode.SRC_IN);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Casts the unchecked serializable extras, so the caller must put both keys with these
        // types. A missing image_position reads as 0.
        pixelList = (ArrayList<PaletteItem>) intent.getSerializableExtra("pixel_list");
        pixelGrid = (ColoringPageData) intent.getSerializableExtra("pixel_rows");
        Bundle bundle = intent.getExtras();
        imagePosition = bundle.getInt("image_position");
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.erase_button_relative:
                // Turning the eraser on clears the adapter highlight with -1. Turning it off
                // restores the highlight at selectedColorIndex without resending the color to the
                // PixelView.
                if (eraserEnabled) {
                    eraserEnabled = false;
                    eraseButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemUnSelect), PorterDuff.Mode.SRC_IN);
                    colorAdapter.setSelectedPosition(selectedColorIndex);
                } else {
                    eraserEnabled = true;
                    eraseButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemSelect), PorterDuff.Mode.SRC_IN);
                    colorAdapter.setSelectedPosition(-1);
                }
                pixelView.setEraserEnabled(eraserEnabled);
                break;
            case R.id.s_mode_button_relative:
                // Enabling single-touch mode also switches zoom off, and disabling it switches
                // zoom back on. Both the icons and the view are updated so that they stay in
                // agreement.
                if (singleModeEnabled) {
                    singleModeEnabled = false;
                    sModeButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemUnSelect), PorterDuff.Mode.SRC_IN);
                    zoomButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemSelect), PorterDuff.Mode.SRC_IN);
                    zoomEnabled = true;
                    pixelView.setZoomEnabled(true);
                } else {
                    singleModeEnabled = true;
                    sModeButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemSelect), PorterDuff.Mode.SRC_IN);
                    zoomButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemUnSelect), PorterDuff.Mode.SRC_IN);
                    pixelView.setZoomEnabled(false);
                    zoomEnabled = false;
                }
                pixelView.setSingleModeEnabled(singleModeEnabled);
                break;
            case R.id.zoom_button_relative:
                // Turning zoom on forces single-touch mode off. Turning it off leaves single mode
                // as it is, so both modes can end up off.
                if (zoomEnabled) {
                    zoomEnabled = false;
                    zoomButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemUnSelect), PorterDuff.Mode.SRC_IN);
                } else {
                    zoomEnabled = true;
                    zoomButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemSelect), PorterDuff.Mode.SRC_IN);
                    sModeButton.getDrawable().setColorFilter(getResources().getColor(R.color.itemUnSelect), PorterDuff.Mode.SRC_IN);
                    pixelView.setSingleModeEnabled(false);
                    singleModeEnabled = false;
                }
                pixelView.setZoomEnabled(zoomEnabled);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        context = this;
        // Runs in a required order: the extras feed the PixelView built in findViews, and
        // setupViews uses the views and the grid that those two calls set.
        readIntentExtras();
        findViews();
        setupViews();
        startShowcase(className);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public void onMatchedColorsFilled(ArrayList<Boolean> statusList) {
        // colorAdapter is assigned only in setupViews, so a callback that arrives before then is
        // ignored.
        if (colorAdapter != null)
            colorAdapter.setColorFilled(statusList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens QuickPlayActivity with the grid and position but not the palette list. The item
        // still falls through to the superclass handler.
        if (item.getItemId() == R.id.action_done) {
            Intent intent = new Intent(EditActivity.this, QuickPlayActivity.class);
            intent.putExtra("pixel_rows", pixelGrid);
            intent.putExtra("image_position", imagePosition);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause, and only when the view has a bitmap. Otherwise none of the three
        // cache files is written.
        Bitmap bitmap = pixelView.getBitmap();
        if (bitmap != null) {
            File imagePath = AppUtils.getExternalCacheFile(context, imagePosition, "image_");
            try {
                // createNewFile leaves an existing file in place, and the FileOutputStream then
                // truncates it, so each pause overwrites the previous snapshot.
                imagePath.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(imagePath);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Separate prefixes keep the image, the pixel list and the filled-pixel list in
            // distinct files for the same image position.
            File pixelInfoPath = AppUtils.getExternalCacheFile(context, imagePosition, "image_info_");
            AppUtils.writeObjectToFile(pixelView.getPixelList(), pixelInfoPath.getAbsolutePath());
            File gridImagePath = AppUtils.getExternalCacheFile(context, imagePosition, "image_preview_");
            AppUtils.writeObjectToFile(pixelView.getFilledPixelList(), gridImagePath.getAbsolutePath());
        }
    }
}
