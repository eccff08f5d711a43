/*
 * Shows one round color button per palette entry in a RecyclerView and reports taps to an
 * OnColorSelectedListener. Binding reads the color, the number label and the filled flag from
 * three lists of ColoringPageData at the same position. The item count comes from the number list,
 * so the other two lists must be at least as long. selectedPosition marks the one button drawn
 * with a ring, and any change to it or to the filled flags rebinds every item.
 */
package com.midevex.colorbynumber.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midevex.colorbynumber.R;
import com.midevex.colorbynumber.model.ColoringPageData;
import com.midevex.colorbynumber.utils.AppUtils;

import java.util.ArrayList;

public class ColorButtonAdapter extends RecyclerView.Adapter<ColorButtonAdapter.ColorViewHolder> {
    private ColoringPageData colorByNumberImage = null;
    private Context context = null;
    private OnColorSelectedListener colorSelectedListener = null;
    /**
     * Starts at 0, so the first button carries the selection ring until a tap or
     * setSelectedPosition moves it.
     */
    private int selectedPosition = 0;

    public ColorButtonAdapter(Context context, ColoringPageData colorByNumberImage, OnColorSelectedListener colorSelectedListener) {
        this.context = context;
        this.colorByNumberImage = colorByNumberImage;
        this.colorSelectedListener = colorSelectedListener;
    }

    @Override
    public int getItemCount() {
        return colorByNumberImage.getColorNumberList().size();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_button, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, int position) {
        final Integer color = colorByNumberImage.getColorsList().get(position);
        final String colorNumber = colorByNumberImage.getColorNumberList().get(position);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        // The 100dp corner radius is far larger than the button's half-size, so the background
        // draws fully rounded.
        gd.setCornerRadius(AppUtils.convertDpToPixel(100));

        // View.setBackground exists only from API 16 (Jelly Bean); older devices take the older
        // setBackgroundDrawable call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            holder.colorButton.setBackgroundDrawable(gd);
        else
            holder.colorButton.setBackground(gd);

        holder.colorButton.setText(colorNumber);

        // The selected item gets a ring: a 2dp stroke in the button's own color on selectButton,
        // which the holder sizes larger than colorButton.
        if (selectedPosition == position) {
            GradientDrawable selectGD = new GradientDrawable();
            selectGD.setStroke(AppUtils.convertDpToPixel(2),color);
            selectGD.setCornerRadius(AppUtils.convertDpToPixel(100));
             holder.selectButton.setBackgroundDrawable(selectGD);

            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
        }

        if (colorByNumberImage.getColorMatchedList().get(position)) {
            holder.filledIcon.setVisibility(View.VISIBLE);
        } else {
            holder.filledIcon.setVisibility(View.GONE);
        }

        // On a tap the listener is called first, then the selection moves; getAdapterPosition is
        // read at click time because the bound position may be stale after the list changes.
        holder.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorSelectedListener.onColorSelected(color, colorNumber, holder.getAdapterPosition());
                selectedPosition = holder.getAdapterPosition();
                // Rebinding all items is what hides the ring on the previously selected button.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the filled flags on the page data object this adapter was given, so any other code
     * holding that ColoringPageData sees the new list too.
     */
    public void setColorFilled(ArrayList<Boolean> colorMatchedList) {
        this.colorByNumberImage.setColorMatchedList(colorMatchedList);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
       this.selectedPosition = selectedPosition;
       notifyDataSetChanged();
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color, String colorNumber, int position);
    }

    /**
     * Non-static so it can read the adapter's context when sizing its views.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder {

        private Button colorButton = null;
        private Button selectButton = null;
        private RelativeLayout buttonLayout = null;
        private RelativeLayout filledLayout = null;

        private ImageView filledIcon = null;

        ColorViewHolder(View itemView) {
            super(itemView);

            colorButton = itemView.findViewById(R.id.item_button);
            selectButton = itemView.findViewById(R.id.item_button_select);

            buttonLayout = itemView.findViewById(R.id.item_button_relative);
            filledLayout = itemView.findViewById(R.id.item_relative_filled);
            filledIcon = itemView.findViewById(R.id.item_iv_filled);

            // All sizes derive from the toolbar height. With size 160, the select ring is 160 - 20
            // = 140 px, the color button is 140 px minus 8dp, and the filled icon is 160 - 26 =
            // 134 px, since 160 / 6 truncates to 26.
            int size = AppUtils.getToolBarHeight(context);

            buttonLayout.getLayoutParams().width = size;
            filledLayout.getLayoutParams().width = size;

            colorButton.getLayoutParams().width = (size - size / 8) - AppUtils.convertDpToPixel(8);
            colorButton.getLayoutParams().height = (size - size / 8) - AppUtils.convertDpToPixel(8);

            selectButton.getLayoutParams().width = (size - size / 8);
            selectButton.getLayoutParams().height = (size - size / 8);

            filledIcon.getLayoutParams().width = (size - size / 6);
            filledIcon.getLayoutParams().height = (size - size / 6);

            // Tints the check drawable white in place, on whatever drawable instance the ImageView
            // holds.
            filledIcon.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

}
