/*
 * Holds a single fixed integer constant named as a layout identifier.
 */
package app.filebrowser;

public final class LayoutResourceIds2 {
    public static final int layoutIdOne = 2131492875;
}
