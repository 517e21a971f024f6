/*
 * Works like ColorAdapter but starts with an empty list, so the caller must supply the colors. It
 * also has no extra view that is shown only for black.
 */
package com.video.edit.jone.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.video.edit.jone.R;

public final class ColorAdapter2 extends AdapterBase<Integer, BaseViewHolder> {
    public ColorAdapter2() {
        super(R.layout.item_watermark_color);
        selectedPosition = 0;
    }

    @Override
    public void convert(BaseViewHolder holder, Integer item) {
        convertColor(holder, item);
    }

    protected void convertColor(BaseViewHolder holder, int color) {
        ImageView img = holder.getView(R.id.iv_item2);
        img.setColorFilter(color);
        // The position lookup is by value, so if two swatches share a color, only the first of
        // them can show the marker.
        holder.setVisible(R.id.iv_item1, selectedPosition == getItemPosition(color));
    }
}
