/*
 * A plain holder of place fields, filled by its builder or by the Parcel creator below; the
 * builder sets only name and position, where the SDK's builder offers a setter for each field.
 */
package com.google.android.libraries.places.api.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Places SDK (not served here): a place. No service gives one here; a test builds one with
 * {@link #builder()} and hands it in (it travels in an Intent as a Parcelable).
 */
public final class Place implements Parcelable {
    public enum Field {
        ID, NAME, LAT_LNG, ADDRESS, PHONE_NUMBER, WEBSITE_URI, PHOTO_METADATAS
    }

    public String id;
    public String name;
    public LatLng latLng;
    public String address;
    public String phoneNumber;
    public Uri websiteUri;
    public List<PhotoMetadata> photoMetadatas;

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getWebsiteUri() {
        return websiteUri;
    }

    public List<PhotoMetadata> getPhotoMetadatas() {
        return photoMetadatas;
    }

    public static final class Builder {
        private final Place place = new Place();

        public Builder setName(String name) {
            place.name = name;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            place.latLng = latLng;
            return this;
        }

        /**
         * Hands back the same Place it fills, so later setter calls change an already built place,
         * unlike the SDK, whose build gives a separate immutable value.
         */
        public Place build() {
            return place;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeInt(latLng == null ? 0 : 1);
        if (latLng != null) {
            out.writeDouble(latLng.latitude);
            out.writeDouble(latLng.longitude);
        }
        out.writeString(address);
        out.writeString(phoneNumber);
        out.writeString(websiteUri == null ? null : websiteUri.toString());
        out.writeInt(photoMetadatas == null ? -1 : photoMetadatas.size());
        if (photoMetadatas != null) {
            for (PhotoMetadata photo : photoMetadatas) {
                out.writeString(photo.reference);
                out.writeString(photo.attributions);
            }
        }
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            Place place = new Place();
            place.id = in.readString();
            place.name = in.readString();
            if (in.readInt() == 1) {
                double latitude = in.readDouble();
                place.latLng = new LatLng(latitude, in.readDouble());
            }
            place.address = in.readString();
            place.phoneNumber = in.readString();
            String uri = in.readString();
            place.websiteUri = uri == null ? null : Uri.parse(uri);
            int photos = in.readInt();
            if (photos >= 0) {
                place.photoMetadatas = new ArrayList<>();
                for (int i = 0; i < photos; i++) {
                    String reference = in.readString();
                    place.photoMetadatas.add(new PhotoMetadata(reference, in.readString()));
                }
            }
            return place;
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
