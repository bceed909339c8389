package app.mlkit;

import app.common.ValueLookup;

import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import java.util.concurrent.Callable;

public final class InstanceIdCallable implements Callable {

    public final int mode;
    public final Object target;

    /**
     * target must match mode: a MetricsTracker for 0 and a SharedPrefManager otherwise. A mismatch
     * fails with ClassCastException in call.
     */
    public InstanceIdCallable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    // Mode 0 looks up the tracker's component name; any other mode reads the ML SDK instance id.
    @Override
    public final Object call() {
        int mode = this.mode;
        switch (mode) {
            case 0:
                MetricsTracker owner = (MetricsTracker) this.target;
                return ValueLookup.INSTANCE.lookup(owner.componentName);
            default:
                return ((SharedPrefManager) this.target).getMlSdkInstanceId();
        }
    }
}
