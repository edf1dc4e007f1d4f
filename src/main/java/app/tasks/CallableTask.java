/*
 * Runs one of five jobs chosen by a kind code that the constructor fixes, with up to three
 * arguments kept in first, second and third and cast back in call(). Kinds 0 and 1 call the
 * service held in the billing client's f, either to acknowledge a purchase token or to make a J4
 * request for a SKU. Kinds 2 and 3 wait on get() of their b70 arguments and either combine the
 * results or cache them. The default branch builds a bn through the provider. Failures of get()
 * leave call() as InterruptedException or ExecutionException.
 */
package app.tasks;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import app.dialogs.BillingAcknowledger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;
import org.oscim.app.TrackyIAPActivity;

import app.util2.ax;
import app.util2.b60;
import app.util2.b70;
import app.util2.bn;
import app.util2.e40;
import app.util2.f40;
import app.util2.qa;
import app.util2.sw;
import app.util2.wk;
import app.util2.xf;
import app.util2.xw;
import app.util2.y30;
import app.util2.yw;
import app.util2.zx;

public final class CallableTask implements Callable {
    /**
     * Only 0 to 4 are set by the constructors; the default branch serves kind 4.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public CallableTask(com.android.billingclient.api.b_2 client, SkuDetails details, String skuType) {
        kind = 1;
        first = client;
        second = details;
        third = skuType;
    }

    public CallableTask(com.android.billingclient.api.b_2 client, AcknowledgeParams params, BillingAcknowledger listener) {
        kind = 0;
        first = client;
        second = params;
        third = listener;
    }

    public CallableTask(sw cache, b70 infoFuture, b70 jsonFuture) {
        kind = 3;
        first = cache;
        second = infoFuture;
        third = jsonFuture;
    }

    public CallableTask(zx provider, e40 adRequest, y30 adConfig) {
        kind = 4;
        first = provider;
        second = adRequest;
        third = adConfig;
    }

    public CallableTask(b70 responseFuture, b70 jsonFuture, b70 infoFuture) {
        kind = 2;
        first = responseFuture;
        second = jsonFuture;
        third = infoFuture;
    }


    @Override
    public final Object call() throws RemoteException, InterruptedException, ExecutionException {
        switch (kind) {
            case 0: { //BillingClient
                com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) first;
                AcknowledgeParams params = (AcknowledgeParams) second;
                BillingAcknowledger billingAcknowledger = (BillingAcknowledger) third;
                // A null client throws here, before the try, so the caller gets a
                // NullPointerException rather than a NOT_READY callback.
                Objects.requireNonNull(client);
                Bundle result;
                try {
                    a3.d_2 service = client.f;
                    String packageName = client.e.getPackageName();
                    String token = params.purchaseToken;
                    String libraryVersion = client.b;
                    int unusedValue = a3.a_2.a;
                    Bundle bundle = new Bundle();
                    bundle.putString("playBillingLibraryVersion", libraryVersion);
                    // Any exception from this block, including a null service, is caught below;
                    // the listener then gets NOT_READY and call() returns null.
                    result = service.p5(9, packageName, token, bundle);
                } catch (Exception e) {
                    String error = String.valueOf(e);
                    // The capacity adds 32, the length of the fixed prefix, to the length of the
                    // exception text.
                    a3.a_2.f("BillingClient", StringConcat.concat(error.length() + 32, "Error acknowledge purchase; ex: ", error, ""));
                    billingAcknowledger.onPurchaseAcknowledged(BillingResponses.NOT_READY);
                    return null;
                }
                // On the success path the listener is never called; only the failure path above
                // notifies it.
                a3.a_2.a(result, "BillingClient");
                a3.a_2.d(result, "BillingClient");
                int unusedTag = TrackyIAPActivity.IDLE_CODE;
                String sku = "purchase.getSku()";
                Log.d("TrackyIAPActivity", String.format("Billing: purchase %s acknowledged", sku));
                return null;
            }
            case 1: { //BillingClient
                com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) first;
                SkuDetails details = (SkuDetails) second;
                String skuType = (String) third;
                String packageName = client.e.getPackageName();
                String sku = details.a();
                a3.d_2 service = client.f;
                // Passes 3, the package name, the SKU from details.a(), the SKU type and null to
                // J4 and returns its result; nothing here catches an exception from J4.
                return service.J4(3, packageName, sku, skuType, null);
            }
            case 2: {
                b70<ax> responseFuture = (b70<ax>) first;
                b70<JSONObject> jsonFuture = (b70<JSONObject>) second;
                b70<qa> infoFuture = (b70<qa>) third;
                // get() is called in the order response, JSON, info, so yw is built only after all
                // three have completed, and the first failure ends call().
                return new yw(responseFuture.get(), jsonFuture.get(), infoFuture.get());
            }
            case 3: { //sw
                sw cache = (sw) first;
                b70<qa> infoFuture = (b70<qa>) second;
                b70<JSONObject> jsonFuture = (b70<JSONObject>) third;
                InputStream inputStream = null;
                Objects.requireNonNull(cache);
                // The cache key is the info's h; infoFuture.get() is called again below to store
                // the info beside the JSON.
                String key = infoFuture.get().h;
                JSONObject json = jsonFuture.get();
                cache.g.put(key, new xw(infoFuture.get(), json));
                // The stream holds the key's bytes in the b60.a charset, not the cached JSON.
                inputStream = new ByteArrayInputStream(key.getBytes(b60.a));
                return inputStream;
            }
            default: {
                zx provider = (zx) first;
                e40 adRequest = (e40) second;
                y30 adConfig = (y30) third;
                // Builds a wk from the request and config, plus an xf made from the request's c
                // cast to f40 and an i2.v_2 of all three arguments, passes both to provider.a.a,
                // and waits on l.get().
                bn result = provider.a.a(new wk(adRequest, adConfig, null), new xf<>(((f40) adRequest.a.c).a(), new i2.v_2(provider, adRequest, adConfig))).l.get();
                // A null bn from that call throws NullPointerException with this message instead
                // of being returned.
                Objects.requireNonNull(result, "Cannot return null from a non-@Nullable @Provides method");
                return result;
            }
        }
    }
}
