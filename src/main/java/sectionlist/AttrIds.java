/*
 * Holds one attribute identifier as a compile-time integer constant for the package.
 */
package sectionlist;

public final class AttrIds {
    public static final int attrId = 2130771992;
}
