/*
 * Resolver that holds a future, a scheduled executor, a value, an interrupt flag and a delay, and
 * passes all five with the completer to Futures.a when a completer is attached.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledExecutorService;

public final class d_2 implements CallbackToFutureAdapter.Resolver {
    public final ListenableFuture future;
    public final ScheduledExecutorService executor;
    public final Object value;
    public final boolean mayInterrupt;
    public final long delay;

    /**
     * The parameter order here is delay, executor, value, flag, future, while the call in
     * attachCompleter starts with the future and ends with the delay before the completer.
     */
    public d_2(long delay, ScheduledExecutorService executor, Object value, boolean mayInterrupt, ListenableFuture future) {
        this.future = future;
        this.executor = executor;
        this.value = value;
        this.mayInterrupt = mayInterrupt;
        this.delay = delay;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return Futures.a(future, executor, value, mayInterrupt, delay, completer);
    }
}
