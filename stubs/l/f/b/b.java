/*
 * Stand-in for RxHttp's cache modes (not served by any registry under these names).
 */
package l.f.b;

public enum b {
    /** Ask the server only. */
    ONLY_NETWORK,
    /** Ask the server; when that fails, answer from the cache. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
