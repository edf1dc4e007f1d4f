package gms.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int s = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        PendingIntent pendingIntent = null;
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < s) {
            int i3 = parcel.readInt();
            // The low 16 bits are the field id: 1 and 1000 are ints, 2 is the message, 3 is the
            // pending intent.
            switch (0xffff & i3) {
                case 1:
                    i2 = SafeParcelReader.readInt(parcel, i3);
                    break;
                case 2:
                    str = SafeParcelReader.createString(parcel, i3);
                    break;
                case 3:
                    pendingIntent = SafeParcelReader.createParcelable(parcel, i3, PendingIntent.CREATOR);
                    break;
                case 1000:
                    i = SafeParcelReader.readInt(parcel, i3);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, i3);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, s);
        // Field 1000 is passed first and field 1 second; absent fields stay 0 or null.
        return new Status(i2, str, pendingIntent);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new Status[i];
    }
}
