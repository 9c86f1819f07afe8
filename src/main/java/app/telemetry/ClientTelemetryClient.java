/*
 * Client that sends TelemetryData through an API registered under the name "ClientTelemetry.API".
 * log builds a call from the feature list and a TelemetryRequestExecutor that wraps the data. It
 * submits the call and returns its asynchronous result.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.internal.c_2;
import com.google.android.gms.common.internal.TelemetryData;

import api.ApiClient;
import api.ApiDescriptor;

import client.TelemetryLogger;
import client.TelemetrySettings;

import features.TelemetryFeatures;

import tasks.AsyncResult;

public final class ClientTelemetryClient extends ApiClient implements TelemetryLogger {
    public static final int NO_FLAGS = 0;
    private static final ApiDescriptor.Key CLIENT_KEY;
    private static final ApiDescriptor.ClientFactory CLIENT_BUILDER;
    private static final ApiDescriptor API;

    static {
        CLIENT_KEY = new ApiDescriptor.Key<>();
        CLIENT_BUILDER = new ClientTelemetryClientBuilder();
        API = new ApiDescriptor<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
    }

    public ClientTelemetryClient(Context context, TelemetrySettings settings) {
        super(context, API, settings, ApiClient.Config.DEFAULT);
    }

    @Override
    public final AsyncResult<Void> log(TelemetryData telemetryData) {
        c_2.a_2 builder = c_2.a();
        builder.d(TelemetryFeatures.CALL_FEATURES);
        builder.c(false);
        // The executor carries the telemetry data into the call; its run method performs the send.
        builder.b(new TelemetryRequestExecutor(telemetryData));
        return submit(builder.a());
    }
}
