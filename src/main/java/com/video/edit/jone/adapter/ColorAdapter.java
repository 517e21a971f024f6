/*
 * Shows the gradient palette as tinted swatches, with a marker on the selected swatch; the first
 * swatch is selected at start.
 */
package com.video.edit.jone.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.video.edit.jone.R;
import com.video.edit.jone.media.ColorPalette;

public final class ColorAdapter extends AdapterBase<Integer, BaseViewHolder> {

    public ColorAdapter() {
        super(R.layout.item_frame_color, ColorPalette.getGradientColors());
        selectedPosition = 0;
    }

    @Override
    public void convert(BaseViewHolder holder, Integer item) {
        convertColor(holder, item);
    }

    protected void convertColor(BaseViewHolder holder, int color) {
        ImageView img = holder.getView(R.id.iv_item2);
        img.setColorFilter(color);
        // getItemPosition looks the color up by value, so if the palette repeats a color, only its
        // first occurrence can show as selected.
        holder.setVisible(R.id.iv_item1, selectedPosition == getItemPosition(color));

        holder.setVisible(R.id.v_item, color == Color.BLACK);
    }
}
