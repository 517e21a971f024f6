/*
 * Shows the preset drawing colors as rounded swatches and marks the selected one; the second color
 * (index 1) is selected at start.
 */
package com.video.edit.jone.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.video.edit.jone.R;
import com.video.edit.jone.media.ColorPalette;

public class GraffitiColorAdapter extends AdapterBase<Integer, BaseViewHolder> {
    public GraffitiColorAdapter() {
        super(R.layout.item_graffiti_color, ColorPalette.getPresetColors());
        selectedPosition = 1;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer integer) {
        // The position is found by value, so a repeated color can mark only its first copy.
        baseViewHolder.setVisible(R.id.riv_item1, getItemPosition(integer) == selectedPosition);

        QMUIRadiusImageView img = baseViewHolder.getView(R.id.riv_item2);
        img.setColorFilter(integer.intValue());
    }
}
