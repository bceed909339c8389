package app.mlkit;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class TripleCreator implements Parcelable.Creator<TripleData> {

    @Override
    public final TripleData createFromParcel(Parcel parcel) {
        String first = null;
        int num = 0;
        int noName = ParcelReader.readHeader(parcel);
        String second = null;
        while (parcel.dataPosition() < noName) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    first = ParcelReader.readString(parcel, header);
                    break;
                case '\u0002':
                    second = ParcelReader.readString(parcel, header);
                    break;
                case '\u0003':
                    num = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, noName);
        return new TripleData(first, second, num);
    }

    @Override
    public final TripleData[] newArray(int size) {
        return new TripleData[size];
    }
}
