package com.video.edit.jone.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.video.edit.jone.R;

public class DubFragment_ViewBinding implements Unbinder {
    public DubFragment_ViewBinding(DubFragment dubFragment, View view) {
        // Binds the list field; a missing R.id.list view throws here.
        dubFragment.list = Utils.findRequiredViewAsType(view, R.id.list, "field 'list'", RecyclerView.class);
    }

    /**
     * Does nothing, so fields are not cleared when the view is destroyed.
     */
    @Override
    public void unbind() {
    }
}
