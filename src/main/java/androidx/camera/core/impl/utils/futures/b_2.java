/*
 * Adapter over one held future that serves as both a CallbackToFutureAdapter resolver and an
 * AsyncFunction. attachCompleter passes that future and the completer to Futures.f, and apply
 * passes the future and the input, cast to Void, to VirtualCameraControl.b.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.camera.core.streamsharing.VirtualCameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public final class b_2 implements CallbackToFutureAdapter.Resolver, AsyncFunction {
    public final ListenableFuture future;

    public b_2(ListenableFuture future) {
        this.future = future;
    }

    @Override
    public ListenableFuture apply(Object input) throws InterruptedException, ExecutionException {
        // A non-null input that is not a Void throws ClassCastException here, before
        // VirtualCameraControl.b is reached.
        return VirtualCameraControl.b(future, (Void) input);
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return Futures.f(future, completer);
    }
}
