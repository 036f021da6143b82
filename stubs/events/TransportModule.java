/*
 * Stand-in for the module that the library fragment events.TransportFactory asks for the upload
 * scheduler; telemetry is not rebuilt here, so a scheduled event is only logged.
 */
package events;

import android.content.Context;
import android.util.Log;

import config.ConfigSource;
import scheduling.EventBackend;
import scheduling.Transport;
import storage.RecordDao;

public final class TransportModule {

    public static Transport provideTransport(Context context, RecordDao store, EventBackend config, ConfigSource configSource) {
        return (event, attempt) -> Log.d("TransportModule", "upload of " + event.getBackendName() + " not sent, attempt " + attempt);
    }
}
