/*
 * Binds a list where each row is a list of audio entries shown as five slots, each with a cover
 * image, a play control and a load control. convert loads the five covers with Glide and wires all
 * fifteen click targets. Each click goes to the ActionListener as a slot index from 0 to 4 plus
 * the row's adapter position; together these address one entry: the row first, then the index
 * within that row's list.
 */
package com.video.edit.jone.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.video.edit.jone.R;
import com.video.edit.jone.entity.AudioModel;

import java.util.List;

public class AudioAdapter extends BaseQuickAdapter<List<AudioModel>, BaseViewHolder> {

    /**
     * In every callback, pos is the slot within the row (0 to 4) and position is the row's adapter
     * position at the moment of the click.
     */
    public interface ActionListener {
        void onLoad(int pos, int position);
        void onImageClick(int pos, int position);
        void onPlay(int pos, int position);
    }

    /**
     * Must be non-null, because every click handler calls it directly.
     */
    private ActionListener mListener;

    public AudioAdapter(List<List<AudioModel>> data, ActionListener lis) {
        super(R.layout.item_more_item, data);
        mListener = lis;
    }

    /**
     * Reads indices 0 to 4 of the row list, so each row needs at least five entries or get throws
     * IndexOutOfBoundsException during binding; entries after the fifth are ignored. The
     * placeholder stays visible until each cover finishes loading.
     */
    @Override
    protected void convert(BaseViewHolder helper, List<AudioModel> item) {

        Glide.with(getContext())
                .load(item.get(0).img)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.findView(R.id.img1));
        Glide.with(getContext())
                .load(item.get(1).img)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.findView(R.id.img2));
        Glide.with(getContext())
                .load(item.get(2).img)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.findView(R.id.img3));
        Glide.with(getContext())
                .load(item.get(3).img)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.findView(R.id.img4));
        Glide.with(getContext())
                .load(item.get(4).img)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.findView(R.id.img5));

        // Listeners are set again on every bind, so a recycled holder always reports its current
        // row. Slots follow the view ids: img1, play1 and load1 map to 0, through img5, play5 and
        // load5 mapping to 4. No handler reads the clicked view v.
        helper.findView(R.id.img1).setOnClickListener(v -> {
            onFirstImageClick(helper, v);
        });
        helper.findView(R.id.play1).setOnClickListener(v -> {
            onFirstPlayClick(helper, v);
        });
        helper.findView(R.id.load1).setOnClickListener(v -> {
            onFirstLoadClick(helper, v);
        });
        helper.findView(R.id.img2).setOnClickListener(v -> {
            onSecondImageClick(helper, v);
        });
        helper.findView(R.id.play2).setOnClickListener(v -> {
            onSecondPlayClick(helper, v);
        });
        helper.findView(R.id.load2).setOnClickListener(v -> {
            onSecondLoadClick(helper, v);
        });
        helper.findView(R.id.img3).setOnClickListener(v -> {
            onThirdImageClick(helper, v);
        });
        helper.findView(R.id.play3).setOnClickListener(v -> {
            onThirdPlayClick(helper, v);
        });
        helper.findView(R.id.load3).setOnClickListener(v -> {
            onThirdLoadClick(helper, v);
        });
        helper.findView(R.id.img4).setOnClickListener(v -> {
            onFourthImageClick(helper, v);
        });
        helper.findView(R.id.play4).setOnClickListener(v -> {
            onFourthPlayClick(helper, v);
        });
        helper.findView(R.id.load4).setOnClickListener(v -> {
            onFourthLoadClick(helper, v);
        });
        helper.findView(R.id.img5).setOnClickListener(v -> {
            onFifthImageClick(helper, v);
        });
        helper.findView(R.id.play5).setOnClickListener(v -> {
            onFifthPlayClick(helper, v);
        });
        helper.findView(R.id.load5).setOnClickListener(v -> {
            onFifthLoadClick(helper, v);
        });
    }

    /**
     * getAdapterPosition is read when the click happens, not at bind time, so rows moved or
     * inserted since binding still report their current index. It can be RecyclerView.NO_POSITION
     * (-1) while the row is being removed.
     */
    private void onFirstImageClick(BaseViewHolder helper, View v) {
        mListener.onImageClick(0, helper.getAdapterPosition());
    }

    private void onFirstPlayClick(BaseViewHolder helper, View v) {
        mListener.onPlay(0, helper.getAdapterPosition());
    }

    private void onFirstLoadClick(BaseViewHolder helper, View v) {
        mListener.onLoad(0, helper.getAdapterPosition());
    }

    private void onSecondImageClick(BaseViewHolder helper, View v) {
        mListener.onImageClick(1, helper.getAdapterPosition());
    }

    private void onSecondPlayClick(BaseViewHolder helper, View v) {
        mListener.onPlay(1, helper.getAdapterPosition());
    }

    private void onSecondLoadClick(BaseViewHolder helper, View v) {
        mListener.onLoad(1, helper.getAdapterPosition());
    }

    private void onThirdImageClick(BaseViewHolder helper, View v) {
        mListener.onImageClick(2, helper.getAdapterPosition());
    }

    private void onThirdPlayClick(BaseViewHolder helper, View v) {
        mListener.onPlay(2, helper.getAdapterPosition());
    }

    private void onThirdLoadClick(BaseViewHolder helper, View v) {
        mListener.onLoad(2, helper.getAdapterPosition());
    }

    private void onFourthImageClick(BaseViewHolder helper, View v) {
        mListener.onImageClick(3, helper.getAdapterPosition());
    }

    private void onFourthPlayClick(BaseViewHolder helper, View v) {
        mListener.onPlay(3, helper.getAdapterPosition());
    }

    private void onFourthLoadClick(BaseViewHolder helper, View v) {
        mListener.onLoad(3, helper.getAdapterPosition());
    }

    private void onFifthImageClick(BaseViewHolder helper, View v) {
        mListener.onImageClick(4, helper.getAdapterPosition());
    }

    private void onFifthPlayClick(BaseViewHolder helper, View v) {
        mListener.onPlay(4, helper.getAdapterPosition());
    }

    private void onFifthLoadClick(BaseViewHolder helper, View v) {
        mListener.onLoad(4, helper.getAdapterPosition());
    }
}
