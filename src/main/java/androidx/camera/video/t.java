/*
 * Runnable that picks its call by kind. Kind 0 passes a Recorder$SetupVideoTask$1 instance to that
 * class's static a; any other kind calls tryServicePendingRecording on a Recorder.
 */
package androidx.camera.video;

/** Runnable whose action is selected by {@code kind}. */
public final class t implements Runnable {
    public final Object object;
    public final int kind;

    public t(Object object, int kind) {
        this.kind = kind;
        this.object = object;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Recorder$SetupVideoTask$1.a((Recorder$SetupVideoTask$1) object);
                break;
            default:
                ((Recorder) object).tryServicePendingRecording();
                break;
        }
    }
}
