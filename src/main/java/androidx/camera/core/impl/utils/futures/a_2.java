/*
 * Resolver that holds a future, a scheduled executor and a delay, and passes all three with the
 * completer to Futures.d when CallbackToFutureAdapter attaches one; it returns whatever Futures.d
 * returns.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledExecutorService;

public final class a_2 implements CallbackToFutureAdapter.Resolver {
    public final ListenableFuture future;
    public final ScheduledExecutorService executor;
    public final long delay;

    /**
     * The constructor takes delay, executor, future, but attachCompleter passes them as future,
     * executor, delay.
     */
    public a_2(long delay, ScheduledExecutorService executor, ListenableFuture future) {
        this.future = future;
        this.executor = executor;
        this.delay = delay;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return Futures.d(future, executor, delay, completer);
    }
}
