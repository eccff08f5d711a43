/*
 * Static helpers for screen measurements, for per-item file paths in the app's external files
 * directory, and for Java serialization of objects to and from files. The shared moreApps list is
 * a mutable static that any caller can fill or read.
 */
package com.midevex.colorbynumber.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;

import com.midevex.colorbynumber.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class AppUtils {


    public static ArrayList<AppInfo> moreApps = new ArrayList<>();

    public static int convertDpToPixel(float dp) {
        // Converts with the system display metrics rather than a context's, and the cast
        // truncates, so 1.5 px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }


    public static File getExternalCacheFile(Context context, int position, String type) {

        File dir = context.getExternalFilesDir(null);

        // The position is zero-based but the file name is one-based, so type "img" at position 0
        // gives "img1".
        return new File(dir + File.separator + type + (position + 1));
    }


    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so only a positive id is used.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }

        //Fallback when the status bar height resource is missing
        return (int) Math.ceil((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25) * resources.getDisplayMetrics().density);

    }

    public static int getToolBarHeight(Context context) {

        TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        // Gives -1 when the theme does not define the attribute.
        int actionBarSize = styledAttributes.getDimensionPixelSize(0, -1);

        // Recycling returns the TypedArray to the framework, so it must not be read after this
        // line.
        styledAttributes.recycle();

        return actionBarSize;

    }


    /**
     * Returns null when the file cannot be opened or read or the stored class is unknown, and the
     * error is only printed.
     */
    public static Object readObjectFromFile(String filename) {
        Serializable object = null;
        try (FileInputStream fis = new FileInputStream(filename);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            object = (Serializable) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Replaces any existing file, and write failures are printed but not reported to the caller.
     */
    public static void writeObjectToFile(Object obj, String filename) {
        try (FileOutputStream fos = new FileOutputStream(filename);
             ObjectOutputStream ous = new ObjectOutputStream(fos)) {
            ous.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
