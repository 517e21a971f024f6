/*
 * Stand-in for the RxHttp entry point (not served by any registry under these names): keeps the
 * OkHttp client and the server address, and starts a form POST to a path on that server.
 */
package l.f.i;

import okhttp3.OkHttpClient;

public class p {

    static OkHttpClient client = new OkHttpClient();
    static String domain = "";
    static boolean debug;

    public static void m(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * Logs each request and answer when debug is on.
     */
    public static void p(boolean debug, boolean segmentPrint) {
        p.debug = debug;
    }

    /**
     * The server address that request paths are resolved against.
     */
    public static void setDomain(String url) {
        domain = url;
    }

    public static r n(String path) {
        return new r(domain + path);
    }
}
