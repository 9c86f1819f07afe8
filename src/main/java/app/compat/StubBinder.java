package app.compat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Helpers for writing an {@link IInterface} implementation.
 */
public class StubBinder extends Binder implements IInterface {

  /**
   * @param descriptor the interface descriptor used for this interface.
   */
  protected StubBinder(String descriptor) {
    // Registers this object under the descriptor, so queryLocalInterface in the same process
    // returns it directly.
    attachInterface(this, descriptor);
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // Codes up to LAST_CALL_TRANSACTION are interface calls and must carry the matching token;
    // enforceInterface throws otherwise.
    if (code <= LAST_CALL_TRANSACTION) {
      data.enforceInterface(getInterfaceDescriptor());
      return dispatchTransaction(code, data, reply, flags);
    }
    // Higher codes reach Binder's own handling first.
    if (super.onTransact(code, data, reply, flags)) {
      return true;
    }
    return dispatchTransaction(code, data, reply, flags);
  }

  /**
   * Called to dispatch a transaction; subclasses provide the handling.
   */
  protected boolean dispatchTransaction(
      int code, Parcel data, Parcel reply, int flags) {
    throw null;
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }
}
