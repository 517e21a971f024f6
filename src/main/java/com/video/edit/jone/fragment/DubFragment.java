/*
 * Shows a list of audio items in groups of five and lets the user play or download one. Each
 * adapter tap only records the chosen item in selectedAudio and an action code in pendingAction,
 * then calls refreshState. The onPendingAction override later posts to the list and turns that
 * code into playAudio or downloadSelected. Playback keeps one MediaPlayer in mediaPlayer, which is
 * released on each new play and in onDestroy. A media-picker result that holds a selection opens
 * DubActivity with the chosen video path.
 */
package com.video.edit.jone.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.video.edit.jone.R;
import com.video.edit.jone.activity.function.DubActivity;
import com.video.edit.jone.base.BaseTopBarFragment;
import com.video.edit.jone.adapter.AudioAdapter;
import com.video.edit.jone.entity.AudioModel;
import com.video.edit.jone.media.DownloadCallback;
import com.video.edit.jone.media.DownloadUtil;
import com.video.edit.jone.media.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class DubFragment extends BaseTopBarFragment {


    @BindView(R.id.list)
    RecyclerView list;
    private AudioAdapter adapter;
    private String sourceName;
    /**
     * Stays -1 until the first tap. After that it holds the code of the last tap and is never set
     * back to -1.
     */
    private int pendingAction = -1;
    /**
     * Item from the last tap; onPendingAction does nothing while this is null.
     */
    private AudioModel selectedAudio;

    /**
     * Asks PermissionHelper for MANAGE_EXTERNAL_STORAGE and, on grant, downloads selectedAudio's
     * url under its title. Loading is shown only after the grant, and every DownloadCallback
     * branch hides it before showing its tip on the list view.
     */
    private void downloadSelected() {
        PermissionHelper.requestPermissions(context, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                showLoading("正在下载...");
                DownloadUtil.Companion.download(context, selectedAudio.url, selectedAudio.title, new DownloadCallback() {
                    @Override
                    public void onExists() {
                        hideLoading();
                        showErrorTip(list, "该资源已存在");
                    }

                    @Override
                    public void onSuccess(String destAddr) {
                        Log.d("123", "destAddr" + destAddr);
                        hideLoading();
                        showSuccessTip(list, "下载成功");
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                        Log.d("123", "fail");
                        showErrorTip(list, "下载失败");
                    }
                });
            }
        }, "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    // 每 5 个一组，不足 5 个的尾组丢弃
    private List<List<AudioModel>> groupAudioList(List<AudioModel> list) {
        // groupcount counts the items already in tmpAudio before the current one, so it passes 3
        // on the fifth item. With 12 items, the groups hold items 0–4 and 5–9, and items 10 and 11
        // are dropped when the loop ends; an empty list gives no groups.
        int groupcount = 0;
        List<AudioModel> tmpAudio = new ArrayList<>();
        List<List<AudioModel>> audioGroupList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AudioModel audioModel = list.get(i);
            tmpAudio.add(audioModel);
            if (groupcount > 3) {
                if (tmpAudio.size() < 5) {
                    return audioGroupList;
                }
                audioGroupList.add(tmpAudio);
                tmpAudio = new ArrayList<>();
                groupcount = 0;
            } else {
                groupcount++;
            }
        }
        return audioGroupList;
    }

    /**
     * Stops and releases the current player first, so at most one player from this method holds
     * audio at a time.
     */
    private void playAudio(final String path) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        showLoading("");
        final MediaPlayer player = new MediaPlayer();
        // Stored before the worker starts, so the identity check in the failure branch can tell
        // whether this player is still current.
        mediaPlayer = player;
        try {
            // prepare() blocks, so it runs on a worker thread; the player then starts from
            // onPrepared. The thread keeps to its own player, which a later tap may release; a
            // failure of the current one hides the loading and says so.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        player.reset();
                        player.setDataSource(path);
                        player.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                        list.post(() -> {
                            if (player == mediaPlayer) {
                                hideLoading();
                                showErrorTip(list, "播放失败");
                            }
                        });
                    }
                }
            }).start();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dub;
    }

    @Override
    protected void initView() {
        adapter = new AudioAdapter(groupAudioList(AudioModel.getData()), new AudioAdapter.ActionListener() {
            @Override
            public void onImageClick(int childIndex, int groupIndex) {
                // Image taps and play taps both record code 1, so either one plays; onLoad below
                // records 2.
                pendingAction = 1;
                selectedAudio = adapter.getItem(groupIndex).get(childIndex);
                refreshState();
            }

            @Override
            public void onLoad(int childIndex, int groupIndex) {
                pendingAction = 2;
                selectedAudio = adapter.getItem(groupIndex).get(childIndex);
                refreshState();
            }

            @Override
            public void onPlay(int childIndex, int groupIndex) {
                pendingAction = 1;
                selectedAudio = adapter.getItem(groupIndex).get(childIndex);
                refreshState();
            }
        });
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Picker results go to openDubActivity, which ignores results where nothing was picked.
        registerForActivityResult(new MediaPickerContract(), result -> {
            openDubActivity(result);
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Starts as an unprepared player, which the first playAudio call stops and releases.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();


    /**
     * Sends the first picked file's path as "Video" and sourceName as "yinping", then sets
     * sourceName to null so a later launch does not carry it over.
     */
    private void openDubActivity(MediaPickerResult result) {
        if (result.isPicker()) {
            Intent intent = new Intent(requireContext(), DubActivity.class);
            intent.putExtra("Video", result.getFirst().getPath());
            intent.putExtra("yinping", sourceName);
            startActivity(intent);
            sourceName = null;
        }
    }

    @Override
    protected void onPendingAction() {
        super.onPendingAction();
        // Posting defers the dispatch to the main thread, where playAudio and downloadSelected
        // touch views. Neither field is cleared afterwards, so the last choice stays recorded.
        list.post(new Runnable() {
            @Override
            public void run() {
                if (pendingAction == -1 || selectedAudio == null) {
                    return;
                }
                // 1 播放，2 下载
                switch (pendingAction) {
                    case 1:
                        playAudio(selectedAudio.url);
                        break;
                    case 2:
                        downloadSelected();
                        break;
                }
            }
        });
    }
}
