/*
 * Lists JigsawModel items, drawing each with its selected icon when it is the current selection
 * and its normal icon otherwise; the first item is selected at start.
 */
package com.video.edit.jone.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.video.edit.jone.R;
import com.video.edit.jone.entity.JigsawModel;

public final class JigsawAdapter extends AdapterBase<JigsawModel, BaseViewHolder> {
    public JigsawAdapter() {
        super(R.layout.item_jigsaw);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, JigsawModel item) {
        int res = selectedPosition == getItemPosition(item) ? item.getIconSel() : item.getIcon();
        holder.setImageResource(R.id.iv_item, res);
    }
}
