/*
 * Binds each coloring page to a grid item whose image is sized to a whole number of pixels per
 * page cell. The page is shown from a cached file when one exists and otherwise from its grey
 * drawable, and a lock overlay is added on later pages. A tap gathers the page's palette data,
 * either read back from a cached info file or parsed fresh with ColorRegionParser. It then passes
 * that data, the page, its position and its unlocked flag to OnImageSelectedListener.
 */
package com.midevex.colorbynumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midevex.colorbynumber.R;
import com.midevex.colorbynumber.model.ColoringPageData;
import com.midevex.colorbynumber.model.PaletteItem;
import com.midevex.colorbynumber.utils.AppUtils;
import com.midevex.colorbynumber.utils.ColorRegionParser;
import com.midevex.colorbynumber.utils.ImageLoaderHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of coloring pages; unlockedFlags is indexed like imageList and must be at least as long.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {


    private ArrayList<ColoringPageData> imageList = null;

    /**
     * Screen width in pixels, measured once in the constructor; every cell and container size is a
     * fraction of it.
     */
    private int screenWidth = 0;
    private ArrayList<PaletteItem> selectedImageData = null;
    private Context context = null;
    private OnImageSelectedListener imageSelectedListener = null;
    private ArrayList<Boolean> unlockedFlags = null;
    /**
     * Overwritten on every bind, so it only holds the size of the item bound most recently.
     */
    private int cellSize = 0;

    public ImageListAdapter(Context context, ArrayList<ColoringPageData> imageList, ArrayList<Boolean> unlockedFlags, OnImageSelectedListener imageSelectedListener) {
        this.context = context;
        this.imageList = imageList;
        this.imageSelectedListener = imageSelectedListener;
        this.unlockedFlags = unlockedFlags;
        // The context must be an Activity, since the cast is needed to reach its window manager
        // for the display metrics.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
    }

    public void clearCache() {
        ImageLoaderHelper.getInstance().clearCache();
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {


        // The cache file is looked up by list position with the "image_" prefix, so reordering
        // imageList would pair pages with the wrong saved images.
        final File cacheFile = AppUtils.getExternalCacheFile(context, position, "image_");
        final ColoringPageData page = imageList.get(position);
        int rows = page.getRows();
        int columns = page.getColumns();
        // The longer side sets the cell size, so the page fits in half the screen width minus
        // 20dp. For example, if that space is 500 px and the page has 20 columns and 25 rows, rows
        // win, cellSize is 20, and the image is sized 400 by 500. When both sides are equal, rows
        // are used.
        if (columns > rows) {
            cellSize = ((screenWidth / 2) - AppUtils.convertDpToPixel(20)) / columns;
        } else {
            cellSize = ((screenWidth / 2) - AppUtils.convertDpToPixel(20)) / rows;
        }


        if (cacheFile.exists()) {
            ImageLoaderHelper.getInstance().setImage("file://" + cacheFile.getAbsolutePath(), holder.imageView, R.drawable.ic_stub);
        } else {
            ImageLoaderHelper.getInstance().setImage("drawable://" + page.getGreyDrawable(), holder.imageView, R.drawable.ic_stub);
        }

        holder.imageView.getLayoutParams().width = cellSize * columns;
        holder.imageView.getLayoutParams().height = cellSize * rows;
        // The click parses the page with its own cell size, not that of the item bound last.
        final int pageCellSize = cellSize;

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Existence is checked again at click time, since the cache file may have been
                // written after this item was bound.
                if (cacheFile.exists()) {
                    File infoFile = AppUtils.getExternalCacheFile(context, holder.getAdapterPosition(), "image_info_");
                    // The saved palette data is found under the "image_info_" prefix and the
                    // current adapter position. The cast is unchecked, so that file must hold an
                    // ArrayList of PaletteItem.
                    selectedImageData = (ArrayList<PaletteItem>) AppUtils.readObjectFromFile(infoFile.getAbsolutePath());
                } else {
                    selectedImageData = ColorRegionParser.getImageData(context, page, pageCellSize);
                }
                imageSelectedListener.onImageSelected(selectedImageData, page, holder.getAdapterPosition(), unlockedFlags.get(holder.getAdapterPosition()));
            }
        });
        // Items after the first four show the lock icon while their flag is false
        if (position > 3) {
            holder.lockView.setVisibility(View.VISIBLE);
            if (!unlockedFlags.get(position))
            {
                holder.lockView.setImageResource(R.drawable.ic_locked);
                holder.lockView.getDrawable().setColorFilter(Color.parseColor("#A569BD"), PorterDuff.Mode.SRC_IN);
                // Returning here keeps the lock visible; the GONE below runs only for the first
                // four items and for unlocked ones.
                return;
            }
        }
        holder.lockView.setVisibility(View.GONE);

    }

    public interface OnImageSelectedListener {
        void onImageSelected(ArrayList<PaletteItem> imageData, ColoringPageData coloringPageData, int position, boolean unlocked);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView = null;
        private ImageView lockView = null;
        private RelativeLayout container = null;

        public ImageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.pixel_image_rel);
            imageView = itemView.findViewById(R.id.pixel_image);
            lockView = itemView.findViewById(R.id.lock_image_view);
            // The container is a square half the screen wide less 9dp, the same for every page
            // whatever its rows and columns.
            container.getLayoutParams().width = (screenWidth / 2) - AppUtils.convertDpToPixel(9);
            container.getLayoutParams().height = (screenWidth / 2) - AppUtils.convertDpToPixel(9);
        }
    }
}
