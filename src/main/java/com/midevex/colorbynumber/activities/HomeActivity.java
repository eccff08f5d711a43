/*
 * Shows twenty built-in coloring pages in a two-column grid and opens the chosen page in
 * EditActivity, keeping one unlock flag per page in a serialized file in the app's external files
 * directory. Tapping an unlocked page starts the editor for a result. Tapping a locked page shows
 * an unlock panel, where a finished rewarded video sets the page's flag, saves the flags and then
 * opens the editor. When online at start, two XML app lists are fetched one after the other: the
 * first fills the exit dialog's four promo slots and the second fills AppUtils.moreApps.
 * onCreate's order matters, because the flag file and list must be ready before buildArtworks, and
 * the views must be bound before setupViews.
 */
package com.midevex.colorbynumber.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.colorbynumber.R;
import com.midevex.colorbynumber.adapter.ImageListAdapter;
import com.midevex.colorbynumber.model.ColoringPageData;
import com.midevex.colorbynumber.model.PaletteItem;
import com.midevex.colorbynumber.utils.AppInfo;
import com.midevex.colorbynumber.utils.AppUtils;
import com.midevex.colorbynumber.utils.ConnectionDetector;
import com.midevex.colorbynumber.utils.ImageLoaderHelper;
import com.midevex.colorbynumber.utils.SpacingDecoration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Handles clicks on the unlock panel and its watch and cancel buttons through onClick.
 */
