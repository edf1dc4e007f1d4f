/*
 * Describes one client API as a name, a builder that creates its client, and a key that identifies
 * that client type. The options type is fixed by the type parameter. Client lists what a built
 * client exposes: connecting, connection state, disconnecting, required features and fetching the
 * remote service for a set of scopes. Options may carry an account or a signed-in account. The
 * marker and base types only constrain the generics.
 */
package gms.api;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.internal.IAccountAccessor;
import gmsclient.ClientSetup;
import com.google.android.gms.common.Feature;

import java.util.Set;

public final class Api<O extends Api.ApiOptions> {
    public final ClientBuilder<?, O> clientBuilder;
    public final ClientKey<?> clientKey;
    public final String name;

    public static class BaseClientBuilder<T extends Api.ClientMarker, O> {
    }

    public interface Client extends Api.ClientMarker {
        void connect(com.google.android.gms.common.internal.a_2.e_2 signInConnectionListener);

        boolean isConnected();

        boolean isConnecting();

        int getMinApkVersion();

        boolean requiresAccount();

        Feature[] getRequiredFeatures();

        String getEndpointPackageName();

        void setRemoteCallback(com.google.android.gms.common.internal.a_2.c_2 callback);

        void disconnect();

        boolean isInstalled();

        void getRemoteService(IAccountAccessor iAccountAccessor, Set<Scope> scopes);
    }

    public interface ClientMarker {
    }

    public static class ClientKeyBase<C extends Api.ClientMarker> {
    }

    public interface ApiOptions {
        interface HasAccountOptions extends ApiOptions {
            Account getAccount();
        }

        interface HasGoogleSignInAccountOptions extends ApiOptions {
            GoogleSignInAccount getGoogleSignInAccount();
        }
    }

    /**
     * Receives the looper, client settings, options and connection callbacks, and returns the
     * concrete client for this API.
     */
    public static abstract class ClientBuilder<T extends Api.Client, O> extends Api.BaseClientBuilder<T, O> {
        public abstract T buildClient(Context context, Looper looper, ClientSetup clientSettings, O options, BaseApiClient.ConnectionCallbacks connectionCallbacks, BaseApiClient.ConnectionFailedListener connectionFailedListener);
    }

    public static final class ClientKey<C extends Api.Client> extends Api.ClientKeyBase<C> {
    }

    /**
     * The shared type variable C ties the builder and the key to the same client type, so a
     * builder cannot be paired with another client's key.
     */
    public <C extends Client> Api(String name, ClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }
}
