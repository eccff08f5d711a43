/*
 * Shows the saved picture whose path arrives as the "watermark_image" extra, lets the user save a
 * PNG copy to external storage, and offers share buttons plus a list of promoted apps. onCreate
 * runs initData, bindViews and setupViews in that order. setupViews builds shareTargets from share
 * activities whose labels start with names in shareAppNames, then appends a "More" entry that
 * opens the system chooser. Non-system package names are collected in the background; after that,
 * checkAppsTask polls AppUtils.moreApps, removes apps already installed and shows the rest.
 * SaveImageTask writes the bitmap off the main thread and has the media scanner index the file.
 */
package com.midevex.colorbynumber.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.colorbynumber.R;
import com.midevex.colorbynumber.utils.AppUtils;
import com.midevex.colorbynumber.utils.ConnectionDetector;
import com.midevex.colorbynumber.utils.ImageLoaderHelper;
import com.midevex.colorbynumber.utils.RecyclerItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * This class shows all the things related to sharing an image
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Label prefixes to look for, filled in setupViews from every entry of shareAppNames except
     * the last, "More".
     */
    private List<String> shareAppFilter = new ArrayList<String>();
    /**
     * Parallel to shareAppColors: the name at index i takes the text color at index i in the share
     * grid, so both lists must keep the same order and length.
     */
    private ArrayList<String> shareAppNames = new ArrayList<>(Arrays.asList("WhatsApp",
            "Facebook", "Gmail", "Pinterest", "Instagram", "LinkedIn", "SHAREit",
            "Skype", "Hike", "Twitter", "More"));
    /**
     * Hex strings read by Color.parseColor; "More", the last name, takes the last color.
     */
    private ArrayList<String> shareAppColors = new ArrayList<>(Arrays.asList("#20b384",
            "#5d84c2", "#e84c5f", "#e72638", "#7b482c", "#47c3ee",
            "#2b9bff", "#00aff0", "#00acff", "#1da1f2", "#a9a8a8"));
    /**
     * Decoded from watermarkPath; null when decoding fails, and then no preview is shown.
     */
    private Bitmap bitmap;
    private Context context;
    private boolean isConnected;
    /**
     * Display size in pixels, set in initData; every view size on this screen is derived from
     * these two values.
     */
    private int screenWidth, screenHeight;
    /**
     * Non-system package names, written once by the background scan in onCreate; checkAppsTask is
     * only posted after that scan ends, so it reads the full list.
     */
    private ArrayList<String> installedPackageNames;
    /**
     * Holds at most three matched apps followed by the "More" entry, which is always last;
     * shareToTarget relies on that position.
     */
    private ArrayList<ShareTarget> shareTargets = new ArrayList<ShareTarget>();
    private String watermarkPath;
    private TextView moreAppsText;
    private GridView shareGrid;
    private Toolbar toolbar;
    private ImageView savedImage, saveImageView;
    private RelativeLayout saveRelative, imageRelative, saveImageRelative;
    private RecyclerView appRecycler;
    private Handler handler = new Handler();
    /**
     * Counts polls that found AppUtils.moreApps empty.
     */
    private int retryCount = 0;
    /**
     * Polls once a second until AppUtils.moreApps has entries. It then drops installed apps and
     * shows the rest in the recycler.
     */
    private final Runnable checkAppsTask = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.moreApps.size() > 0) {
                // When offline with a non-empty list this run does nothing and is not posted
                // again, so the recycler stays as it was.
                if (isConnected) {
                    ArrayList filteredList = new ArrayList<>();

                    //checking installed apps
                    for (int i = 0; i < AppUtils.moreApps.size(); i++) {
                        // The package name is the text after the first '=' in the app URL, up to
                        // any next '='; for a URL ending in "?id=a.b.c" it is "a.b.c". Only an
                        // exact match against a non-system installed package removes the app.
                        String packageToFilter = AppUtils.moreApps.get(i).
                                getAppUrl().split("=")[1];
                        if (!installedPackageNames.contains(packageToFilter)) {
                            filteredList.add(AppUtils.moreApps.get(i));
                        }
                    }
                    // The shared list is refilled in place rather than reassigned, because the
                    // recycler adapter's count and bindings read AppUtils.moreApps directly.
                    AppUtils.moreApps.clear();
                    AppUtils.moreApps.addAll(filteredList);

                    AppRecyclerAdapter appAdapter = new AppRecyclerAdapter();
                    appRecycler.setAdapter(appAdapter);
                    appRecycler.setVisibility(View.VISIBLE);
                    moreAppsText.setText("More Apps [AD]:-");
                    // Polling ends here, since this branch posts nothing and any queued run is
                    // removed.
                    handler.removeCallbacks(this);
                }
            } else {
                // Each empty poll counts; on the 25th, about 25 seconds after polling starts, the
                // counter resets to zero and the recycler is hidden.
                retryCount++;
                if (retryCount == 25) {
                    retryCount = 0;
                    appRecycler.setVisibility(View.GONE);
                    handler.removeCallbacks(this);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * This method is called to scan a file so that it appears in gallery
     */
    private void scanFile(File f) {
        Intent mediaScanIntent = new
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /*
        *This method is called to check if a package is pre installed or user installed
        */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // Only the FLAG_SYSTEM bit of the application flags decides the answer.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * This method is called to bind the views
     */
    private void bindViews() {
        // Must run after setContentView and before setupViews, which uses every view bound here.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imageRelative = (RelativeLayout) findViewById(R.id.image_relative);
        saveRelative = (RelativeLayout) findViewById(R.id.save_relative);
        saveImageRelative = (RelativeLayout) findViewById(R.id.save_image_relative);
        saveImageView = (ImageView) findViewById(R.id.save_image_view);
        savedImage = (ImageView) findViewById(R.id.saved_image);
        shareGrid = (GridView) findViewById(R.id.share_grid);
        moreAppsText = (TextView) findViewById(R.id.moreappstext);
        appRecycler = (RecyclerView) findViewById(R.id.app_recycler);
    }

    /**
     * This method is called to share the image with specific target
     */
    private void shareToTarget(int pos) {
        Intent shareIntent;
        // The last position always holds the "More" entry, which has no package, so it opens an
        // unrestricted chooser of every app that accepts an image.
        if (pos == shareTargets.size() - 1) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("file://" + watermarkPath));

            shareIntent = Intent.createChooser(shareIntent, "share image using ");
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + watermarkPath));
            // Restricting the intent to the target's package makes the chooser list only that
            // app's share activities.
            shareIntent.setPackage(shareTargets.get(pos).getPackName());
            shareIntent = Intent.createChooser(shareIntent, "share image using " + shareTargets.get(pos).getAppName());
        }
        startActivity(shareIntent);
    }

    /**
     * This method is called to setup the other views
     */
    private void setupViews() {
        toolbar.setTitle("Share");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_color));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.this.finish();
            }
        });
        saveImageRelative.setOnClickListener(this);

        ViewGroup.LayoutParams imageAreaParams = imageRelative.getLayoutParams();
        // Sizes follow the screen height: on a 1920-pixel-high screen the image area is 1920 / 2.5
        // = 768 px tall, and the preview and save panel are (int)(1920 / 2.6) = 738 px square,
        // leaving a margin inside it.
        imageAreaParams.height = (int) (screenHeight / 2.5);

        ViewGroup.LayoutParams imageParams = savedImage.getLayoutParams();
        imageParams.height = (int) (screenHeight / 2.6);

        imageParams.width = (int) (screenHeight / 2.6);

        ViewGroup.LayoutParams saveParams = saveRelative.getLayoutParams();
        saveParams.width = (int) (screenHeight / 2.6);
        saveParams.height = (int) (screenHeight / 2.6);

        // The save button is a square one sixth of the screen width, 180 px on a 1080-pixel-wide
        // screen.
        saveImageView.getLayoutParams().width = screenWidth / 6;
        saveImageView.getLayoutParams().height = screenWidth / 6;

        //setting the image
        saveRelative.setVisibility(View.VISIBLE);

        if (bitmap != null)
            savedImage.setImageBitmap(bitmap);

        //showing the app images
        appRecycler.setHasFixedSize(true);
        // Two columns stacked vertically; each card's size is set in AppRecyclerAdapter.
        appRecycler.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));

        //setting the app recycler click listener
        appRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                appRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes the filtered AppUtils.moreApps list, the same list the
                // recycler adapter reads.
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.moreApps.get(position).getAppUrl()));
                // Opens the promoted app's URL with ACTION_VIEW in whichever app handles it.
                startActivity(appIntent);
            }
        }));

        //checking for connection
        if (isConnected) {
            // When offline the text and recycler visibility are left unchanged and no banner is
            // requested.
            moreAppsText.setText("More Apps [AD]:-");
            appRecycler.setVisibility(View.VISIBLE);
            //loading the banner
            loadBannerAd();
        }

        //creating the apps list
        for (int i = 0; i < shareAppNames.size() - 1; i++) {
            // All names but the final "More" become label prefixes, so 10 of the 11 entries are
            // used.
            shareAppFilter.add(shareAppNames.get(i));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/nscrollimage1");

        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);

        // Filters are tried in list order, so earlier names win the three slots. Each resolved
        // activity whose lowercased label starts with the lowercased filter name becomes a target,
        // so one app with two matching share activities can fill two slots.
        for (int i = 0; i < shareAppFilter.size(); i++) {
            for (ResolveInfo resolveInfo : resInfo) {
                if (resolveInfo.activityInfo.loadLabel(getPackageManager()).toString().
                        toLowerCase().startsWith(shareAppFilter.get(i).toLowerCase())) {
                    ShareTarget target = new ShareTarget();
                    target.setAppName(resolveInfo.activityInfo.loadLabel(getPackageManager()).toString());
                    target.setPackName(resolveInfo.activityInfo.packageName);
                    target.setIcon(resolveInfo.activityInfo.loadIcon(context.getPackageManager()));
                    // Checked before adding, so at most three matched targets are kept; the break
                    // only ends the inner loop, and later filters stop at this same check.
                    if (shareTargets.size() >= 3) {
                        break;
                    }
                    shareTargets.add(target);
                }
            }
        }

        //creating more share button
        ShareTarget target = new ShareTarget();
        // The "More" entry has no package and is added last; shareToTarget tells it apart by
        // position alone.
        target.setAppName("More");
        target.setIcon(getResources().getDrawable(R.drawable.sharemore));
        shareTargets.add(target);

        // The adapter keeps a reference to shareTargets, not a copy.
        ShareTargetAdapter adapter = new ShareTargetAdapter(getApplicationContext(),
                shareTargets);

        shareGrid.setAdapter(adapter);
    }

    /**
     * This method is called to initialize some data
     */
    private void initData() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // context holds the activity itself; it is later used for the progress dialog, toasts and
        // package manager queries.
        context = this;
        // Empty until the background scan in onCreate replaces it.
        installedPackageNames = new ArrayList<String>();
        isConnected = new ConnectionDetector(ShareActivity.this).
                isConnectingToInternet();
        // Requires the launching intent to carry extras with a "watermark_image" path string.
        watermarkPath = getIntent().getExtras().getString("watermark_image");
        // decodeFile returns null when the file is absent or not an image; setupViews then skips
        // the preview, and saving yields null.
        bitmap = BitmapFactory.decodeFile(watermarkPath);
    }

    /**
     * This method is called to save the image to file
     */
    private String saveImageToFile() {
        // Images go into a folder named after the app name string at the root of external storage,
        // created along with any missing parents.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }

        // Names follow Image<current millis>.png, so saves made in different milliseconds never
        // collide.
        String fileName = "Image" + System.currentTimeMillis() + ".png";

        File imageFile = new File(file.getAbsolutePath(),
                fileName);
        // A failure here is only printed; opening the stream below then decides whether the save
        // succeeds.
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A null bitmap or a write error throws inside the try, is printed, and makes the method
        // return null.
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value 100 has no effect. compress returns false
            // when the stream could not be written.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return null;
            }
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Only reached after a successful write, so only saved images are scanned.
        scanFile(imageFile);
        // Returns the folder path, not the image file path, or null when nothing was saved.
        return file.getAbsolutePath();
    }

    /**
     * This method is called to do some work  in background
     */
    private ArrayList<String> getInstalledPackageNames() {
        // Runs on the background thread started in onCreate and reads context, so initData must
        // have run first. System packages are skipped, so a preinstalled app is never removed from
        // the promoted list.
        ArrayList<String> installedPackageName = new ArrayList<String>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (isSystemPackage(packageInfo)) {
                continue;
            }
            installedPackageName.add(packageInfo.packageName);
        }
        return installedPackageName;
    }

    /**
     * This method is called to load the banner ad
     */
    private void loadBannerAd() {
        // Only called when online. Any exception while building or loading the banner is
        // swallowed, leaving the screen without an ad.
        try {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.a);
            adView.setAdUnitId(getResources().getString(R.string.banner_id));

            // The ad view goes into the banner frame, and both the frame and its container are
            // made visible before the request is sent.
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.banner);
            frameLayout.addView(adView);
            frameLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.banner_linear).setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().
                    build();

            adView.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        // initData must come first, since setupViews reads the screen size, bitmap, context and
        // connection flag it sets.
        initData();
        bindViews();
        setupViews();

        //doing some background work
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                // The package scan runs off the main thread; checkAppsTask sees the new list
                // because onPostExecute posts it only after this returns.
                installedPackageNames = getInstalledPackageNames();
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The first poll runs one second after the scan ends.
                handler.postDelayed(checkAppsTask, 1000);
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // The poll for promoted apps ends with the screen.
        handler.removeCallbacks(checkAppsTask);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener; the save panel is hidden as soon
        // as saving starts.
        if (v.getId() == R.id.save_image_relative) {
            saveRelative.setVisibility(View.GONE);
            new SaveImageTask().execute();
        }
    }

    /**
     * <p>
     * This class is created for the purpose of showing target grid
     */
    public class ShareTargetAdapter extends BaseAdapter {
        Context context;
        ArrayList<ShareTarget> targets;
        LayoutInflater inflater;
        /**
         * Reused across getView calls; it only ever points at the holder of the row being bound.
         */
        ViewHolder viewHolder;

        public ShareTargetAdapter(Context context, ArrayList<ShareTarget> targets) {
            this.context = context;
            this.targets = targets;
            inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return targets.size();
        }

        @Override
        public Object getItem(int position) {
            return targets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                // New rows get a holder stored as the view tag; recycled rows reuse theirs, so the
                // child lookups happen once per row view.
                rowView = inflater.inflate(R.layout.item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.iconView = (ImageView) rowView.findViewById(R.id.shareicon);
                viewHolder.nameView = (TextView) rowView.findViewById(R.id.appnametv);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            // Icons are square, one seventh of the screen width: 154 px on a 1080-pixel-wide
            // screen.
            viewHolder.iconView.getLayoutParams().height = screenWidth / 7;
            viewHolder.iconView.getLayoutParams().width = screenWidth / 7;
            viewHolder.iconView.setImageDrawable(targets.get(position).getIcon());
            viewHolder.nameView.setText(targets.get(position).getAppName());
            // The color is found by exact, case-insensitive name match, so an app whose label only
            // starts with a filter name keeps its default color; "More" matches the last entry.
            for (int i = 0; i < shareAppColors.size(); i++) {
                if (targets.get(position).getAppName().equalsIgnoreCase(shareAppNames.get(i))) {
                    viewHolder.nameView.setTextColor(Color.parseColor(shareAppColors.get(i)));
                    break;
                }
            }
            //Setting up on click listener
            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToTarget(position);
                }
            });
            return rowView;
        }

        class ViewHolder {
            ImageView iconView;
            TextView nameView;
        }
    }

    /**
     * <p>
     * This class is responsible for providing the target object
     */
    public class ShareTarget {
        /**
         * One share button; packName stays null for the "More" entry.
         */
        Drawable icon;
        String appName;
        String packName;

        public String getAppName() {
            return appName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getPackName() {
            return packName;
        }

        public void setAppName(String app) {
            appName = app;
        }

        public void setIcon(Drawable drawable) {
            icon = drawable;
        }

        public void setPackName(String pack) {
            packName = pack;
        }
    }

    /**
     * <p>
     * Creating a recycler view adapter for showing app images
     */
    private class AppRecyclerAdapter extends RecyclerView.Adapter<AppViewHolder> {

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            // Each card is half the screen width wide and width / 2.2 tall, with a square icon one
            // third of the width: on a 1080-pixel-wide screen, 540 x 490 with a 360 px icon.
            ViewGroup.LayoutParams layoutParams = holder.rootLayout.getLayoutParams();
            layoutParams.width = screenWidth / 2;
            layoutParams.height = (int) (screenWidth / 2.2);

            ViewGroup.LayoutParams iconParams = holder.iconImage.getLayoutParams();
            iconParams.width = screenWidth / 3;
            iconParams.height = screenWidth / 3;

            // The icon loads from the promoted app's image URL, with ic_stub shown until it
            // arrives.
            ImageLoaderHelper.getInstance().setImage(AppUtils.moreApps.
                            get(position).getImgUrl(),
                    holder.iconImage, R.drawable.ic_stub);
            holder.nameText.setText(AppUtils.moreApps.get(position).getAppName());
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getApplicationContext(), R.layout.app_grid_items, null);
            return new AppViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so the count follows whatever AppUtils.moreApps
            // holds at layout time.
            return AppUtils.moreApps.size();
        }
    }

    /**
     * <p>
     * Creating a viewholder for the app recycler
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView iconImage;
        TextView nameText;

        public AppViewHolder(View itemView) {
            super(itemView);
            // Looks up the card root, icon and name once per inflated item.
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_cache_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_cache_name);
        }
    }

    /**
     * <p>
     * Creating an async task to save image in background
     */
    class SaveImageTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... strings) {
            // The write runs on a background thread; the result is the folder path, or null on
            // failure.
            return saveImageToFile();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveRelative.setVisibility(View.GONE);
            // The dialog cannot be cancelled by the user, so it stays up until onPostExecute
            // dismisses it.
            progressDialog = ProgressDialog.show(context, null,
                    "Saving image,please wait...", false, false);
        }

        @Override
        protected void onPostExecute(final String savedPath) {
            super.onPostExecute(savedPath);
            // The dialog stays up 1.5 seconds after the task ends, then it is dismissed and the
            // save is confirmed, or its failure told.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(context, savedPath != null ? "Image Saved Successfully" : "Image could not be saved"
                            , Toast.LENGTH_SHORT).show();
                }
            }, 1500L);
        }
    }
}
