/*
 * Registers a broadcast receiver, choosing the registerReceiver overload by SDK level.
 */
package app.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class ReceiverCompat {

  /**
   * Registers a receiver, passing an export flag on API 33 and above.
   */
  @Deprecated
  public static Intent registerReceiverCompat(
      Context context, BroadcastReceiver receiver, IntentFilter filter) {
    // The flags overload is used from API 33; older levels fall back to the two-argument call.
    if (VersionChecks.isApi33OrAbove()) {
      return context.registerReceiver(
          receiver,
          filter,
          (VersionChecks.isApi33OrAbove()) ? Context.RECEIVER_EXPORTED : 0);
    } else {
      return context.registerReceiver(receiver, filter);
    }
  }
}
