/*
 * Holds a row id, -1 by default, and a build number, 0 by default.
 */
package archery.model;

public class DbVersionRecord {
    public long id = -1;
    public int buildNum = 0;
}
