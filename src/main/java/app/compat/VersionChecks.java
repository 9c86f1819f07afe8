/*
 * Reports whether the device runs API level 33 or higher.
 */
package app.compat;

import android.os.Build;

final class VersionChecks {
  static boolean isApi33OrAbove() {
    return Build.VERSION.SDK_INT >= 33;
  }
}
