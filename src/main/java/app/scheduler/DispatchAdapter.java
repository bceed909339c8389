/*
 * Adapts one target object to several callback and factory interfaces. Kind only selects the
 * target type in attachCompleter. Every other method casts the target to its own expected type and
 * ignores kind. The execute path is the one the scheduler uses: ConnectivityRetryTask builds it
 * with a TaskStore to run clean-up before each attempt.
 */
package app.scheduler;

import components.ComponentContainer;
import components.ComponentFactory;
import components.ComponentLookup;
import components.Qualified;

import android.content.Context;
import android.content.Intent;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.video.Recorder;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.compose.foundation.text2.SecureTextFieldController;
import androidx.compose.foundation.text2.input.CodepointTransformation;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.graphics.colorspace.TransferParameters;

import com.google.firebase.messaging.J_2;

import platform.AppInstance;

import store.TaskStore;

import sync.TaskExecutor;

import futures.CallbackToFutureAdapter;

import tasks.OnCompleteListener;
import tasks.PendingTask;

import usage.UsageConsumer;
import usage.UsageController;

import versions.VersionPublisher;

import java.util.concurrent.Executor;

/**
 * 與 {@link CallbackAdapter} 相同，依 kind 將目標物件轉接到多種回呼介面。
 * kind：決定要使用哪一種回呼
 * target：被轉接的目標物件
 */
public final class DispatchAdapter
        implements TaskExecutor.Task,
        ComponentFactory, CallbackToFutureAdapter.Resolver,
        SurfaceRequest.TransformationInfoListener, CodepointTransformation,
        DoubleFunction,
        OnCompleteListener {

    /** 決定要使用哪一種回呼 */
    public final int kind;
    /** 目標物件 */
    public final Object target;

    /**
     * Argument order is target first, then kind.
     */
    public DispatchAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The target must be an Intent. The completed task itself is not examined.
     */
    @Override
    public void onComplete(PendingTask task) {
        J_2.b((Intent) target);
    }

    @Override
    public void onTransformationInfoUpdate(SurfaceRequest.TransformationInfo transformationInfo) {
        Recorder.m((Recorder) target, transformationInfo);
    }

    @Override
    public int transform(int start, int end) {
        return SecureTextFieldController.a((SecureTextFieldController) target, start, end);
    }

    /**
     * Kind 2 expects a CameraRepository. Any other kind treats the target as an AudioSource.
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (kind) {
            case 2:
                return CameraRepository.b((CameraRepository) target, completer);
            default:
                return AudioSource.a((AudioSource) target, completer);
        }
    }

    /**
     * @see TaskStore#cleanUp
     */
    @Override
    public Object execute() {
        // Ignores kind and returns whatever the store's clean-up returns.
        return ((TaskStore) target).cleanUp();
    }

    /**
     * Here the target is the Qualified key that names which Executor the container supplies to the
     * controller.
     */
    @Override
    public Object create(ComponentContainer container) {
        // 從容器取出所需的相依元件並建立控制器
        ComponentLookup lookup = (ComponentLookup) container;
        return new UsageController(
                lookup.get(Context.class),
                lookup.get(AppInstance.class).getKey(),
                lookup.getAll(Qualified.of(UsageConsumer.class)),
                lookup.getProvider(VersionPublisher.class),
                (Executor) lookup.getQualified((Qualified) target)
        );
    }

    /**
     * Forwards each value to the target's transfer parameters through Rgb.g.
     */
    @Override
    public double invoke(double value) {
        return Rgb.g((TransferParameters) target, value);
    }
}
