/*
 * Declares one method that creates a worker from a context, work id and input Data, returning a
 * ListenableFuture.
 */
package workmanager;

import android.content.Context;

import androidx.work.Data;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface WorkerInputFactory {
	ListenableFuture createWorkerWithInput(Context context, UUID id, Data data);
}
