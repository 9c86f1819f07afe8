/*
 * Holds a single static int, lastId, shared process-wide through the class.
 */
package app.selsarel;

public class ArrowSelection {
    static public int lastId;
}
