/*
 * Holds a kind and two objects, target and payload, and forwards each interface call with both of
 * them. The pair's types differ by method, for example Scheduler and job ids for execute, or a
 * builder and a Config for option matching. Only attachCompleter consults kind.
 */
package app.scheduler;

import android.content.Context;
import android.content.Intent;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.CameraX;
import androidx.camera.core.SafeCloseImageReaderProxy;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.utils.futures.AsyncFunction;
import androidx.camera.core.streamsharing.VirtualCameraControl;

import concurrent.ListenableFuture;

import store.TaskStore;

import sync.TaskExecutor;

import futures.CallbackToFutureAdapter;

import tasks.OnCompleteListener;
import tasks.PendingTask;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 依 kind 將兩個目標物件轉接到多種回呼介面。
 */
public final class ForwardTask implements TaskExecutor.Task,
        Config.OptionMatcher, CallbackToFutureAdapter.Resolver,
        ImageReaderProxy.OnImageAvailableListener, AsyncFunction, OnCompleteListener {

    /** 決定要使用哪一種回呼 */
    public final int kind;
    /** 第一個目標物件 */
    public final Object target;
    /** 第二個目標物件 */
    public final Object payload;

    /**
     * Construct a forward task.
     *
     * @param scheduler the first target
     * @param jobIds the second target
     */
    public ForwardTask(final int kind, Object scheduler, Object jobIds) {
        // Kind comes first here, unlike the target-first constructors of the other adapters.
        this.kind = kind;
        this.target = scheduler;
        this.payload = jobIds;
    }

    /**
     * The target must be a Scheduler and the payload an Iterable. The jobs it holds are marked
     * completed in the task store, and the method returns null.
     */
    @Override
    public Object execute() {
        final TaskStore tm = ((Scheduler) target).taskStore;
        tm.markCompleted((Iterable) payload);
        return null;
    }

    /**
     * The builder, the Config in payload and the option being matched all go to one static call.
     */
    @Override
    public boolean onOptionMatched(Config.Option opt) {
        return CaptureRequestOptions.Builder.a((CaptureRequestOptions.Builder) target, (Config) payload, opt);
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Kind 2 expects a CameraX and a Context. Any other kind expects an AtomicReference and a
        // String.
        switch (kind) {
            case 2:
                return CameraX.c((CameraX) target, (Context) payload, completer);
            default:
                return SurfaceRequest.h((AtomicReference) target, (String) payload, completer);
        }
    }

    @Override
    public ListenableFuture apply(final Object v) {
        // The incoming value is cast to Void and passed along with the List held in payload.
        return VirtualCameraControl.a((VirtualCameraControl) target, (List) payload, (Void) v);
    }

    @Override
    public void onComplete(PendingTask task) {
        // Passes the target, the Intent held in payload and the finished task together.
        com.google.firebase.messaging.h_2.b((com.google.firebase.messaging.h_2) target, (Intent) payload, task);
    }

    @Override
    public void onImageAvailable(ImageReaderProxy imageReader) {
        // The payload must itself be an image-available listener, and it is passed along with the
        // reader.
        SafeCloseImageReaderProxy.a((SafeCloseImageReaderProxy) target,
                (ImageReaderProxy.OnImageAvailableListener) this.payload, imageReader);
    }
}
