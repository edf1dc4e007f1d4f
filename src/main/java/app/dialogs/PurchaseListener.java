/*
 * Bridges three callback interfaces to three owner types. The constructor chosen sets target, and
 * only the method matching that owner may be called, because each method casts target to its own
 * type and a mismatch throws ClassCastException. submit starts a UiTask thread with the entered
 * nickname for a settings dialog, and onResult stores a non-null location on a location tracker.
 * onPurchasesUpdated requests acknowledgement of each unacknowledged purchase through the
 * activity's billing client and then calls checkIfUserBoughtNoAds.
 */
package app.dialogs;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.oscim.app.TrackyIAPActivity;

import app.callbacks.ResultListener;
import app.location.LocationTracker;
import app.billing.BillingLog;
import app.maplayers.UiTask;
import app.settings.SettingsDialog;
import app.tasks.AcknowledgeParams;
import app.tasks.ActionRunnable;
import app.tasks.BillingResponses;
import app.tasks.CallableTask;
import app.tasks.PurchaseRecord;
import app.util2.LogUtil;

public final class PurchaseListener
		implements ResultListener, SettingsDialog.TextSubmitListener, PurchasesUpdatedListener
{
	/**
	 * Holds a TrackyIAPActivity, SettingsDialog or LocationTracker, depending on the constructor
	 * used.
	 */
	public final Object target;


	public PurchaseListener(TrackyIAPActivity target)
	{
		this.target = target;
	}

	public PurchaseListener(SettingsDialog target)
	{
		this.target = target;
	}

	public PurchaseListener(LocationTracker target)
	{
		this.target = target;
	}

	@Override
	public void submit(String nickname)
	{
		SettingsDialog settingsDialog = (SettingsDialog) target;
		Objects.requireNonNull(settingsDialog);
		// The nickname is handled on a new thread, so submit returns immediately.
		new Thread(new UiTask(settingsDialog, nickname)).start();
	}

	@Override
	public void onResult(Object location)
	{
		LocationTracker locationTracker = (LocationTracker) target;
		Location location2 = (Location) location;
		Objects.requireNonNull(locationTracker);
		// A null result leaves the previously stored location in place.
		if (location2 != null) {
			locationTracker.lastKnownLocation = location2;
		}
	}

	@Override
	public void onPurchasesUpdated(PurchaseRecord result2, List list2)
	{
		TrackyIAPActivity trackyIAPActivity = (TrackyIAPActivity) target;
		int idleCode =  TrackyIAPActivity.IDLE_CODE;
		Objects.requireNonNull(trackyIAPActivity);
		LogUtil.log(new StringBuilder().append("Billing: onPurchasesUpdated: "), result2.debugMessage, "TrackyIAPActivity");
		// With a null list nothing is acknowledged, but the final check still runs.
		if (list2 != null) {
			for (Purchase purchase : (List<Purchase>) list2) {
				String sku = "purchase.getSku()";
				// The purchase JSON is read directly; a missing acknowledged flag counts as
				// acknowledged, so such purchases are only logged.
				if (purchase.c.optBoolean("acknowledged", true)) {
					Log.d("TrackyIAPActivity", String.format("Billing: purchase %s acknowledged", sku));
				}
				else {
					Log.d("TrackyIAPActivity", String.format("Billing: purchase %s to be acknowledged", sku));
					JSONObject jsonObject = purchase.c;
					// The token is read from the token key, falling back to purchaseToken when
					// token is absent.
					final String optString = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
					if (optString == null) {
						throw new IllegalArgumentException("Purchase token must be set");
					}
					AcknowledgeParams acknowledgeParams = new AcknowledgeParams();
					acknowledgeParams.purchaseToken = optString;
					final com.android.billingclient.api.a_2 mBillingClient = trackyIAPActivity.billingClient;
					final BillingAcknowledger acknowledger = BillingAcknowledger.INSTANCE;
					final com.android.billingclient.api.b_2 billingClientImpl = (com.android.billingclient.api.b_2) mBillingClient;
					// Each rejected case passes a matching BillingResponses value (NOT_READY,
					// INVALID_TOKEN, UNSUPPORTED) to the shared BillingAcknowledger. Only when
					// none applies is a CallableTask submitted, and a null Future from that
					// submission is also reported to the acknowledger.
					if (!billingClientImpl.c()) {
						acknowledger.onPurchaseAcknowledged(BillingResponses.NOT_READY);
					}
					else if (TextUtils.isEmpty(acknowledgeParams.purchaseToken)) {
						BillingLog.warn("BillingClient", "Please provide a valid purchase token.");
						acknowledger.onPurchaseAcknowledged(BillingResponses.INVALID_TOKEN);
					}
					else if (!billingClientImpl.k) {
						acknowledger.onPurchaseAcknowledged(BillingResponses.UNSUPPORTED);
					}
					else if ((Future) billingClientImpl.g(new CallableTask(billingClientImpl, acknowledgeParams, acknowledger), 30000L, new ActionRunnable(acknowledger), billingClientImpl.d()) == null) {
						acknowledger.onPurchaseAcknowledged(billingClientImpl.f());
					}
					// Logged for every unacknowledged purchase, including when one of the
					// rejections above was reported instead.
					Log.d("TrackyIAPActivity", String.format("Billing: purchase %s acknowledge requested", sku));
				}
			}
		}
		// Runs after every update, whether or not the list held purchases.
		trackyIAPActivity.checkIfUserBoughtNoAds();
	}

}
