/*
 * Adapts one target object to task, factory, resolver and function interfaces. Kind picks the
 * behaviour in create and attachCompleter. As a task it casts the target to Scheduler and resets
 * its cleaner. The function call forwards to the target's transfer parameters.
 */
package app.scheduler;

import components.ComponentContainer;
import components.ComponentFactory;
import components.ComponentLookup;
import components.Qualified;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.video.internal.encoder.EncoderImpl;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.graphics.colorspace.TransferParameters;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import sync.TaskExecutor;

import futures.CallbackToFutureAdapter;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 依 kind 將目標物件轉接到多種回呼介面；作為 Task 時重設排程器的 cleaner。
 */
public final class ShutdownTask implements TaskExecutor.Task,
        ComponentFactory, CallbackToFutureAdapter.Resolver, DoubleFunction {

    /** 決定要使用哪一種回呼 */
    public final int kind;
    /** 目標物件 */
    public final Object scheduler;

    /**
     * Construct a shutdown task.
     *
     * @param scheduler 目標物件
     */
    public ShutdownTask(Object scheduler, final int kind) {
        // Argument order is target first, then kind. The field named scheduler holds whatever
        // target is given.
        this.kind = kind;
        this.scheduler = scheduler;
    }

    /**
     * Ignores kind. The target must be a Scheduler, and the method returns null after the reset.
     */
    @Override
    public Object execute() {
        ((Scheduler) scheduler).cleaner.reset();
        return null;
    }

    @Override
    public Object create(ComponentContainer container) {
        // Kind 1 returns the stored object itself as the component. Any other kind treats it as a
        // Qualified key and passes it to the registrar together with the container.
        switch (kind) {
            case 1:
                return scheduler;
            default:
                return FirebaseMessagingRegistrar.a((Qualified) scheduler, (ComponentLookup) container);
        }
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Kind 2 expects a DeferrableSurface and kind 3 a LiveDataObservable. Any other kind
        // treats the target as an AtomicReference.
        switch (kind) {
            case 2:
                return DeferrableSurface.a((DeferrableSurface) scheduler, completer);
            case 3:
                return LiveDataObservable.a((LiveDataObservable) scheduler, completer);
            default:
                return EncoderImpl.q((AtomicReference) scheduler, completer);
        }
    }

    /**
     * Forwards each value through Rgb.d with the target as transfer parameters.
     */
    @Override
    public double invoke(final double arg) {
        return Rgb.d((TransferParameters) scheduler, arg);
    }
}
