/*
 * Stand-in for RxHttp's cache settings (not served by any registry under these names): the cache
 * folder, its size limit and mode, and the parameters left out of a request's cache key.
 */
package l;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import l.f.b.b;
import okio.ByteString;

public class e_2 {

    private static File dir;
    private static long maxSize;
    private static b mode = b.ONLY_NETWORK;
    private static final Set<String> ignored = new HashSet<>();

    public static void h(File cacheDir, long maxBytes, b cacheMode) {
        dir = cacheDir;
        maxSize = maxBytes;
        mode = cacheMode;
    }

    public static void j(String... keys) {
        ignored.addAll(Arrays.asList(keys));
    }

    public static String key(String url, Map<String, String> params) {
        StringBuilder key = new StringBuilder(url);
        params.forEach((name, value) -> {
            if (!ignored.contains(name)) {
                key.append('&').append(name).append('=').append(value);
            }
        });
        return ByteString.encodeUtf8(key.toString()).md5().hex();
    }

    /**
     * Keeps an answer when the cache mode reads it back and it fits in the size limit.
     */
    public static void write(String key, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (mode != b.REQUEST_NETWORK_FAILED_READ_CACHE || dir == null || bytes.length > maxSize) {
            return;
        }
        try {
            dir.mkdirs();
            Files.write(new File(dir, key).toPath(), bytes);
        } catch (IOException ignoredError) {
            // an answer that cannot be kept is simply not cached
        }
    }

    public static String read(String key) {
        File file = dir == null ? null : new File(dir, key);
        if (mode != b.REQUEST_NETWORK_FAILED_READ_CACHE || file == null || !file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
