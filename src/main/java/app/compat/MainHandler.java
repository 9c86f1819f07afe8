/*
 * Handler subclass that forwards its Looper, and an optional Callback, to Handler's constructors.
 */
package app.compat;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
  private final Looper mainLooper = Looper.getMainLooper();

  public MainHandler(Looper looper) {
    super(looper);
  }

  public MainHandler(Looper looper, Callback callback) {
    super(looper, callback);
  }
}
