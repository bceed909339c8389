package app.mlkit;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class PairCreator implements Parcelable.Creator<PairData> {
    @Override
    public final PairData createFromParcel(Parcel in) {
        String first = null;
        int parcelSize = ParcelReader.readHeader(in);
        String second = null;
        while (in.dataPosition() < parcelSize) {
            int param = in.readInt();
            switch ((char) param) {
                case '\u0001':
                    first = ParcelReader.readString(in, param);
                    break;
                case '\u0002':
                    second = ParcelReader.readString(in, param);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, param);
                    break;
            }
        }
        ParcelReader.finishHeader(in, parcelSize);
        return new PairData(first, second);
    }

    @Override
    public final PairData[] newArray(int size) {
        return new PairData[size];
    }
}
