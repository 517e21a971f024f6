package com.video.edit.jone.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One watermark template; its item type is the id of the layout that draws it.
 */
public class WatermarkModel implements MultiItemEntity {
    private final int layoutId;

    public WatermarkModel(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getItemType() {
        // The layout id is the item type, so each template layout is its own adapter view type.
        return layoutId;
    }
}
