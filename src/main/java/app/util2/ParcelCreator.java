package app.util2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelCreator implements Parcelable.Creator<NamedBundle> {
    @Override
    public final NamedBundle createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the end position of this object's data, and fields are read
        // until that position.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        Bundle bundle = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of a field header hold the field id
            int fieldId = 65535 & header;
            // Field 1 holds the name and field 2 the bundle; any other id is skipped instead of
            // failing.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                bundle = SafeParcelReader.createBundle(parcel, header);
                continue;
            }
            name = SafeParcelReader.createString(parcel, header);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // A field missing from the parcel leaves its value null.
        return new NamedBundle(name, bundle);
    }

    @Override
    public final NamedBundle[] newArray(int size) {
        return new NamedBundle[size];
    }
}
