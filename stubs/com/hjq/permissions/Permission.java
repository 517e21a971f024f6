/*
 * Stand-in for the runtime-permission library's permission groups.
 */
package g.c.a;

public final class e_2 {
    public static final class a {
        /** The storage group. */
        public static final String[] a = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }
}
