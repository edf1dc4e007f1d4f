/*
 * Handles one successful Places photo fetch by adding a photo row to the owning PhotosFragment.
 * PlaceDetailsCallback creates one per photo metadata entry and pairs it with that metadata, so
 * the row can show the matching attribution. Each success inflates a track_photo row, fills the
 * image and the attribution, and appends the row to the owner's photosLayout. Rows therefore
 * appear in the order the fetches succeed.
 */
package app.details;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;

import trackthisout_tracky.com.R;

public final class PhotoFetchCallback implements com.google.android.gms.tasks.OnSuccessListener<Object> {
    public final app.details.PhotosFragment owner;
    public final PhotoMetadata photoMetadata;

    @Override
    public final void onSuccess(Object result) {
        // The listener is typed on Object, so the result is cast; any other result type would
        // throw ClassCastException.
        FetchPhotoResponse response = (FetchPhotoResponse) result;

        String tag = "PhotosFragment";

        Log.d(tag, "place photo loaded");

        Bitmap photo = response.getBitmap();

        RelativeLayout photoLayout = (RelativeLayout) owner.getLayoutInflater().inflate(R.layout.track_photo, null, false);

        ImageView image = photoLayout.findViewById(R.id.image);
        TextView attribution = photoLayout.findViewById(R.id.attribution);

        String attr = photoMetadata.getAttributions();

        Log.d(tag, "place photo attr: " + attr);

        // TextUtils.isEmpty also covers a null attribution, which likewise hides the label.
        if (TextUtils.isEmpty(attr)) {
            attribution.setVisibility(View.GONE);
        } else {
            attribution.setVisibility(View.VISIBLE);
            // Attributions are HTML; parsing them and setting LinkMovementMethod makes their links
            // tappable.
            Spanned attributionText = Html.fromHtml(attr, Html.FROM_HTML_MODE_COMPACT);

            attribution.setText(attributionText);
            attribution.setMovementMethod(LinkMovementMethod.getInstance());
        }

        image.setImageBitmap(photo);
        owner.photosLayout.addView(photoLayout);
    }

    public PhotoFetchCallback(app.details.PhotosFragment photosFragment, PhotoMetadata photoMetadata) {
        this.owner = photosFragment;
        this.photoMetadata = photoMetadata;
    }
}
