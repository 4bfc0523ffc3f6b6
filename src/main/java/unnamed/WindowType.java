/*
 * Window categories, with UNKNOWN for a window matching none of the other four.
 */
package unnamed;

public enum WindowType {
    PHONE_WINDOW,
    POPUP_WINDOW,
    TOOLTIP,
    TOAST,
    UNKNOWN
}
