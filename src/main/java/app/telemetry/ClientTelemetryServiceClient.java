/*
 * Service-binding client for the client telemetry service. Its overrides supply the service
 * descriptor string, the start action, the client feature list and a Bundle built from the
 * settings. When the service binds, r turns the IBinder into a TelemetryServiceProxy, reusing a
 * local interface of that type if the binder returns one. TelemetryRequestExecutor then sends data
 * through that proxy.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.c_2;

import client.ClientConfig;
import client.TelemetrySettings;

import connection.ConnectionListener;
import connection.FailureListener;

import features.TelemetryFeatures;

public final class ClientTelemetryServiceClient extends c_2 {
    private final TelemetrySettings settings;

    public ClientTelemetryServiceClient(Context context, Looper looper, ClientConfig clientConfig, TelemetrySettings settings, ConnectionListener connectionCallbacks, FailureListener connectionFailedListener) {
        super(context, looper, 270, clientConfig, connectionCallbacks, connectionFailedListener);
        this.settings = settings;
    }

    @Override
    public final Feature[] u() {
        return TelemetryFeatures.CLIENT_FEATURES;
    }

    @Override
    protected final Bundle z() {
        // The settings given to the constructor are turned into a Bundle with toBundle each time
        // this method is called.
        return this.settings.toBundle();
    }

    @Override
    protected final String D() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String E() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final int p() {
        return 203400000;
    }

    @Override
    protected final boolean H() {
        return true;
    }

    @Override
    protected final IInterface r(IBinder iBinder) {
        TelemetryServiceProxy serviceProxy;
        if (iBinder == null) {
            serviceProxy = null;
        } else {
            // Asks the binder for a local interface with the same descriptor string that D
            // returns.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if (queryLocalInterface instanceof TelemetryServiceProxy) {
                serviceProxy = (TelemetryServiceProxy) queryLocalInterface;
            } else {
                // If no local proxy is found, the raw binder is wrapped in a new
                // TelemetryServiceProxy.
                serviceProxy = new TelemetryServiceProxy(iBinder);
            }
        }
        return serviceProxy;
    }
}
