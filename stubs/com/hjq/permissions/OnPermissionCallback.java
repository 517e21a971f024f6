/*
 * Stand-in for the runtime-permission library's callback (not served by any registry under these
 * names): a() gets the permissions granted and whether all asked were, b() those denied and
 * whether the system will no longer ask for them.
 */
package g.c.a;

import java.util.List;

public interface d_2 {
    void a(List<String> granted, boolean allGranted);

    void b(List<String> denied, boolean neverAskAgain);
}
