/*
 * Runnable with two unrelated jobs, picked by kind, over four untyped slots whose meaning changes
 * with the kind. For kind 0 the slots hold a DefaultSurfaceProcessor, a DynamicRange, a Map and a
 * completer, which are passed to DefaultSurfaceProcessor.d. For other kinds they hold a transport
 * backend, a job, a guard and an event input. The job's key picks an event transformer from the
 * backend. The transformed event is wrapped with the backend and job and handed to the backend's e
 * field. A missing transformer or any exception is logged as a warning.
 */
package androidx.camera.core.processing;

import androidx.camera.core.DynamicRange;
import androidx.compose.foundation.c_2;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.Map;
import java.util.logging.Logger;

import u0.h_2;
import u0.n_2;
import u0.s;

import v0.k_2;

/** Runnable whose action is selected by {@code kind}. */
public final class e_2 implements Runnable {
    /**
     * Despite the name, this slot holds the DefaultSurfaceProcessor for kind 0 and the transport
     * backend for other kinds; the casts in run give each slot's real type.
     */
    public final Object completer;
    public final Object outputConfig;
    public final Object surfaceOutput;
    /**
     * Holds the completer for kind 0 and the event input for other kinds.
     */
    public final Object executor;
    public final int kind;

    public e_2(Object completer, Object outputConfig, Object surfaceOutput, Object executor, int kind) {
        this.kind = kind;
        this.completer = completer;
        this.outputConfig = outputConfig;
        this.surfaceOutput = surfaceOutput;
        this.executor = executor;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DefaultSurfaceProcessor.d((DefaultSurfaceProcessor) completer, (DynamicRange) outputConfig, (Map) surfaceOutput, (CallbackToFutureAdapter.Completer) executor);
                break;
            default:
                s job = (s) outputConfig;
                c_2 guard = (c_2) surfaceOutput;
                n_2 eventInput = (n_2) executor;
                z0.a_2 transportBackend = (z0.a_2) completer;
                // Calling getClass() on the backend throws NullPointerException at once if no
                // backend was supplied, before the try block is entered.
                transportBackend.getClass();
                Logger logger = z0.a_2.f;
                try {
                    // job.a() is both the lookup key and the name shown in the warning; a null
                    // result means no transformer is registered under that key.
                    k_2 eventTransformer = transportBackend.c.get(job.a());
                    if (eventTransformer == null) {
                        String str = "Transport backend '" + job.a() + "' is not registered";
                        logger.warning(str);
                        new IllegalArgumentException(str);
                        guard.getClass();
                    } else {
                        // The transformer's output, not the raw input, is the event that gets
                        // wrapped and submitted.
                        h_2 event = eventTransformer.a((h_2) eventInput);
                        transportBackend.e.j(new B0.n_2(transportBackend, (u0.j_2) job, event));
                        guard.getClass();
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    guard.getClass();
                }
                break;
        }
    }
}
