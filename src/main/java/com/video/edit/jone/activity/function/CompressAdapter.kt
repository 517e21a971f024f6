/*
 * Renders each compression-quality label as a cell whose background shows whether it is the
 * adapter's selected position.
 */
package com.video.edit.jone.activity.function

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.video.edit.jone.R
import com.video.edit.jone.adapter.AdapterBase

class CompressAdapter(layoutResId: Int, data: List<String>?) : AdapterBase<String, BaseViewHolder>(layoutResId, data) {

    init {
        // Starts with the first label selected, which save in CompressActivity maps to CRF 30.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val tvItem = holder.getView<TextView>(R.id.tv_item)
        tvItem.setText(item)
        tvItem.setBackgroundResource(if (selectedPosition == getItemPosition(item)) R.mipmap.ic_compress_sel else R.mipmap.ic_compress_nor)
    }

}