public class HomeActivity extends AppCompatActivity  implements View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RelativeLayout unlockLayout,saveLayout;
    private RelativeLayout watchLayout, cancelLayout,titleLayout;
    private ImageView selectedImageView; //to display image
    private Animation pulseAnimation;
    /**
     * Written on the background thread and read in onPostExecute; each run sets it to null first,
     * so a failed fetch leaves no nodes from the earlier feed.
     */
    private NodeList appNodes;
    private ConnectionDetector networkChecker;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * rewarded is set by onRewarded and cleared when the ad closes. online is read once in
     * onCreate and decides whether feeds are fetched and whether back shows the exit dialog.
     */
    private boolean rewarded, online;
    /**
     * Holds the serialized unlockedFlags list; whether it exists tells buildArtworks if this is
     * the first run.
     */
    private File videoAdFile;
    /**
     * selectedArtwork, selectedPixels and selectedPosition hold the locked page between the tap
     * and the ad closing, when they become the editor's extras.
     */
    private ColoringPageData selectedArtwork;
    private ArrayList<PaletteItem> selectedPixels;
    private int selectedPosition;
    private ArrayList<ColoringPageData> artworks;
    /**
     * One flag per artwork, indexed by grid position; on the first run only the first four are
     * true.
     */
    private ArrayList<Boolean> unlockedFlags;
    private ImageListAdapter adapter;
    private int screenWidth, screenHeight;
    private Context context;
    private ProgressDialog loadingDialog;

    /**
     * Each entry name follows name_columns_rows, and buildArtworks parses the numbers from it, so
     * cat_23_22 gives 23 columns and 22 rows. This array, greyDrawableIds and colorArrayIds are
     * matched by index and must keep the same length and order.
     */
    private int[] drawableIds = new int[]{
            R.drawable.tortoise_26_15,
            R.drawable.cat_23_22,
            R.drawable.pear_19_28,
            R.drawable.flower_25_23,
            R.drawable.camera_25_24,
            R.drawable.smile_25_25,
            R.drawable.strawberry_23_29,
            R.drawable.dog_19_25,
            R.drawable.star_25_24,
            R.drawable.heart_27_25,
            R.drawable.lion_22_28,
            R.drawable.icecream_20_29,
            R.drawable.horse_25_26,
            R.drawable.apple_25_25,
            R.drawable.bird_24_28,
            R.drawable.teddy_21_27,
            R.drawable.love_24_21,
            R.drawable.monkey_25_27,
            R.drawable.spaceship_28_21,
            R.drawable.plane_25_17
    };

    /**
     * Grey versions shown in the unlock panel, picked by the tapped grid position.
     */
    private int[] greyDrawableIds = new int[]{
            R.drawable.tortoise_26_15_grey,
            R.drawable.cat_23_22_grey,
            R.drawable.pear_19_28_grey,
            R.drawable.flower_25_23_grey,
            R.drawable.camera_25_24_grey,
            R.drawable.smile_25_25_grey,
            R.drawable.strawberry_23_29_grey,
            R.drawable.dog_19_25_grey,
            R.drawable.star_25_24_grey,
            R.drawable.heart_27_25_grey,
            R.drawable.lion_22_28_grey,
            R.drawable.icecream_19_29_grey,
            R.drawable.horse_25_26_grey,
            R.drawable.apple_25_25_grey,
            R.drawable.bird_24_28_grey,
            R.drawable.teddy_21_27_grey,
            R.drawable.love_24_21_grey,
            R.drawable.monkey_25_27_grey,
            R.drawable.spaceship_28_21_grey,
            R.drawable.plane_25_17_grey
    };

    /**
     * Integer-array resources with each page's palette; a color's number is its place in the array
     * plus one.
     */
    private int[] colorArrayIds = new int[]{
            R.array.tortoise_colors,
            R.array.cat_colors,
            R.array.pear_colors,
            R.array.flower_colors,
            R.array.camera_colors,
            R.array.smiley_colors,
            R.array.strawberry_colors,
            R.array.dog_colors,
            R.array.star_colors,
            R.array.heart_colors,
            R.array.lion_colors,
            R.array.ice_cream_colors,
            R.array.horse_colors,
            R.array.apple_colors,
            R.array.bird_colors,
            R.array.teddy_colors,
            R.array.love_colors,
            R.array.monkey_colors,
            R.array.space_ship_colors,
            R.array.plane_colors
    };
    /**
     * Filled from the first feed; the exit dialog uses it only when it has at least four apps.
     */
    private ArrayList<AppInfo> promoApps=null;
    /**
     * Counts finished fetches: at 0 results go to promoApps, after that to AppUtils.moreApps, and
     * reaching 1 starts the second fetch, so the chain stops after two.
     */
    private int xmlLoadCount=0;
    /**
     * The first time storage permission is missing it is requested; every later time a toast is
     * shown and the app settings are opened instead.
     */
    private boolean permissionRequested=false;

    /**
     * Downloads and parses the feed on a background thread, then builds AppInfo objects on the UI
     * thread in onPostExecute.
     */
    public class AppListTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... urls) {
            appNodes = null;
            try {
                URL url = new URL(urls[0]);
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                try {
                    // A feed with a DOCTYPE is refused, so no external entity is fetched.
                    documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // Android's own parser takes no such feature, and it fetches no external entities.
                }
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                try (InputStream feed = url.openStream()) {
                    Document doc = documentBuilder.parse(new InputSource(feed));
                    // normalize merges adjacent text nodes, so getTextContent returns each tag's
                    // full text.
                    doc.getDocumentElement().normalize();
                    appNodes = doc.getElementsByTagName("app");
                }
            } catch (Exception e) {
                // Any failure leaves appNodes null, so onPostExecute adds nothing but still counts
                // the fetch.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(appNodes!=null) {
                for (int i = 0; i < appNodes.getLength(); i++) {
                    Node nNode = appNodes.item(i);
                    // Whitespace and other non-element nodes are skipped.
                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElement = (Element) nNode;
                        AppInfo appInfo = new AppInfo();
                        appInfo.setAppName(getXmlText("name", eElement));
                        appInfo.setAppUrl(getXmlText("url", eElement));
                        appInfo.setImgUrl(getXmlText("image", eElement));
                        // An app that lacks its name, url or image is left out.
                        if (appInfo.getAppName() == null || appInfo.getAppUrl() == null || appInfo.getImgUrl() == null) {
                            continue;
                        }
                        if(xmlLoadCount==0) {
                            promoApps.add(appInfo);
                        }else {
                            AppUtils.moreApps.add(appInfo);
                        }
                    }
                }
            }
            // Counted whether or not the fetch worked, so the second feed is fetched even when the
            // first fails.
            xmlLoadCount++;
            if(xmlLoadCount==1){
                new AppListTask().execute("http://promo.example/latestapps.xml");
            }
        }
    }

    /**
     * Returns the text of the first element with that tag anywhere below eElement, not only its
     * direct children.
     */
    private static String getXmlText(String tagName, Element eElement) {
        Node nValue = eElement.getElementsByTagName(tagName).item(0);
        // null when the tag is missing.
        if (nValue == null) {
            return null;
        }
        return nValue.getTextContent();
    }

    /**
     * Must run after setContentView, since it looks the views up in the inflated layout.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.images_recycler_view);
        unlockLayout = (RelativeLayout) findViewById(R.id.unlock_relative);
        watchLayout = (RelativeLayout) findViewById(R.id.watch_relative);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_relative);
        selectedImageView = (ImageView) findViewById(R.id.selected_image_view);
        titleLayout=(RelativeLayout)findViewById(R.id.titleLout);
        saveLayout=(RelativeLayout)findViewById(R.id.save_resollay);
    }

    /**
     * Needs artworks, unlockedFlags and the screen size to be set already, since the adapter and
     * the panel sizes use them.
     */
    private void setupViews() {
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_color));
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImageListAdapter(context, artworks, unlockedFlags, new ImageListAdapter.OnImageSelectedListener() {
            @Override
            public void onImageSelected(ArrayList<PaletteItem> pixels, ColoringPageData artwork, int position, boolean unlocked) {
                // Above Lollipop, a tap without storage permission only asks for it and never
                // opens the page or the panel.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (!permissionRequested) {
                            permissionRequested = true;
                            ActivityCompat.requestPermissions(HomeActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 25);
                        } else {
                            Toast.makeText(HomeActivity.this, "Please enable Storage Permission", Toast.LENGTH_LONG).show();
                            openAppSettings();
                        }
                    } else {
                        if (unlocked) {
                            Intent coloringIntent = new Intent(context, EditActivity.class);
                            // EditActivity gets the pixels, the artwork and the grid position;
                            // request code 121 is the one onActivityResult checks.
                            coloringIntent.putExtra("pixel_list", pixels);
                            coloringIntent.putExtra("pixel_rows", artwork);
                            coloringIntent.putExtra("image_position", position);
                            startActivityForResult(coloringIntent, 121);
                        } else {
                            // Stored so onRewardedVideoAdClosed can open this page after the ad.
                            selectedArtwork = artwork;
                            selectedPosition = position;
                            selectedPixels = pixels;
                            // The grey image is picked by grid position, so positions must stay
                            // within the bounds of greyDrawableIds.
                            selectedImageView.setImageResource(greyDrawableIds[position]);
                            unlockLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Older versions skip the permission check and act on the tap at once.
                    if (unlocked) {
                        Intent coloringIntent = new Intent(context, EditActivity.class);
                        coloringIntent.putExtra("pixel_list", pixels);
                        coloringIntent.putExtra("pixel_rows", artwork);
                        coloringIntent.putExtra("image_position", position);
                        startActivityForResult(coloringIntent, 121);
                    } else {
                        selectedArtwork = artwork;
                        selectedPosition = position;
                        selectedPixels = pixels;
                        selectedImageView.setImageResource(greyDrawableIds[position]);
                        unlockLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // A cache as large as the page count keeps every item view instead of rebinding it while
        // scrolling.
        recyclerView.setItemViewCacheSize(artworks.size());
        // Gap of 3 dp between grid cells, converted to pixels.
        int spacing = AppUtils.convertDpToPixel(3.0f);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing));
        // With a listener the panel takes taps itself; onClick does nothing for it.
        unlockLayout.setOnClickListener(this);
        // Buttons are three quarters of the screen wide and a twelfth high, so a 1080 by 1920
        // screen gives 810 by 160 pixels.
        watchLayout.getLayoutParams().width = screenWidth - screenWidth / 4;
        watchLayout.getLayoutParams().height = screenHeight / 12;

        cancelLayout.getLayoutParams().width = screenWidth - screenWidth / 4;
        cancelLayout.getLayoutParams().height = screenHeight / 12;

        watchLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        // Square title area, three quarters of the screen width on each side.
        titleLayout.getLayoutParams().width = screenWidth - screenWidth/4;
        titleLayout.getLayoutParams().height = screenWidth - screenWidth/4;

        // Seven eighths of the width and three quarters of the height, so 1080 by 1920 gives 945
        // by 1440.
        saveLayout.getLayoutParams().width = screenWidth - screenWidth/8;
        saveLayout.getLayoutParams().height = screenHeight -screenHeight/4;
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system details page for this package, where the user can grant the permission.
     */
    private void openAppSettings() {
        Intent settingsIntent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(settingsIntent);
    }

    /**
     * The listener drives the unlock: a loaded ad is shown, a reward sets the rewarded flag, and
     * closing the ad unlocks the page and opens the editor. Each callback dismisses loadingDialog,
     * which onClick shows right after loadAd.
     */
    private void initRewardedAd() {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                try {
                    if (rewardedVideoAd != null) {
                        // The loading dialog is dismissed before the ad is shown over the
                        // activity.
                        loadingDialog.dismiss();
                        rewardedVideoAd.show();
                    }
                } catch (Exception e) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                try {
                    // Closing an ad before the reward arrives unlocks nothing and leaves the page
                    // locked.
                    if (rewarded) {
                        rewarded = false;
                        // Unlocks the stored position in memory; the flag is saved only when the
                        // file exists, which buildArtworks ensures.
                        unlockedFlags.set(selectedPosition, true);
                        if (videoAdFile.exists()) {
                            AppUtils.writeObjectToFile(unlockedFlags, videoAdFile.getAbsolutePath());
                        }
                        Intent coloringIntent = new Intent(context, EditActivity.class);
                        coloringIntent.putExtra("pixel_list", selectedPixels);
                        coloringIntent.putExtra("pixel_rows", selectedArtwork);
                        coloringIntent.putExtra("image_position", selectedPosition);
                        startActivityForResult(coloringIntent, 121);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only sets the flag; unlocking waits for onRewardedVideoAdClosed.
                rewarded = true;
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // A failed load dismisses the dialog and the page stays locked.
                loadingDialog.dismiss();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
    }

    /**
     * Builds one ColoringPageData per drawable with its palette, number labels and grid size. On
     * the first run it adds the default flags and writes them; on later runs it replaces
     * unlockedFlags with the list read back from the file.
     */
    private ArrayList<ColoringPageData> buildArtworks() {
        ArrayList<ColoringPageData> artworks = new ArrayList<>();
        for (int index = 0; index < drawableIds.length; index++) {
            ColoringPageData coloringPageData = new ColoringPageData();
            coloringPageData.setDrawable(drawableIds[index]);
            coloringPageData.setGreyDrawable(greyDrawableIds[index]);

            ArrayList<Integer> colorsList = new ArrayList<>();
            ArrayList<String> colorNumberList = new ArrayList<>();
            ArrayList<Boolean> colorMatchedList = new ArrayList<>();
            int[] paletteColors = getResources().getIntArray(colorArrayIds[index]);
            for (int colorIndex = 0; colorIndex < paletteColors.length; colorIndex++) {
                colorsList.add(paletteColors[colorIndex]);
                // Labels are one-based strings, so a five-color palette gets "1" to "5", and every
                // color starts unmatched.
                colorNumberList.add(String.valueOf(colorIndex + 1));
                colorMatchedList.add(false);
            }

            String text = getResources().getResourceEntryName(drawableIds[index]);
            // For cat_23_22 the split gives cat, 23 and 22, so parts 1 and 2 are the columns and
            // rows.
            String[] parts = text.split("_");

            coloringPageData.setColorsList(colorsList);
            coloringPageData.setColorNumberList(colorNumberList);
            coloringPageData.setColorMatchedList(colorMatchedList);
            coloringPageData.setColumns(Integer.parseInt(parts[1]));
            coloringPageData.setRows(Integer.parseInt(parts[2]));

            artworks.add(coloringPageData);
            // Flags are added only when no file exists yet; indexes 0 to 3 start unlocked and the
            // rest locked.
            if(!videoAdFile.exists()) {
                if (index < 4) {
                    unlockedFlags.add(true);
                } else {
                    unlockedFlags.add(false);
                }
            }
        }
        // The file is created before the first write; later runs read it back instead of
        // rebuilding the flags.
        if(!videoAdFile.exists()) {
            try {
                videoAdFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            AppUtils.writeObjectToFile(unlockedFlags, videoAdFile.getAbsolutePath());
        }else{
            // Replaces the list object, so the adapter made later in setupViews gets the saved
            // flags.
            unlockedFlags= (ArrayList) AppUtils.readObjectFromFile(videoAdFile.getAbsolutePath());
        }
        return artworks;
    }

    @Override
    public void onBackPressed() {
        // Online, back opens the exit dialog with promo apps; offline it finishes at once.
        if(online) {
            exit();
        }else {
            finish();
        }
    }

    /**
     * Builds a dialog sized from the screen, fills the four promo slots when at least four apps
     * are loaded, and only its exit button finishes the activity.
     */
    public void exit() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_layout);
        // Nine tenths of the width and twenty-three twenty-fourths of the height, so 1080 by 1920
        // gives 972 by 1840.
        int dialogWidth = screenWidth - screenWidth / 10;
        int dialogHeight = screenHeight - screenHeight / 24;

        LinearLayout linear11 = (LinearLayout) dialog.findViewById(R.id.exitlinear);
        // 1840 divided by 1.3 gives a height of 1415 pixels after truncation.
        linear11.getLayoutParams().height = (int) (dialogHeight / 1.3);

        LinearLayout linear44 = (LinearLayout) dialog.findViewById(R.id.linear442);
        linear44.getLayoutParams().width = dialogWidth;
        // Integer division comes first: 1840/10 is 184, and 1840/12 is 153, times 4.5 is 688, so
        // 872 in all.
        linear44.getLayoutParams().height = (dialogHeight / 10) + (int) ((dialogHeight / 12) * 4.5);

        LinearLayout linear22 = (LinearLayout) dialog.findViewById(R.id.linear22);
        linear22.getLayoutParams().width = dialogWidth;
        linear22.getLayoutParams().height = dialogHeight / 12 * 6;

        RelativeLayout real12 = (RelativeLayout) dialog.findViewById(R.id.real12);
        real12.getLayoutParams().width = dialogWidth;
        real12.getLayoutParams().height = (int) ((dialogHeight / 15) * 1.8);

        RelativeLayout real22 = (RelativeLayout) dialog.findViewById(R.id.real22);
        real22.getLayoutParams().width = dialogWidth;
        real22.getLayoutParams().height = (int) ((dialogHeight / 15) * 1.5);

        View view = dialog.findViewById(R.id.view2);
        view.getLayoutParams().width = dialogWidth;
        view.getLayoutParams().height = dialogHeight / 11;

        ImageView firstImage = (ImageView) dialog.findViewById(R.id.firstImage);
        // Each icon is a third of the dialog width less a twentieth, so 972 gives 324 minus 48,
        // that is 276 pixels square.
        firstImage.getLayoutParams().width = dialogWidth / 3 - (dialogWidth / 20);
        firstImage.getLayoutParams().height = dialogWidth / 3 - (dialogWidth / 20);

        ImageView secondImage = (ImageView) dialog.findViewById(R.id.secondImage);
        secondImage.getLayoutParams().width = dialogWidth / 3 - (dialogWidth / 20);
        secondImage.getLayoutParams().height = dialogWidth / 3 - (dialogWidth / 20);

        ImageView thirdImage = (ImageView) dialog.findViewById(R.id.thirdImage);
        thirdImage.getLayoutParams().width = dialogWidth / 3 - (dialogWidth / 20);
        thirdImage.getLayoutParams().height = dialogWidth / 3 - (dialogWidth / 20);

        ImageView fourthImage = (ImageView) dialog.findViewById(R.id.fourthImage);
        fourthImage.getLayoutParams().width = dialogWidth / 3 - (dialogWidth / 20);
        fourthImage.getLayoutParams().height = dialogWidth / 3 - (dialogWidth / 20);

        Button exitButton = (Button) dialog.findViewById(R.id.exitImage);

        // The chained assignment sets the exit button and keeps the sizes for cancel, so 972 gives
        // 243 by 162 for both.
        int bWidth=exitButton.getLayoutParams().width = dialogWidth / 4;
        int bHeight=exitButton.getLayoutParams().height = dialogWidth / 6;
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelImage);
        cancelButton.getLayoutParams().width =bWidth;
        cancelButton.getLayoutParams().height = bHeight;

        // All four icons share one infinitely repeating animation object.
        firstImage.startAnimation(pulseAnimation);
        secondImage.startAnimation(pulseAnimation);
        thirdImage.startAnimation(pulseAnimation);
        fourthImage.startAnimation(pulseAnimation);

        final TextView firstText = (TextView) dialog.findViewById(R.id.firstText);
        final TextView secondText = (TextView) dialog.findViewById(R.id.secondText);
        final TextView thirdText = (TextView) dialog.findViewById(R.id.thirdText);
        final TextView fourthText = (TextView) dialog.findViewById(R.id.fourthText);

        // With fewer than four apps the slots keep their layout text and images.
        if(promoApps!=null && promoApps.size()>=4) {
            //to set text
            firstText.setText(promoApps.get(0).getAppName());
            secondText.setText(promoApps.get(1).getAppName());
            thirdText.setText(promoApps.get(2).getAppName());
            fourthText.setText(promoApps.get(3).getAppName());
        }

        if(promoApps!=null && promoApps.size()>=4) {
            ImageLoaderHelper.getInstance().setImage(promoApps.get(0).getImgUrl(), firstImage, R.drawable.ic_stub);
            ImageLoaderHelper.getInstance().setImage(promoApps.get(1).getImgUrl(), secondImage, R.drawable.ic_stub);
            ImageLoaderHelper.getInstance().setImage(promoApps.get(2).getImgUrl(), thirdImage, R.drawable.ic_stub);
            ImageLoaderHelper.getInstance().setImage(promoApps.get(3).getImgUrl(), fourthImage, R.drawable.ic_stub);

            firstImage.startAnimation(pulseAnimation);
            secondImage.startAnimation(pulseAnimation);
            thirdImage.startAnimation(pulseAnimation);
            fourthImage.startAnimation(pulseAnimation);
        }

        // Links open only when online and four apps are loaded; each handler checks the list size
        // again before opening its app.
        if(online) {
            if(promoApps!=null && promoApps.size()>=4) {
                firstImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(promoApps!=null && promoApps.size()>=1) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promoApps.get(0).getAppUrl())));
                        }
                    }
                });
                secondImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(promoApps!=null && promoApps.size()>=2) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promoApps.get(1).getAppUrl())));
                        }
                    }
                });
                thirdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(promoApps!=null && promoApps.size()>=3) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promoApps.get(2).getAppUrl())));
                        }
                    }
                });
                fourthImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(promoApps!=null && promoApps.size()>=4) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promoApps.get(3).getAppUrl())));
                        }
                    }
                });
            }
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // Not cancelable, so back and outside taps do nothing; only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * When online it resets both app lists and starts the first feed; it always builds the pulse
     * animation the exit dialog uses.
     */
    public void initApps(){
        if (online) {
            promoApps=new ArrayList<>();
            AppUtils.moreApps = new ArrayList<>();
            new AppListTask().execute("http://promo.example/pf2.xml");
        }
        // Shrinks to 90 percent around the view's center.
        pulseAnimation = new ScaleAnimation(
                1f, 0.9f, // Start and end values for the X axis scaling
                1f, 0.9f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

        // 300 ms each way with reverse repeat gives a 600 ms pulse that never stops.
        pulseAnimation.setDuration(300); // duration - half a pulseAnimation
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        context = this;
        unlockedFlags = new ArrayList<>();
        // Flag file in the app's external files directory.
        videoAdFile = new File(getExternalFilesDir(null) + File.separator + "video_ad");
        // Runs after videoAdFile and unlockedFlags exist, since it reads and writes both.
        artworks = buildArtworks();
        networkChecker = new ConnectionDetector(this);
        // Connectivity is checked once here; the watch button checks again when tapped.
        online = networkChecker.isConnectingToInternet();
        bindViews();
        setupViews();
        initRewardedAd();
        initApps();
        // This request uses up permissionRequested, so a later tap without permission goes
        // straight to the toast and settings.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (!permissionRequested) {
                    permissionRequested = true;
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 25);
                } else {
                    Toast.makeText(this, "Please enable Storage Permission", Toast.LENGTH_LONG).show();
                    openAppSettings();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_relative:
                unlockLayout.setVisibility(View.GONE);
                // Without a connection only a toast is shown and the page stays locked.
                if (networkChecker.isConnectingToInternet()) {
                    // The dialog cannot be cancelled; the ad listener's callbacks dismiss it.
                    rewardedVideoAd.loadAd(getString(R.string.rewarded_video_id), new AdRequest.Builder().build());loadingDialog = ProgressDialog.show(this,
                            null,
                            "Loading, Please wait...",
                            false,
                            false);
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your internet connection to proceed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.cancel_relative:
                unlockLayout.setVisibility(View.GONE);
                break;
            case R.id.unlock_relative:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's result counts; on RESULT_OK the adapter's cache is cleared and the
        // grid redrawn to show the edited page.
        if (requestCode == 121) {
            if (resultCode == RESULT_OK) {
                if (adapter != null) {
                    adapter.clearCache();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad and its listener, which holds this activity.
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
