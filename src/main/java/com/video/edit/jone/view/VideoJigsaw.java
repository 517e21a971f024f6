/*
 * Shows several looping video players side by side as one collage, picking a cell layout from a
 * mode and giving one path to each cell. setVideos stores the paths and calls updateJigsawModel,
 * which releases the current players, empties the id and view lists, inflates the layout chosen in
 * init, and collects that layout's player and play-button views by id before playVideo starts
 * playback. The id and view lists share one index per cell, so path i, player i and button i
 * belong to the same cell. Each cell's controller shows or hides its play button as the play state
 * changes, and counts the cell's first state 3 or 5 so the LoadOverListener can be told when every
 * cell has reached one.
 */
package com.video.edit.jone.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.video.edit.jone.R;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;
import com.xiao.nicevideoplayer.NoneVideoPlayerController;

import java.util.ArrayList;
import java.util.List;

public class VideoJigsaw extends FrameLayout {

    /**
     * No case in init matches this value, so it gets the default view_jigsaw01 layout with two
     * cells, the same as -1 or any other unlisted number.
     */
    public static final int TWO_V = 1;

    public static final int TWO_H = 2;

    public static final int THREE_H = 3;

    public static final int THREE_V = 4;

    public static final int THREE_T2 = 5;

    public static final int THREE_B2 = 6;

    public static final int FOUR = 7;

    public static final int FIVE = 8;

    public static final int SIX = 9;

    /**
     * 拼图模式
     */
    private int mJigsawModel = -1;

    /**
     * Paths to play, one per cell; playVideo only starts when their count equals the number of
     * player views in the inflated layout.
     */
    private final ArrayList<String> mVideos = new ArrayList<>();

    /**
     * Filled in matching order by loadPlayerViewIds, so the same index in both lists refers to the
     * same cell.
     */
    private final List<Integer> mPlayBtnIds = new ArrayList<>();
    private final List<Integer> mPlayerViewIds = new ArrayList<>();

    /**
     * Views looked up from the id lists in init, kept in the same order as those lists.
     */
    private final ArrayList<ImageView> mPlayBtns = new ArrayList<>();
    private final ArrayList<NiceVideoFilterPlayer> mPlayerViews = new ArrayList<>();


    /**
     * Number of cells that have reported state 3 or 5 at least once since the last playVideo call.
     */
    private int mLoadSize = 0;

    public VideoJigsaw(Context context) {
        super(context);
    }

    public VideoJigsaw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoJigsaw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expects mJigsawModel to be set and all four lists to be empty, as updateJigsawModel leaves
     * them; the switch picks a layout resource and how many id pairs to collect, e.g. FIVE gives
     * view_jigsaw08 and five cells.
     */
    private void init() {

        int layout = -1;

        switch (mJigsawModel) {
            case TWO_H:
                layout = R.layout.view_jigsaw02;
                loadPlayerViewIds(2);
                break;
            case THREE_H:
                layout = R.layout.view_jigsaw03;
                loadPlayerViewIds(3);
                break;
            case THREE_V:
                layout = R.layout.view_jigsaw04;
                loadPlayerViewIds(3);
                break;
            case THREE_T2:
                layout = R.layout.view_jigsaw05;
                loadPlayerViewIds(3);
                break;
            case THREE_B2:
                layout = R.layout.view_jigsaw06;
                loadPlayerViewIds(3);
                break;
            case FOUR:
                layout = R.layout.view_jigsaw07;
                loadPlayerViewIds(4);
                break;
            case FIVE:
                layout = R.layout.view_jigsaw08;
                loadPlayerViewIds(5);
                break;
            case SIX:
                layout = R.layout.view_jigsaw09;
                loadPlayerViewIds(6);
                break;
            default:
                layout = R.layout.view_jigsaw01;
                loadPlayerViewIds(2);
        }

        // The inflated children are attached directly to this frame, so a later removeAllViews
        // discards them all at once.
        LayoutInflater.from(getContext()).inflate(layout, this);

        for (Integer i : mPlayBtnIds) {
            mPlayBtns.add(findViewById(i));
        }

        for (Integer i : mPlayerViewIds) {
            NiceVideoFilterPlayer player = findViewById(i);
            // Tapping a cell pauses it when it is playing or buffering, otherwise restarts it.
            player.setOnClickListener(v -> {
                if (player.isPlaying() || player.isBufferingPlaying()) {
                    player.pause();
                } else {
                    player.restart();
                }
            });
            mPlayerViews.add(player);
        }

    }


