/*
 * Lists font choices, drawing each row's label in that row's own typeface. A marker view is
 * visible only on the selected row, and the first row is selected at start.
 */
package com.video.edit.jone.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.marvhong.videoeffect.stickers.TypefaceItem;
import com.video.edit.jone.R;

public final class TypefaceAdapter extends AdapterBase<TypefaceItem, BaseViewHolder> {
    public TypefaceAdapter() {
        super(R.layout.item_watermark_typeface);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, TypefaceItem item) {
        holder.setVisible(R.id.v_item, selectedPosition == getItemPosition(item));

        TextView textView = holder.getView(R.id.tv_item);
        textView.setTypeface(item.b());
        textView.setText(item.a());
    }
}
