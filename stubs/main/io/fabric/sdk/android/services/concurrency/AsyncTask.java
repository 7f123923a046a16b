// Stand-in for Fabric's concurrency AsyncTask (not served): only its pool executor, handed on to
// Android's own AsyncTask pool, which really runs the tasks given to it.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Executor;

public abstract class AsyncTask {
    public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
}
