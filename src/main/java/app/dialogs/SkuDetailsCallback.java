/*
 * Serves as a result callback for two unrelated owners, chosen by the constructor. onResult passes
 * a fetched place photo to TrackImages.applyPhoto. onSkuDetailsResponse scans the returned sku
 * details and stores the entry whose a() value equals noads_upgrade on the listener's activity.
 * That stored entry is what lets a later purchase click start the in-app flow instead of opening
 * the store page.
 */
package app.dialogs;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;

import java.util.List;
import java.util.Objects;

import org.oscim.app.TrackyIAPActivity;

import app.callbacks.ResultListener;
import app.map.storage.TrackImages;
import app.tasks.PurchaseRecord;

public final class SkuDetailsCallback
		implements ResultListener
{
	/**
	 * Either a TrackImages or a TrackyIAPActivity.SkuListener; each callback method assumes the
	 * type it casts to.
	 */
	public final Object target;

	public SkuDetailsCallback(TrackImages target)
	{
		this.target = target;
	}

	public SkuDetailsCallback(TrackyIAPActivity.SkuListener target)
	{
		this.target = target;
	}

	@Override
	public void onResult(Object fetchPhotoResponse)
	{
		// Valid only when target is a TrackImages; calling it on an instance built from a
		// SkuListener throws ClassCastException.
		TrackImages.applyPhoto((TrackImages) target, (FetchPhotoResponse) fetchPhotoResponse);
	}

	public void onSkuDetailsResponse(PurchaseRecord result2, List list2)
	{
		TrackyIAPActivity.SkuListener skuListener = (TrackyIAPActivity.SkuListener) target;
		Objects.requireNonNull(skuListener);
		Log.d("TrackyIAPActivity", String.format("Billing: onSkuDetailsResponse: %s (%s)", result2.debugMessage, result2.responseCode));
		if (list2 != null) {
			for (SkuDetails skuDetails : (List<SkuDetails>) list2) {
				Log.d("TrackyIAPActivity", String.format("Billing: details for sku %s", skuDetails.a()));
				// If several entries match, the last one wins; with no match or a null list,
				// skuDetails keeps its earlier value and purchase clicks fall back to the store
				// page.
				if (TextUtils.equals(skuDetails.a(), "noads_upgrade")) {
					Log.d("TrackyIAPActivity", "Billing: details stored, allowing for purchase");
					skuListener.activity.skuDetails = skuDetails;
				}
			}
		}
	}

}
