/*
 * Stand-in for the media picker library's activity-result contract: opens the picker screen
 * with the request and turns its answer into a MediaPickerResult.
 */
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.ui.MediaPickerActivity;

import java.util.ArrayList;

public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, MediaPickerParameter input) {
        return new Intent(context, MediaPickerActivity.class).putExtra(MediaPickerActivity.EXTRA_PARAMETER, input);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        ArrayList<MediaModel> picked = new ArrayList<>();
        int requestCode = -1;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            picked.add((MediaModel) intent.getSerializableExtra(MediaPickerActivity.EXTRA_PICKED));
            requestCode = intent.getIntExtra(MediaPickerActivity.EXTRA_REQUEST_CODE, -1);
        }
        return new MediaPickerResult(picked, requestCode);
    }
}
