/*
 * A parcelable frame description. Width, height, rotation and format are written as 4-byte ints
 * under tags 1 to 4, and timestamp as an 8-byte long under tag 5, all inside one header block.
 */
package app.mlkit;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;
import app.serialization.ParcelWriter;

public final class SizeInfo extends ParcelableBase {

    public static final Parcelable.Creator<SizeInfo> CREATOR = new SizeInfoCreator();

    public final int width;
    public final int height;
    public final int rotation;
    public final int format;
    public final long timestamp;


    public SizeInfo(int width, int height, int rotation, int format, long timestamp) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
        this.timestamp = timestamp;
    }

    private static final int WIDTH_TAG = 1;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The returned start position is passed to finishHeader once all five fields are written.
        int beginPosition = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, WIDTH_TAG, 4);
        parcel.writeInt(this.width);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.height);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.rotation);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.format);
        // The size argument is 8 here because timestamp is a long, unlike the four int fields
        // before it.
        ParcelWriter.writeHeader(parcel, 5, 8);
        parcel.writeLong(this.timestamp);
        ParcelWriter.finishHeader(parcel, beginPosition);
    }
}
