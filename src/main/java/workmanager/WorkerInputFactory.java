package workmanager;

import android.content.Context;

import androidx.work.Data;

import concurrent.ListenableWorkFuture;

import java.util.UUID;

/**
 * Builds a worker future for the given id from input Data.
 */
public interface WorkerInputFactory {
	ListenableWorkFuture createWorkerWithInput(Context context, UUID id, Data data);
}
