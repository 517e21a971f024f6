/*
 * Lists eighteen frame thumbnails and maps the selected one to its full-size frame. The thumbnail
 * list passed to the base adapter and bigFrames are parallel: index i in one pairs with index i in
 * the other. Because of that pairing, getBigFrame only needs to index bigFrames with the inherited
 * selectedPosition.
 */
package com.video.edit.jone.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.video.edit.jone.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class BackgroundAdapter extends AdapterBase<Integer, BaseViewHolder> {
    /**
     * Must keep the same order and length as the thumbnail list in the constructor; adding a
     * thumbnail without its large frame breaks the pairing.
     */
    private final ArrayList<Integer> bigFrames = CollectionsKt.arrayListOf(
            R.mipmap.ic_frame_b01, R.mipmap.ic_frame_b02, R.mipmap.ic_frame_b03, 
            R.mipmap.ic_frame_b04, R.mipmap.ic_frame_b05, R.mipmap.ic_frame_b06,
            R.mipmap.ic_frame_b07, R.mipmap.ic_frame_b08, R.mipmap.ic_frame_b09, 
            R.mipmap.ic_frame_b10, R.mipmap.ic_frame_b11, R.mipmap.ic_frame_b12,
            R.mipmap.ic_frame_b13, R.mipmap.ic_frame_b14, R.mipmap.ic_frame_b15, 
            R.mipmap.ic_frame_b16, R.mipmap.ic_frame_b17, R.mipmap.ic_frame_b18
    );

    public BackgroundAdapter() {
        super(R.layout.item_frame, CollectionsKt.arrayListOf(
                R.mipmap.ic_frame01, R.mipmap.ic_frame02, R.mipmap.ic_frame03,
                R.mipmap.ic_frame04, R.mipmap.ic_frame05, R.mipmap.ic_frame06,
                R.mipmap.ic_frame07, R.mipmap.ic_frame08, R.mipmap.ic_frame09,
                R.mipmap.ic_frame10, R.mipmap.ic_frame11, R.mipmap.ic_frame12,
                R.mipmap.ic_frame13, R.mipmap.ic_frame14, R.mipmap.ic_frame15,
                R.mipmap.ic_frame16, R.mipmap.ic_frame17, R.mipmap.ic_frame18
        ));
    }

    @Override
    public void convert(BaseViewHolder holder, Integer item) {
        setFrameImage(holder, item);
    }

    protected void setFrameImage(BaseViewHolder holder, int background) {
        holder.setImageResource(R.id.iv_item, background);
    }

    /**
     * selectedPosition must be from 0 to 17, or ArrayList.get throws. It starts at 0, so before
     * any selection is made this returns the first large frame.
     */
    public final int getBigFrame() {
        Object obj = bigFrames.get(selectedPosition);
        return (Integer) obj;
    }
}
