/*
 * Rebuilds a Scope from a safe-parcel. It reads tagged fields up to the end offset given by the
 * object header, keeps field 2 as the scope URI and skips unknown ids. An absent field 2 leaves
 * the URI null.
 */
package gms.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int versionCode = 0;
        String scopeUri = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header give the field id. The full header is passed to the
            // reader, which uses it to read or skip that field's payload.
            switch (0xffff & header) {
                case 1:
                    // Field 1 is read only to move past it; its value is not passed to the Scope.
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    scopeUri = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Scope(scopeUri);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
