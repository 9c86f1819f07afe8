/*
 * Runs one telemetry send. It casts the client to the telemetry service client and sends the
 * stored data through a TelemetryServiceProxy. It then completes the result with null.
 */
package app.telemetry;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.b_2;

import connection.ClientCall;

import tasks.ResultSource;

public final class TelemetryRequestExecutor implements ClientCall {

    public final TelemetryData telemetryData;

    public TelemetryRequestExecutor(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void run(Object client, Object source) {
        b_2 serviceClient = (ClientTelemetryServiceClient) client;
        ResultSource resultSource = (ResultSource) source;
        int flags = ClientTelemetryClient.NO_FLAGS;
        ((TelemetryServiceProxy) serviceClient.C()).sendTelemetry(telemetryData);
        // Runs only after sendTelemetry returns; an exception from the send skips this call and
        // leaves the result incomplete.
        resultSource.complete(null);
    }
}