    /**
     * Appends id pairs for cell 1, cell 2 and onward, returning once the player id list reaches
     * count; for count 4 it adds cells 1 to 4 and stops before the fifth. The first two pairs are
     * always added, and the size checks assume mPlayerViewIds starts empty, as updateJigsawModel
     * leaves it.
     */
    private void loadPlayerViewIds(int count) {
        mPlayBtnIds.clear();
        mPlayerViews.clear();

        mPlayerViewIds.add(R.id.video_player1);
        mPlayBtnIds.add(R.id.video_player_play1);

        mPlayerViewIds.add(R.id.video_player2);
        mPlayBtnIds.add(R.id.video_player_play2);

        if(mPlayerViewIds.size() == count)return;
        mPlayerViewIds.add(R.id.video_player3);
        mPlayBtnIds.add(R.id.video_player_play3);

        if(mPlayerViewIds.size() == count)return;
        mPlayerViewIds.add(R.id.video_player4);
        mPlayBtnIds.add(R.id.video_player_play4);

        if(mPlayerViewIds.size() == count)return;
        mPlayerViewIds.add(R.id.video_player5);
        mPlayBtnIds.add(R.id.video_player_play5);

        if(mPlayerViewIds.size() == count)return;
        mPlayerViewIds.add(R.id.video_player6);
        mPlayBtnIds.add(R.id.video_player_play6);
    }


    private void playVideo() {
        // On a mismatch nothing starts and the listener never fires, e.g. three paths in a FOUR
        // layout with four cells.
        if (mPlayerViews.size() != mVideos.size()) return;
        // Reset so the count of loaded cells starts over for this set of players.
        mLoadSize = 0;
        for (int i = 0; i < mVideos.size(); i++) {
            final ImageView playBtn = mPlayBtns.get(i);
            final NiceVideoFilterPlayer playerView = mPlayerViews.get(i);

            // Each cell gets its own controller, and its loaded flag stops later state 3 or 5
            // callbacks from the same cell from raising mLoadSize again.
            NoneVideoPlayerController controller = new NoneVideoPlayerController(getContext()) {
                private boolean loaded;

                @Override
                protected void onPlayStateChanged(int playState) {
                    switch (playState) {
                        case 3:
                        case 5:
                            playerView.setVisibility(View.VISIBLE);
                            playBtn.setVisibility(View.GONE);
                            // Counts each cell once, on its first callback with state 3 or 5, and
                            // the listener fires on the call that makes the count equal the number
                            // of paths.
                            if (loaded) break;
                            loaded = true;
                            mLoadSize++;
                            if (mLoadSize == mVideos.size() && mLoadOverListener != null) {
                                mLoadOverListener.onloadOver();
                            }
                            break;
                        // These states only bring back the play button; the player itself stays
                        // visible.
                        case 4:
                        case 6:
                            playBtn.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            };
            playerView.setController(controller);
            playerView.setControllerBackgroundColor(Color.TRANSPARENT);
            // Path i goes to cell i, and looping is set once playback has been set up.
            playerView.setUpStart(mVideos.get(i));
            playerView.setLooping(true);
        }
    }

    public void pause() {
        for (NiceVideoFilterPlayer player : mPlayerViews) {
            player.pause();
        }
    }

    /**
     * Empties mVideos as well as the player list, so a new setVideos call is needed before
     * anything plays again; the id and button lists are cleared on the next updateJigsawModel.
     */
    public void release() {
        for (NiceVideoFilterPlayer player : mPlayerViews) {
            player.release();
        }
        mPlayerViews.clear();
        mVideos.clear();
        removeAllViews();
    }

    /**
     * Called from a cell's controller when the last cell of the current set first reaches state 3
     * or 5.
     */
    public interface LoadOverListener {
        void onloadOver();
    }

    private LoadOverListener mLoadOverListener;

    public void setLoadOverListener(LoadOverListener loadOverListener) {
        mLoadOverListener = loadOverListener;
    }


    /**
     * Copies the paths into this view's own list, so later changes to the caller's list have no
     * effect here, then rebuilds the layout and starts playback.
     */
    public void setVideos(ArrayList<String> videos, int modelType) {
        mVideos.clear();
        mVideos.addAll(videos);
        updateJigsawModel(modelType);
    }

    /**
     * Order matters: the old players are released while still listed, the lists are emptied and the
     * children removed, then the new layout is inflated before playVideo looks up cells by index.
     */
    public void updateJigsawModel(int type) {
        // Can be called on its own to switch layouts while keeping the current paths; playback
        // then starts only if the new layout has as many cells as there are paths.
        mJigsawModel = type;
        for (NiceVideoFilterPlayer player : mPlayerViews) {
            player.release();
        }
        mPlayerViewIds.clear();
        mPlayerViews.clear();
        mPlayBtnIds.clear();
        mPlayBtns.clear();
        removeAllViews();
        init();
        playVideo();
    }

}
