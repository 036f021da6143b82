package workmanager;

import android.content.Context;

import concurrent.ListenableWorkFuture;

import java.util.UUID;

/**
 * Builds a worker future for the given id and worker parameters.
 */
public interface WorkerFactory {
	ListenableWorkFuture createWorker(Context applicationContext, UUID id, WorkerParameters workerParameters);
}
