/*
 * A parcelable pair of doubles, written as xValue under tag 2 and yValue under tag 3, each as an
 * 8-byte field inside one header block.
 */
package app.mlkit;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;
import app.serialization.ParcelWriter;

public final class DoublePair extends ParcelableBase {

    public static final Parcelable.Creator<DoublePair> CREATOR = new DoublePairCreator();

    public double xValue;
    public double yValue;

    public DoublePair() {

    }

    private static final int FLAG_TAG = 2;
    private static final int PAIR_TAG = 3;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginHeader returns the start position that finishHeader needs to close the block after
        // both fields are written.
        int beginPosition = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, FLAG_TAG, 8);
        parcel.writeDouble(this.xValue);
        ParcelWriter.writeHeader(parcel, PAIR_TAG, 8);
        parcel.writeDouble(this.yValue);
        ParcelWriter.finishHeader(parcel, beginPosition);
    }

    /**
     * Ignores its argument and leaves both values at 0.0.
     */
    public DoublePair(int unused) {}
}
