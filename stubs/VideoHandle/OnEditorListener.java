/*
 * Stand-in for the video edit library's listener (not served by any registry).
 */
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
