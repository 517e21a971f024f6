/*
 * Connects HomeFrament to its inflated layout. The constructor stores the top image in ivTop and
 * gives each of the five tool tiles a debouncing click listener that forwards to onClick, which
 * tells the tiles apart by view id. unbind has an empty body.
 */
package com.video.edit.jone.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.edit.jone.R;

public class HomeFrament_ViewBinding implements Unbinder {
    public HomeFrament_ViewBinding(HomeFrament homeFrament, View view) {
        homeFrament.ivTop = Utils.findRequiredViewAsType(view, R.id.iv_top, "field 'ivTop'", ImageView.class);
        // findRequiredView throws if the layout lacks this id, so every tile id must exist in the
        // bound layout. A new tile case in onClick also needs a listener like these.
        Utils.findRequiredView(view, R.id.upend, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFrament.onClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.clip, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFrament.onClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.filter, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFrament.onClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.watermark, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFrament.onClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.graffiti, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                homeFrament.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
