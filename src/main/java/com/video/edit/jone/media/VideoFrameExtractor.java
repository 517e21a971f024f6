/*
 * Pulls still frames out of a video on a new background thread. Each public extractor wraps its
 * sampling loop in a local Function1 and passes it to openRetriever, which starts a thread running
 * RetrieverSetupTask. That task opens a MediaMetadataRetriever on the path and hands it to the
 * sampler, which reads the duration, fetches frames at computed times and releases the retriever.
 * Frames and loadOver reach the caller on that background thread, so UI work must be posted
 * elsewhere. findAudioTrackIndex runs synchronously on the caller's thread.
 */
package com.video.edit.jone.media;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.concurrent.ThreadsKt;
import kotlin.text.StringsKt;
import kotlin.Unit;

public final class VideoFrameExtractor {

    public interface FrameCallback {
        void loadItemFrame(Bitmap bitmap);

        void loadOver();
    }

    /**
     * This single instance holds no state; the static extractors use it only to reach
     * openRetriever.
     */
    public static final VideoFrameExtractor instance = new VideoFrameExtractor();

    private VideoFrameExtractor() {
    }

    public static final void extractFrames(String path, int frameCount, FrameCallback callback) {
        Intrinsics.checkNotNullParameter(path, "videoPath");
        Intrinsics.checkNotNullParameter(callback, "callback");

        final class FrameCountSampler extends Lambda<Unit> implements Function1<MediaMetadataRetriever, Unit> {
            FrameCountSampler() {
                super(1);
            }

            /**
             * Null frames are skipped, so fewer than frameCount bitmaps may arrive. loadOver marks
             * the end only on normal completion, not when parsing or a callback throws.
             */
            public final void sampleFrameCount(MediaMetadataRetriever retriever) {
                try {
                    Intrinsics.checkNotNullParameter(retriever, "retriever");
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration != null) {
                        long parseLong = Long.parseLong(duration);
                        // Splitting the duration into frameCount + 1 gaps spaces frames evenly and
                        // leaves out the first and last instants. For example, 10000 ms and 4
                        // frames give a gap of 2000 and times 2000, 4000, 6000 and 8000 ms. A
                        // frameCount of -1 makes the divisor zero.
                        long sampleDelay = parseLong / (frameCount + 1);
                        int i2 = 1;
                        while (i2 <= frameCount) {
                            long frameTime = i2 * sampleDelay;
                            // A zero duration gives a gap of 0 and a time of 0, which stops the
                            // loop at once with no frames.
                            if (frameTime >= parseLong) {
                                break;
                            }
                            i2++;
                            // Times are kept in milliseconds but getFrameAtTime takes
                            // microseconds, hence the factor 1000. Option 0 is
                            // OPTION_PREVIOUS_SYNC, the sync frame at or before that time.
                            Bitmap frame = retriever.getFrameAtTime(frameTime * 1000, 0);
                            if (frame != null) {
                                callback.loadItemFrame(frame);
                            }
                        }
                    }
                    // loadOver is still called when no duration is reported.
                    callback.loadOver();
                } catch (Throwable thrown) {
                    // Any failure, including a non-numeric duration from parseLong, propagates out
                    // of the background thread after the finally block has released the retriever.
                    throw rethrow(thrown);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public Unit invoke(MediaMetadataRetriever retriever) {
                sampleFrameCount((MediaMetadataRetriever) retriever);
                return Unit.INSTANCE;
            }

            // Rethrows checked exceptions without declaring them
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        instance.openRetriever(path, new FrameCountSampler());
    }

    public static final void extractFramesAtInterval(String path, long intervalMillis, Function1<? super Bitmap, Unit> event) {
        Intrinsics.checkNotNullParameter(path, "videoPath");
        Intrinsics.checkNotNullParameter(event, "event");

        final class FrameIntervalSampler extends Lambda<Unit> implements Function1<MediaMetadataRetriever, Unit> {
            FrameIntervalSampler() {
                super(1);
            }

            public final void sampleFramesByInterval(MediaMetadataRetriever retriever) {
                try {
                    Intrinsics.checkNotNullParameter(retriever, "retriever");
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration != null) {
                        long parseLong = Long.parseLong(duration);
                        int i2 = 1;
                        // Frames fall at each multiple of intervalMillis strictly below the
                        // duration; 10000 ms at 3000 ms gives 3000, 6000 and 9000. intervalMillis
                        // must be positive, since a zero or negative product never reaches a
                        // positive duration.
                        while (i2 * intervalMillis < parseLong) {
                            long frameTime = i2 * intervalMillis;
                            i2++;
                            // Unlike extractFrames, no end signal is sent after the last frame,
                            // and null frames are skipped.
                            Bitmap frame = retriever.getFrameAtTime(frameTime * 1000, 0);
                            if (frame != null) {
                                event.invoke(frame);
                            }
                        }
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public Unit invoke(MediaMetadataRetriever retriever) {
                sampleFramesByInterval((MediaMetadataRetriever) retriever);
                return Unit.INSTANCE;
            }

            // Rethrows checked exceptions without declaring them
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        instance.openRetriever(path, new FrameIntervalSampler());
    }

    private final void openRetriever(String path, Function1<? super MediaMetadataRetriever, Unit> block) {
        // The arguments to Kotlin's thread start it at once, as a non-daemon thread, with the
        // default class loader and name; priority -1 leaves the default priority. Each call starts
        // its own thread.
        ThreadsKt.thread(true, false, null, null, -1, new RetrieverSetupTask(path, block));
    }

    /**
     * Returns the index of the first track whose MIME type starts with lowercase "audio/". Returns
     * -1 when there is none, including when the extractor reports no tracks.
     */
    public static final int findAudioTrackIndex(MediaExtractor extractor) {
        Intrinsics.checkNotNullParameter(extractor, "extractor");
        int trackCount = extractor.getTrackCount();
        for (int i2 = 0; i2 < trackCount; i2++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i2);
            Intrinsics.checkNotNullExpressionValue(trackFormat, "extractor.getTrackFormat(i)");
            String string = trackFormat.getString(MediaFormat.KEY_MIME);
            if (string != null && StringsKt.startsWith(string, "audio/", false)) {
                return i2;
            }
        }
        return -1;
    }
}
