/*
 * Runnable that passes its one held object to Recorder.k when kind is 0 and to VideoCapture.d for
 * any other kind, so the object's type must match the kind.
 */
package androidx.camera.video;

/** Runnable whose action is selected by {@code kind}. */
public final class g_2 implements Runnable {
    public final Object object;
    public final int kind;

    public g_2(Object object, int kind) {
        this.kind = kind;
        this.object = object;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Recorder.k((Recorder) object);
                break;
            default:
                VideoCapture.d((VideoCapture) object);
                break;
        }
    }
}
