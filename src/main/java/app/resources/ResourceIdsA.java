/*
 * Holds a single Android resource identifier as a compile-time integer constant.
 */
package app.resources;

public final class ResourceIdsA {
  public static final int resourceId = 2130903118;
}
