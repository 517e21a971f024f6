package com.video.edit.jone.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.video.edit.jone.R;

public class DubFragment_ViewBinding implements Unbinder {
    private DubFragment target;

    public DubFragment_ViewBinding(DubFragment dubFragment, View view) {
        target = dubFragment;
        // Binds the list field; a missing R.id.list view throws here.
        dubFragment.list = Utils.findRequiredViewAsType(view, R.id.list, "field 'list'", RecyclerView.class);
    }

    /**
     * Clears the list field, so the fragment no longer holds the destroyed view tree.
     */
    @Override
    public void unbind() {
        target.list = null;
        target = null;
    }
}
