/*
 * Builds a per-cell list of palette items from a coloring page's drawable. The image is scaled so
 * each grid cell is scale pixels square, each cell's centre colour is sampled, and that colour is
 * looked up in the page's colour list to attach its number. Items are added row by row, left to
 * right.
 */
package com.midevex.colorbynumber.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.midevex.colorbynumber.model.ColoringPageData;
import com.midevex.colorbynumber.model.PaletteItem;

import java.util.ArrayList;

public class ColorRegionParser {

    public static ArrayList<PaletteItem> getImageData(Context context, ColoringPageData pageData, int scale) {

        ArrayList<PaletteItem> regionData;
        Bitmap imageBitmap, bitmap;
        regionData = new ArrayList<>();

        imageBitmap = BitmapFactory.decodeResource(context.getResources(), pageData.getDrawable());

        // After scaling, cell (row, col) covers pixels col*scale up to col*scale+scale-1, so with
        // scale 10 cell (2,3) is sampled at (35,25).
        bitmap = Bitmap.createScaledBitmap(imageBitmap,
                (pageData.getColumns() * scale), (pageData.getRows() * scale), true);


        for (int row = 0; row < pageData.getRows(); row++) {
            for (int col = 0; col < pageData.getColumns(); col++) {

                ColoredPaint paint = new ColoredPaint();
                paint.setAntiAlias(true);

                // Sample the pixel at the centre of each cell
                int x = col * scale + scale / 2;
                int y = row * scale + scale / 2;

                if (x < bitmap.getWidth() && y < bitmap.getHeight()) {

                    int pixel = bitmap.getPixel(x, y);

                    PaletteItem item;
                    // A colour found in the list takes the number at the same index, and any other
                    // colour gets an empty number but keeps its pixel value.
                    if (pageData.getColorsList().contains(pixel)) {
                        String colorNumber = pageData.getColorNumberList().get(pageData.getColorsList().indexOf(pixel));
                        item = new PaletteItem(colorNumber, false, paint, pixel);

                    } else {
                        item = new PaletteItem("", false, paint, pixel);

                    }

                    regionData.add(item);

                }
            }
        }
        return regionData;
    }
}
