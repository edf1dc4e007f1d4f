package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Stand-in for the Google Places SDK (not served here): its entry point. There is no Places service here, so every fetch of the
 * client ends in its failure listeners with a network error.
 */
public final class Places {
    private static String apiKey;

    /** Keeps the key; nothing here uses it. */
    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient() {
            @Override
            public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
                return Tasks.forException(unavailable());
            }

            @Override
            public Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request) {
                return Tasks.forException(unavailable());
            }
        };
    }

    static ApiException unavailable() {
        return new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, "No Places service here."));
    }
}
