/*
 * Base for the single-selection lists below: it keeps one selected row index on top of
 * BaseQuickAdapter and, when that index moves, asks the list to redraw both the old and the new
 * row, so each subclass can draw its marker by comparing a row's position with selectedPosition.
 */
package com.video.edit.jone.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class AdapterBase<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Starts at 0 from the field default; the subclasses that need a different start set it in
     * their constructors.
     */
    protected int selectedPosition;

    public AdapterBase(int layoutResId) {
        super(layoutResId);
    }

    public AdapterBase(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public T getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < getDefItemCount() ?
                getItem(selectedPosition) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // Returns true when the selection moved and both rows were refreshed.
    public boolean setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition == selectedPosition) {
            return false;
        }
        if (selectedPosition > getItemCount() - 1) {
            return false;
        }
        int lastSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(this.selectedPosition);
        return true;
    }
}
