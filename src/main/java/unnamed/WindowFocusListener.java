/*
 * Callback told whether a window has gained (true) or lost focus.
 */
package unnamed;

public interface WindowFocusListener {
    void onWindowFocusChanged(boolean hasFocus);
}
