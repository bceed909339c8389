/*
 * Adapter over one held future that serves as both a resolver and an AsyncFunction.
 * attachCompleter passes that future and the completer to Futures.c, and apply passes the future
 * and the input, cast to CameraCapturePipeline, to VirtualCameraControl.c.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.camera.core.imagecapture.CameraCapturePipeline;
import androidx.camera.core.streamsharing.VirtualCameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public final class c_2 implements CallbackToFutureAdapter.Resolver, AsyncFunction {
    public final ListenableFuture future;

    public c_2(ListenableFuture future) {
        this.future = future;
    }

    @Override
    public ListenableFuture apply(Object input) throws InterruptedException, ExecutionException {
        // A null input passes the cast unchanged; a non-null input of any other type throws
        // ClassCastException before the call.
        return VirtualCameraControl.c(future, (CameraCapturePipeline) input);
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return Futures.c(future, completer);
    }
}
