/*
 * Rebuilds a Status from a safe-parcel by walking tagged fields up to the end offset given by the
 * header. Field 1 is the code, 2 the message, 3 a PendingIntent and 1000 a version; unknown ids
 * are skipped.
 */
package gms.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String statusMessage = null;
        PendingIntent pendingIntent = null;
        int versionCode = 0;
        int statusCode = 0;
        // Fields may arrive in any order or be absent. The loop stops at the end offset, so data
        // after this object is left for the caller.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xffff & header) {
                case 1:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    statusMessage = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    // The nested PendingIntent is decoded with its own CREATOR.
                    pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Rejects a parcel whose position does not land exactly on the end offset, such as one
        // where a field overran it.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Field 1 is passed as the status code and field 1000 is not passed on; absent fields stay
        // 0 or null.
        return new Status(statusCode, statusMessage, pendingIntent);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
