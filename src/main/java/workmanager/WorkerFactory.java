/*
 * Declares one method that builds a worker from an application context, work id and WorkManager
 * parameters, returning a ListenableFuture.
 */
package workmanager;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface WorkerFactory {
	ListenableFuture createWorker(Context applicationContext, UUID id, WorkerParameters workerParameters);
}
