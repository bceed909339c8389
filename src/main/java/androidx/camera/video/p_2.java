/*
 * Media-scan completion listener that passes the scanned path and the resulting Uri unchanged to
 * RecordingRecord.c.
 */
package androidx.camera.video;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class p_2 implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Recorder.RecordingRecord.c(path, uri);
    }
}
