package com.video.edit.jone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Input videos made with ffmpeg for the tests, what ffprobe reads back from a file, and the
 * permissions a user grants when the app asks.
 */
public final class Media {

    /**
     * A test-pattern video of the given size and length, with a tone when audio is true.
     */
    public static File video(File dir, String name, int width, int height, double seconds, boolean audio) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // testsrc runs at 25 fps, so 1 second gives 25 frames. -y overwrites an existing file, and
        // -v error limits output to errors.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds));
        if (audio) {
            // The second lavfi input is a 440 Hz tone of the same length, encoded as AAC.
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        // yuv420p keeps the H.264 stream in the 4:2:0 layout that most players decode.
        command.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", file.getPath()));
        run(command);
        return file;
    }

    /**
     * A tone of the given length.
     */
    public static File audio(File dir, String name, double seconds) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds, file.getPath()));
        return file;
    }

    /**
     * A small picture: a red square.
     */
    public static File image(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // A single 64x64 frame; the file extension picks the format.
        run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x64", "-frames:v", "1", file.getPath()));
        return file;
    }

    /**
     * Runs a filter graph over a background image (input 0) and videos (inputs 1..n), as the
     * jigsaw screen does, into a temporary file.
     */
    public static File render(File background, List<String> videos, String filter) throws IOException {
        File out = File.createTempFile("render", ".mp4");
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-i", background.getPath()));
        for (String video : videos) {
            command.addAll(Arrays.asList("-i", video));
        }
        // The filter names the background [0:v] and the videos [1:v] onward in list order. -an
        // leaves the output with video only.
        command.addAll(Arrays.asList("-filter_complex", filter, "-an", out.getPath()));
        run(command);
        return out;
    }

    /**
     * ffprobe's view of a file: "duration" of the container, and per stream type "video.width",
     * "video.height", "video.duration", "video.nb_frames", "audio.duration"; "streams" counts them.
     */
    public static Map<String, String> probe(File file) throws IOException {
        Map<String, String> out = new HashMap<>();
        List<String> lines = run(Arrays.asList("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type,width,height,duration,nb_frames,nb_read_frames", "-count_frames",
                "-of", "flat", file.getPath()));
        int streams = 0;
        Map<Integer, String> types = new HashMap<>();
        // The first pass maps each stream index to its codec_type and counts streams, so the
        // second pass can name keys by type whatever order the lines come in.
        for (String line : lines) {
            String[] kv = line.split("=", 2);
            // Quotes are stripped from values.
            String value = kv[1].replace("\"", "");
            if (kv[0].equals("format.duration")) {
                out.put("duration", value);
            } else if (kv[0].startsWith("streams.stream.")) {
                String[] parts = kv[0].split("\\.");
                int index = Integer.parseInt(parts[2]);
                if (parts[3].equals("codec_type")) {
                    types.put(index, value);
                    streams++;
                }
            }
        }
        for (String line : lines) {
            String[] kv = line.split("=", 2);
            if (kv[0].startsWith("streams.stream.")) {
                String[] parts = kv[0].split("\\.");
                String type = types.get(Integer.parseInt(parts[2]));
                // putIfAbsent keeps the first stream of each type; with two audio streams,
                // "audio.duration" is the first one's.
                out.putIfAbsent(type + "." + parts[3], kv[1].replace("\"", ""));
            }
        }
        out.put("streams", String.valueOf(streams));
        return out;
    }

    /**
     * True when the first frame of the video has no colour: its chroma planes stay flat at 128.
     */
    public static boolean isGrey(File file) throws IOException {
        List<String> lines = run(Arrays.asList("ffprobe", "-v", "error", "-f", "lavfi",
                "movie=" + file.getPath() + ",signalstats", "-show_entries", "frame_tags=lavfi.signalstats.UMIN,lavfi.signalstats.UMAX,lavfi.signalstats.VMIN,lavfi.signalstats.VMAX",
                "-read_intervals", "%+#1", "-of", "flat"));
        for (String line : lines) {
            int value = Integer.parseInt(line.split("=", 2)[1].replace("\"", ""));
            // A tolerance of 2 around 128 allows for encoder rounding.
            if (Math.abs(value - 128) > 2) {
                return false;
            }
        }
        // If no frame was read there are no lines, and the result is false, not grey.
        return !lines.isEmpty();
    }

    /**
     * How alike (SSIM, 1 is equal) the frame of a at time ta is to the frame of b at time tb.
     */
    public static double similarity(File a, double ta, File b, double tb) throws IOException {
        // No "-v error" here, because the ssim summary goes to the log, which run merges. -ss
        // before each -i seeks that input.
        List<String> lines = run(Arrays.asList("ffmpeg", "-hide_banner", "-ss", String.valueOf(ta), "-i", a.getPath(),
                "-ss", String.valueOf(tb), "-i", b.getPath(), "-frames:v", "1", "-lavfi", "ssim", "-f", "null", "-"));
        // The last line ends like "... All:0.987654 (19.1)", which yields 0.987654.
        String last = lines.get(lines.size() - 1);
        return Double.parseDouble(last.substring(last.indexOf("All:") + 4).split(" ")[0]);
    }

    /**
     * The red, green and blue of the pixel at x, y in the first frame of the video.
     */
    public static int[] pixel(File file, int x, int y) throws IOException {
        File out = File.createTempFile("pixel", ".rgb");
        run(Arrays.asList("ffmpeg", "-v", "error", "-y", "-i", file.getPath(), "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", out.getPath()));
        byte[] rgb = java.nio.file.Files.readAllBytes(out.toPath());
        // & 0xFF turns Java's signed bytes into 0..255.
        return new int[]{rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF};
    }

    public static double seconds(Map<String, String> probe, String key) {
        // A missing key throws rather than returning 0.
        return Double.parseDouble(probe.get(key));
    }

    private static List<String> run(List<String> command) throws IOException {
        // stderr is merged into stdout so one reader drains both and the process cannot stall on a
        // full pipe. Output is read to the end before waitFor.
        java.lang.Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            // A non-zero exit becomes an IOException carrying the command and its output.
            if (process.waitFor() != 0) {
                throw new IOException(command + " failed: " + lines);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return lines;
    }

    /**
     * Grants what the app asks for: storage (and all-files access) and location.
     */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Adds external storage to Robolectric so the app finds an external directory.
        ShadowEnvironment.addExternalDir("emulated");
        // MANAGE_EXTERNAL_STORAGE is an app op, not a runtime permission, so it is allowed here.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }
}
