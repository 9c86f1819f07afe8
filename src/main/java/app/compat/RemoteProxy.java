package app.compat;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Helpers for writing an {@link IInterface} client-side proxy around a {@link IBinder}. */
public class RemoteProxy implements IInterface {
  private final IBinder remote;
  private final String descriptor;

  /**
   * @param remote the remote binder that this proxy wraps
   * @param descriptor the interface token used when communicating with the remote
   */
  protected RemoteProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }

  /**
   * Invokes a remote method one-way, discarding any return value.
   *
   * <p>Sends the given transaction code.
   */
  protected final void transactVoid(int code, Parcel data) {
    try {
      try {
        // The data parcel is recycled in the finally even when transact throws, so callers must
        // not reuse it after this call.
        asBinder().transact(code, data, null, IBinder.FLAG_ONEWAY);
      } finally {
        data.recycle();
      }
    } catch (RemoteException e) {
      // sneakyThrow always throws itself; writing "throw" here only tells the compiler this line
      // never completes normally.
      throw sneakyThrow(e);
    }
  }

  /**
   * Returns a new {@link Parcel} that includes this proxy's interface token.
   *
   * <p>Suitable to pass to one of the transact functions.
   */
  protected final Parcel newInterfaceParcel() {
    Parcel data = Parcel.obtain();
    // The token must match the descriptor the receiving stub enforces, or its enforceInterface
    // check fails.
    data.writeInterfaceToken(descriptor);
    return data;
  }

  /**
   * Invokes a remote method, and returns a {@link Parcel} containing its result.
   *
   * <p>Sends the given transaction code.
   *
   * @return a {@link Parcel} that the caller must recycle
   * @throws RemoteException if the binder call fails
   */
  protected final Parcel transactForReply(int code, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(code, data, reply, 0);
      // readException rethrows an exception the remote wrote into the reply. On a runtime
      // exception the reply is recycled here, because the caller never receives it.
      reply.readException();
    } catch (RuntimeException e) {
      reply.recycle();
      throw e;
    } finally {
      data.recycle();
    }
    return reply;
  }

  /**
   * Invokes a remote method, and rethrows to the caller any exception the remote wrote into the
   * reply.
   *
   * @throws RemoteException if the binder call fails
   */
  protected final void transactOrThrow(int code, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(code, data, reply, 0);
      reply.readException();
    } finally {
      // Both parcels are released whether the transaction or readException throws.
      data.recycle();
      reply.recycle();
    }
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
