package a3;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's in-app billing service interface, with the calls the billing
 * client makes. Every answer is a Bundle holding RESPONSE_CODE and DEBUG_MESSAGE.
 */
public interface d_2 {
    /** Acknowledges the purchase with the given token. */
    Bundle p5(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) throws RemoteException;

    /** Asks for the intent that buys a product. */
    Bundle J4(int apiVersion, String packageName, String sku, String skuType, String developerPayload) throws RemoteException;

    /** Lists the purchases of the given type, their JSON in INAPP_PURCHASE_DATA_LIST. */
    Bundle getPurchases(int apiVersion, String packageName, String skuType, String continuationToken) throws RemoteException;

    /** Finds the products listed in ITEM_ID_LIST, their JSON in DETAILS_LIST. */
    Bundle getSkuDetails(int apiVersion, String packageName, String skuType, Bundle skus) throws RemoteException;
}
