/*
 * Adapts one target object to several callback interfaces, with an int kind choosing the behaviour
 * where a method has more than one. Each interface method casts the same target to the type that
 * method expects, so a caller must pair each kind and method with a matching target, or a
 * ClassCastException results. Kind only matters in attachCompleter and execute. The other methods
 * ignore it and forward straight to the target.
 */
package app.scheduler;

import android.os.Bundle;
import android.util.Log;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.video.internal.encoder.BufferCopiedEncodedData;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.graphics.colorspace.TransferParameters;

import com.google.firebase.messaging.FirebaseMessaging;

import callbacks.ValueCallback;

import cloudmessaging.CloudMessage;

import functions.Function1;

import store.ResultSource;

import sync.TaskExecutor;

import futures.CallbackToFutureAdapter;

import jobs.Job;

import tasks.Continuation;
import tasks.OnCompleteListener;
import tasks.OnSuccessListener;
import tasks.PendingTask;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

/**
 * 依 kind 將同一個目標物件轉接到多種回呼介面。
 */
public final class CallbackAdapter
        implements TaskExecutor.Task,
        EventListener.Factory,
        CallbackToFutureAdapter.Resolver,
        DoubleFunction,
        ValueCallback,
        OnSuccessListener,
        Continuation,
        OnCompleteListener
{

    /** 根據不同 kind 取不同的回呼對象 */
    public final int kind;
    /** 目標物件 */
    public final Object target;

    /**
     * Stores the pair as given. Nothing checks that the target type suits the kind.
     */
    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reads the State's current value on every call, so a function swapped into the State later is
     * the one invoked.
     */
    @Override
    public void accept(Object event) {
        // 取出 State 中目前的 lambda 並以事件呼叫
        ((Function1) ((State) target).getValue()).invoke(event);
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Kind 4 expects a DeferrableSurface and kind 3 a Camera2CameraControl. Every other kind,
        // including 0, treats the target as an AtomicReference.
        switch (kind) { // 根據 kind 會有不一樣的執行方式
            case 4:
                return DeferrableSurface.b((DeferrableSurface) target, completer);
            case 3:
                return Camera2CameraControl.b((Camera2CameraControl) target, completer);
            default:
                return BufferCopiedEncodedData.c((AtomicReference) target, completer);
        }
    }

    @Override
    public Object execute() {
        // Kind 0 loads from a ResultSource. Any other kind treats the target as a JobRescheduler.
        switch (kind) {
            case 0:
                return ((ResultSource) target).load();
            default:
                // 以第 1 次嘗試重新排程所有工作
                JobRescheduler runnable = (JobRescheduler) target;
                // Every stored job is handed to the retry policy with attempt 1, so earlier
                // attempt counts are not carried over. The method returns null.
                for (Job job : runnable.taskStore.loadJobs()) {
                    runnable.retryPolicy.reschedule(job, 1);
                }
                return null;
        }
    }

    @Override
    public double invoke(double value) {
        return Rgb.i((TransferParameters) target, value);
    }

    /**
     * Passing false lets a run that is already in progress finish rather than interrupting it.
     */
    @Override
    public void onComplete(PendingTask task) {
        ((ScheduledFuture) target).cancel(false); // 不中斷執行中的工作
    }

    @Override
    public void onSuccess(Object o) {
        CloudMessage result = (CloudMessage) o;
        FirebaseMessaging messaging = (FirebaseMessaging) target;
        // A null message is ignored, so neither the payload handling nor messaging.e() runs.
        if (result != null) {
            com.google.firebase.messaging.p_2.b(result.payload);
            messaging.e();
        }
    }

    @Override
    public Object then(PendingTask task) throws IOException {
        // A missing Bundle means no service response, reported as SERVICE_NOT_AVAILABLE.
        Bundle result = (Bundle) task.getResult();
        if (result == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String registrationId = result.getString("registration_id");
        // Falls back to the "unregistered" value. For example, a Bundle with only unregistered set
        // returns that string as the result.
        if (registrationId == null) {
            registrationId = result.getString("unregistered");
            // 沒有拿到 id 也沒有 unregistered 時，依 error 欄位決定拋出的例外
            if (registrationId == null) {
                String error = result.getString("error");
                // An error of "RST" becomes INSTANCE_ID_RESET. Any other non-null error text is
                // thrown as the message itself.
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (error != null) {
                    throw new IOException(error);
                }
                // With no id, no unregistered value and no error, the whole Bundle is logged with
                // a stack trace, and the failure is treated as service unavailable.
                Log.w("FirebaseMessaging", "Unexpected response: " + result, new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
        return registrationId;
    }

    /**
     * Builds a listener for each call from the target listener and that call.
     */
    @Override
    public EventListener create(Call call) {
        return Util.a((EventListener) target, call);
    }
}
