/*
 * Holds a label and an integer value; the item counts as set only when the value is non-zero.
 */
package app.device;

public class OptionItem {
    String label = "";
    int value = 0;

    public int getValue() {
        return value;
    }

    public boolean isSet() {
        return (0 != value) ? true : false;
    }

    public void update ( String tag, int v) {
        label = tag;
        value = v;
    }
}
