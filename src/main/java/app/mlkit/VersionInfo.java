/*
 * A parcelable holding an int version under tag 2 and a string name under tag 3, written inside
 * one header block.
 */
package app.mlkit;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;
import app.serialization.ParcelWriter;

public final class VersionInfo extends ParcelableBase {

    public static final Parcelable.Creator<VersionInfo> CREATOR = new VersionInfoCreator();

    public int version;
    public String name;

    public VersionInfo() {

    }

    private static final int VERSION_TAG = 2;
    private static final int NAME_TAG = 3;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int beginPosition = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, VERSION_TAG, 4);
        parcel.writeInt(this.version);
        // Unlike the int field, the string and its tag are written in a single call.
        ParcelWriter.writeString(parcel, NAME_TAG, this.name);
        ParcelWriter.finishHeader(parcel, beginPosition);
    }

    /**
     * Ignores its argument, so version stays 0 and name stays null.
     */
    public VersionInfo(int unused) {}
}
