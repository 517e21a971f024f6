/*
 * Base screen for video tools that preview a clip and then save an edited result. initViews reads
 * the "Video" path and the "Videos" list from the intent. It then builds the top bar and the
 * player, or shows a toast and finishes when neither input is usable. The player controller turns
 * play states into the play button's selected state and into overridable hooks, while the voice
 * button mutes and unmutes. createSubscriber links an RxFFmpeg run to a single progress dialog and
 * to onSaveFinish. onDestroy disposes that run and releases the player.
 */
package com.video.edit.jone.activity.function;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.edit.jone.App;
import com.video.edit.jone.R;
import com.video.edit.jone.common.AppConfig;
import com.video.edit.jone.common.BaseActivity;
import com.video.edit.jone.media.FileNameUtil;
import com.xiao.nicevideoplayer.INiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;
import com.xiao.nicevideoplayer.NoneVideoPlayerController;

import kotlin.jvm.internal.Intrinsics;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public abstract class BaseFunctionActivity extends BaseActivity {
  private QMUIAlphaImageButton playButton;
  private TextView timeView;
  /**
   * This is the volume that unmuting restores. It is set only by startPlayer, never by the mute
   * toggle itself.
   */
  private int savedVolume;
  /**
   * Holds the most recent subscriber from createSubscriber, so onDestroy can dispose it; an
   * earlier one is no longer referenced here.
   */
  private RxFFmpegSubscriber subscriber;
  /**
   * At most one progress dialog is held: showProgressDialog replaces it and dismissProgressDialog
   * resets it to null.
   */
  private Dialog progressDialog;

  /**
   * initViews sets this to the "Video" extra, or to "" when that extra is absent, so it is null
   * only before initViews runs.
   */
  protected String video;
  protected ArrayList<String> videos;
  
  /**
   * Called by the save button when AppConfig.skipSaveCheck is true, and queued once from
   * onPostInit when the top bar exists.
   */
  public abstract void save();
  private QMUITopBarLayout topBar;
  
  private NiceVideoFilterPlayer player;
  private QMUIAlphaImageButton voiceButton;
  
  /**
   * Receives the FFmpeg error message after the progress dialog is dismissed; it does nothing
   * unless overridden.
   */
  protected void onError2(String msg) {
  }

  /**
   * Only onProgress shows or updates the dialog, and the other three callbacks dismiss it. Only
   * onFinish reports success, handing back the savePath given here.
   */
  protected final RxFFmpegSubscriber createSubscriber(final String savePath) {
    subscriber = new RxFFmpegSubscriber() {
          @Override
          public void onFinish() {
            dismissProgressDialog();
            onSaveFinish(savePath);
          }

          @Override
          public void onProgress(int progress, long progressTime) {
            showProgress(progress);
          }

          @Override
          public void onCancel() {
            dismissProgressDialog();
          }

          @Override
          public void onError(String message) {
            dismissProgressDialog();
            onError2(message);
          }
        };
    return subscriber;
  }
  
  /**
   * Both buttons are added only when the layout has a view with id topBar; the back button just
   * finishes.
   */
  private void initTopBar() {
    topBar = (QMUITopBarLayout) findViewById(R.id.topBar);
    if (topBar != null) {
      ImageButton backButton = topBar.addLeftBackImageButton();
      if (backButton != null)
        backButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            finish();
          }
        });
    }
    if (topBar != null) {
      Button button = topBar.addRightTextButton("保存", R.id.top_bar_right_image);
      if (button != null)
        button.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            // A selected play button means playback is running, so performing its click pauses the
            // player before the save starts.
            ImageButton playButton = getPlayButton(BaseFunctionActivity.this);
            if (playButton != null && playButton.isSelected()) {
              ImageButton playButton1 = getPlayButton(BaseFunctionActivity.this);
              if (playButton1 != null)
                playButton1.performClick();
            }
            // When AppConfig.skipSaveCheck is false, the save goes through callSave, which runs
            // beforeSave instead of calling save directly.
            if (AppConfig.skipSaveCheck)
              save();
            else
              callSave(BaseFunctionActivity.this);
          }
        });
    }
  }

  private void initPlayer() {
    // Any of these views may be absent from a subclass layout, which is why every later use checks
    // for null.
    player = (NiceVideoFilterPlayer) findViewById(R.id.video_player);
    voiceButton = (QMUIAlphaImageButton) findViewById(R.id.qib_voice);
    playButton = (QMUIAlphaImageButton) findViewById(R.id.qib_play);
    timeView = (TextView) findViewById(R.id.tv_time);
    if (player != null)
      player.setController(new NoneVideoPlayerController(this) {
        @Override
        protected void onPlayStateChanged(int playState) {
          // The play button's selected state follows playback: 3 and 5 set it, 4 and 6 clear it,
          // and -1 and 7 clear it only when not looping. Only 2 starts the progress timer,
          // and -1 and 7 stop it.
          switch (playState) {
            case 2:
              startUpdateProgressTimer();
              BaseFunctionActivity.this.onPreparing();
              break;
            case -1:
            case 7:
              cancelUpdateProgressTimer();
              if (!isLooping()) {
                ImageButton idleButton = getPlayButton(BaseFunctionActivity.this);
                if (idleButton != null)
                  idleButton.setSelected(false);
              }
              BaseFunctionActivity.this.onStateIdle();
              break;
            case 8:
              BaseFunctionActivity.this.onCompletion();
              break;
            case 3:
            case 5:
              ImageButton playingButton = getPlayButton(BaseFunctionActivity.this);
              if (playingButton != null)
                playingButton.setSelected(true);
              BaseFunctionActivity.this.onPlaying();
              break;
            case 4:
            case 6:
              ImageButton pausedButton = getPlayButton(BaseFunctionActivity.this);
              if (pausedButton != null)
                pausedButton.setSelected(false);
              BaseFunctionActivity.this.onPaused();
              break;
          }

        }

        @Override
        protected void updateProgress() {
          TextView textView = getTimeView(BaseFunctionActivity.this);
          if (textView != null) {
            // The controller's player must already be set, because checkNotNullExpressionValue
            // throws otherwise. The label reads position/duration, each part formatted by
            // NiceUtil.formatTime.
            INiceVideoPlayer videoPlayer = this.mNiceVideoPlayer;
            Intrinsics.checkNotNullExpressionValue(videoPlayer, "mNiceVideoPlayer");
            String position = NiceUtil.formatTime(videoPlayer.getCurrentPosition());
            videoPlayer = this.mNiceVideoPlayer;
            Intrinsics.checkNotNullExpressionValue(videoPlayer, "mNiceVideoPlayer");
            textView.setText(position + "/" + NiceUtil.formatTime(videoPlayer.getDuration()));
          }
        }
      });
    // Looping and autoplay both come from overridable hooks that default to true. Autoplay starts
    // this.video through playVideo$default with bit 1 of the mask set.
    if (player != null)
      player.setLooping(isLooping());
    if (shouldAutoPlay()) {
      playVideo$default(this, null, 1, null);
    }
  }

  protected final void startPlayer(String path) {
      Intrinsics.checkNotNullParameter(path, "path");
      if (player != null)
          player.setUpStart(path);

      // Example: if getVolume returns 0 and getMaxVolume returns 15, savedVolume becomes 7 by
      // integer division. The voice button then starts selected, so the first tap restores volume
      // 7.
      savedVolume = player != null ? player.getVolume() : 0;
      if (savedVolume == 0) {
          savedVolume = ((player != null) ? player.getMaxVolume() : 0) / 2;
          ImageButton voice = voiceButton;
          if (voice != null)
              voice.setSelected(true);
      }
      ImageButton voice = voiceButton;
      if (voice != null)
          voice.setOnClickListener(new View.OnClickListener() {
              @Override
              public final void onClick(View it) {
                  Intrinsics.checkNotNullExpressionValue(it, "it");
                  NiceVideoFilterPlayer videoPlayer;
                  // Selected means muted. Tapping a selected button sets the volume back to
                  // savedVolume and clears the state; tapping otherwise sets volume 0 and selects
                  // it.
                  if (it.isSelected()) {
                      videoPlayer = getPlayer(BaseFunctionActivity.this);
                      if (videoPlayer != null)
                          videoPlayer.setVolume(getSavedVolume(BaseFunctionActivity.this));
                      it.setSelected(false);
                  } else {
                      videoPlayer = getPlayer(BaseFunctionActivity.this);
                      if (videoPlayer != null)
                          videoPlayer.setVolume(0);
                      it.setSelected(true);
                  }

              }
          });
      if (playButton != null)
          playButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public final void onClick(View view) {
                  NiceVideoFilterPlayer videoPlayer = getPlayer(BaseFunctionActivity.this);
                  // Pauses when the player is playing or buffering; otherwise restarts it. A null
                  // player does nothing.
                  if (videoPlayer == null || !videoPlayer.isPlaying()) {
                      videoPlayer = getPlayer(BaseFunctionActivity.this);
                      if (videoPlayer == null || !videoPlayer.isBufferingPlaying()) {
                          videoPlayer = getPlayer(BaseFunctionActivity.this);
                          if (videoPlayer != null)
                              videoPlayer.restart();
                          return;
                      }
                  }

                  videoPlayer = getPlayer(BaseFunctionActivity.this);
                  if (videoPlayer != null)
                      videoPlayer.pause();

              }
          });

  }

  /**
   * A non-null handler throws. Bit 1 of mask swaps in activity.video and throws if that is still
   * null, while mask 0 uses the given path as it is.
   */
  public static void playVideo$default(BaseFunctionActivity activity, String path, int mask, Object handler) {
      if (handler != null) {
          throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playVideo");
      } else {
          if ((mask & 1) != 0) {
              path = activity.video;
              if (path == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mVideo");
                  throw null;
              }
          }

          activity.startPlayer(path);
      }
  }

  protected void onCompletion() {
  }

  protected void onPreparing() {
  }

  protected void onPlaying() {
  }

  protected void onPaused() {
  }

  protected boolean shouldAutoPlay() {
    return true;
  }

  protected boolean isLooping() {
    return true;
  }

  protected void onStateIdle() {
  }

  /**
   * The default only enforces a non-null savePath; subclasses override it to act on the finished
   * file.
   */
  protected void onSaveFinish(String savePath) {
      Intrinsics.checkNotNullParameter(savePath, "savePath");
  }


  /**
   * These static accessors let the anonymous listeners read private fields. They return null
   * before initPlayer runs, or whenever the layout lacks the view.
   */
  public static final int getSavedVolume(BaseFunctionActivity activity) {
    return activity.savedVolume;
  }

  public static final QMUIAlphaImageButton getPlayButton(BaseFunctionActivity activity) {
    return activity.playButton;
  }

  public static final TextView getTimeView(BaseFunctionActivity activity) {
    return activity.timeView;
  }

  public static final NiceVideoFilterPlayer getPlayer(BaseFunctionActivity activity) {
    return activity.player;
  }

  /**
   * With no dialog, or with one that is not showing, this only resets the field to null.
   */
  protected final void dismissProgressDialog() {
      if (progressDialog != null && progressDialog != null && progressDialog.isShowing()) {
          if (progressDialog != null)
              progressDialog.dismiss();
      }

      progressDialog = null;
  }

  /**
   * Any current dialog is dismissed and replaced. An empty msg keeps the layout's own title text.
   * The new dialog can't be cancelled by back or by an outside touch, so only
   * dismissProgressDialog closes it.
   */
  protected final void showProgressDialog(String msg, int progress) {
      Intrinsics.checkNotNullParameter(msg, "title");
      if (progressDialog != null && progressDialog != null && progressDialog.isShowing()) {
          if (progressDialog != null)
              progressDialog.dismiss();
      }

      progressDialog = null;
      progressDialog = new Dialog(context, R.style.CustomDialog);
      progressDialog.setContentView(R.layout.dialog_progress);

      if (msg.length() > 0) {
          if (progressDialog != null) {
              TextView titleView = (TextView) progressDialog.findViewById(R.id.dialogTitle);
              if (titleView != null) {
                  titleView.setText(msg);
              }
          }
      }

      if (progressDialog != null) {
          ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.dialogProgressBar);
          if (progressBar != null) {
              progressBar.setProgress(progress);
          }
      }

      if (progressDialog != null)
          progressDialog.setCanceledOnTouchOutside(false);
      if (progressDialog != null)
          progressDialog.setCancelable(false);
      if (progressDialog != null)
          progressDialog.show();
  }

  /**
   * Bit 1 of mask resets title to "" and bit 2 resets progress to 0; for example, mask 3 shows an
   * untitled dialog at 0.
   */
  public static void showProgressDialog$default(BaseFunctionActivity activity, String title, int progress, int mask, Object handler) {
      if (handler != null) {
          throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showProgressDialog");
      } else {
          if ((mask & 1) != 0) {
              title = "";
          }

          if ((mask & 2) != 0) {
              progress = 0;
          }

          activity.showProgressDialog(title, progress);
      }
  }

  /**
   * Example: the first call with 12 and no dialog showing creates an untitled dialog at 12. A
   * later call with 40 only moves the same bar to 40.
   */
  protected final void showProgress(int progress) {
      if (progressDialog != null && progressDialog != null && progressDialog.isShowing()) {
          if (progressDialog != null) {
              ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.dialogProgressBar);
              if (progressBar != null) {
                  progressBar.setProgress(progress);
              }
          }
      } else {
          showProgressDialog$default(this, null, progress, 1, null);
      }

  }

  /**
   * Throws when read before initViews has set video. Afterwards it is never null, though it may be
   * empty.
   */
  protected final String getVideo() {
      String current = this.video;
      if (current == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mVideo");
          throw null;
      }

      return current;
  }

  protected final ArrayList<String> getVideos() {
      ArrayList<String> current = this.videos;
      if (current == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mVideos");
          throw null;
      }

      return current;
  }
  
  @Override
  protected void initViews() {
      // Missing extras become "" and an empty list, so the code below never meets null.
      String videoExtra = this.getIntent().getStringExtra("Video");
      this.video = videoExtra == null ? "" : videoExtra;
      ArrayList<String> videosExtra = this.getIntent().getStringArrayListExtra("Videos");
      this.videos = videosExtra == null ? new ArrayList<>() : videosExtra;

      // An existing Video file is enough on its own. Otherwise a non-empty Videos list still lets
      // setup go on, even when Video is empty or names no file.
      if (video.length() != 0 && new File(video).exists()) {
          this.initTopBar();
          this.initPlayer();
          return;
      }

      // With no usable input, the activity finishes before topBar is assigned, which also stops
      // onPostInit from queueing save().
      if (videos.isEmpty()) {
          Toast.makeText(this, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
          this.finish();
          return;
      }

      this.initTopBar();
      this.initPlayer();
  }

  @Override
  protected void onPostInit() {
      super.onPostInit();
      if (topBar != null) {
          // Posting delays save() until the top bar's queued message runs on the UI thread,
          // instead of running it inside onPostInit.
          topBar.post(new Runnable() {
              @Override
              public final void run() {
                  save();
              }
          });
      }

  }

  @Override
  protected void onDestroy() {
      super.onDestroy();
      App app = App.getContext();
      Intrinsics.checkNotNullExpressionValue(app, "App.getContext()");
      // Clears the app's temporary cache folder, then disposes any pending FFmpeg subscriber and
      // frees the player.
      FileNameUtil.deleteFolder2(app.getCacheTempPath2());
      RxFFmpegSubscriber current = subscriber;
      if (current != null) {
          current.dispose();
      }

      if (player != null)
          player.release();
  }

  @Override
  protected void onPause() {
      super.onPause();
      // Playback stops whenever the activity leaves the foreground; a later tap on the play button
      // restarts it.
      if (player != null)
          player.pause();
  }

  /**
   * Used by the save button when AppConfig.skipSaveCheck is false, so beforeSave runs in place of
   * a direct save() call.
   */
  public static final void callSave(BaseFunctionActivity it) {
    it.beforeSave();
  }
}
