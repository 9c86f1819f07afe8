/*
 * Holds two fixed integer constants named as dialog identifiers.
 */
package app.filebrowser;

public final class DialogResourceIds {
    public static final int dialogIdOne = 2131034263;
    public static final int dialogIdTwo = 2131034264;
}
