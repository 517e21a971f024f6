/*
 * Stand-in for the video edit library's listener (not served by any registry): b() failure,
 * c() success, a() the share done from 0 to 1.
 */
package d;

public interface b {
    void b();

    void c();

    void a(float progress);
}
