package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.util.JsonWriter;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.internal.ads.bb;
import com.google.android.gms.internal.ads.d1_2;
import com.google.android.gms.internal.ads.ka;
import com.google.android.gms.internal.ads.l0_2;
import com.google.android.gms.internal.ads.r_2;
import com.google.android.gms.internal.ads.s0_2;
import com.google.android.gms.internal.ads.x0_2;

import dalvik.system.DexClassLoader;

import androidx.collection.SimpleArrayMap;

import com.google.android.gms.common.internal.Preconditions;

import pool.MarkerWindow;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import app.tasks.StringConcat;
import app.util2.LoadedJsEngine;
import app.util2.JsCallbackRegistry;
import app.util2.RequestContext;
import app.util2.JsArgsEncoder;
import app.util2.HandlerSet;
import app.util2.LoaderConfig;
import app.util2.ViewTracker;
import app.util2.EventHandler;
import app.util2.RenderJob;
import app.util2.TaskException;
import app.util2.AdEventListener;
import app.util2.JsonRequestWriter;
import app.util2.ResponseCallback;
import app.util2.ThrowingRunnable;
import app.util2.EngineCallback;
import app.util2.JsResultHandler;
import app.util2.JsEngine;
import app.util2.RequestFactory;
import app.util2.ListenerEntry;
import app.util2.EngineLease;
import app.util2.ImpressionConfig;
import app.util2.AdResponse;
import app.util2.NativeMapping;
import app.util2.JsonWritable;
import app.util2.RenderService;

import runtime.MapActivityRef;

import adapters.BannerAdCallbacks;
import adapters.InterstitialAdCallbacks;
import adapters.NativeAdCallbacks;
import adapters.Map2;
import adapters.LegacyMapper;

/**
 * Each constructor fills the four fields with different types, and each method casts them back to
 * one particular layout. Call a method only on an instance built by its matching constructor, or
 * the casts throw ClassCastException.
 */
public class AdBridge<T> implements JsonWritable, BannerAdCallbacks, InterstitialAdCallbacks, NativeAdCallbacks,
        EngineCallback, ThrowingRunnable {
    public Object mPromise;
    public Object result;
    public Object mResult;
    public Object mFunction;

    public AdBridge(RenderService renderService, RequestContext requestContext, AdResponse response,
            ResponseCallback callback) {
        this.mFunction = renderService;
        this.mPromise = requestContext;
        this.result = response;
        this.mResult = callback;
    }

    /**
     * Null input gives null. The output is URL-safe, unwrapped and unpadded, so {0xFB, 0xFF}
     * becomes "-_8" where standard Base64 would give "+/8=".
     */
    public static String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static void ignoreNativeAdapter(MediationNativeAdapter mediationNativeAdapter, LegacyMapper legacyMapper,
            Map2 map2) {
        if (!(mediationNativeAdapter instanceof AdMobAdapter)) {
            Object lOCK = new Object();
            new NativeMapping();
            synchronized(lOCK) {
            }
        }
    }

    public AdBridge(RenderJob job, RequestContext requestContext, AdResponse response, ResponseCallback callback) {
        this.mPromise = job;
        this.result = requestContext;
        this.mResult = response;
        this.mFunction = callback;
    }

    public AdBridge(Context context, guard.ReportListener reportListener) {
        this.result = context;
        this.mResult = reportListener;
    }

    // Graph storage: node pool, adjacency map, sort result and cycle markers.
    public AdBridge() {
        this.mPromise = new MarkerWindow<>(10, 0);
        this.result = new SimpleArrayMap<>();
        this.mResult = new ArrayList<>();
        this.mFunction = new HashSet<>();
    }

    public AdBridge(View view, x0_2 nativeAd, ViewTracker tracker, ImpressionConfig config) {
        this.result = view;
        this.mFunction = nativeAd;
        this.mPromise = tracker;
        this.mResult = config;
    }

    public AdBridge(AdEventListener listener) {
        this.mPromise = listener;
    }

    /**
     * The array is copied, so later changes by the caller do not reach this instance. A null array
     * throws here.
     */
    public AdBridge(Object obj, byte[] bArr, ka config, bb handler) {
        this.mPromise = obj;
        this.result = Arrays.copyOf(bArr, bArr.length);
        this.mResult = config;
        this.mFunction = handler;
    }

    public AdBridge(r_2 request, EngineLease lease, Object obj, s0_2 resultFuture) {
        this.mFunction = request;
        this.mPromise = lease;
        this.result = obj;
        this.mResult = resultFuture;
    }

    public AdBridge(String str, String str2, Map map, byte[] bArr) {
        this.mPromise = str;
        this.result = str2;
        this.mResult = map;
        this.mFunction = bArr;
    }

    public AdBridge(Context context, RequestFactory requestFactory, LoaderConfig config, Executor executor) {
        this.mPromise = context;
        this.result = requestFactory;
        this.mResult = config;
        this.mFunction = executor;
    }

    /**
     * This expects the (String, String, Map, byte[]) constructor: uri, verb, headers, body.
     */
    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        String str = (String) this.mPromise;
        String str2 = (String) this.result;
        Map map = (Map) this.mResult;
        byte[] bArr = (byte[]) this.mFunction;
        Object shared = JsonRequestWriter.shared;
        jsonWriter.name("params");
        jsonWriter.beginObject();

        jsonWriter.name("firstline");
        jsonWriter.beginObject();
        jsonWriter.name("uri").value(str);
        jsonWriter.name("verb").value(str2);
        jsonWriter.endObject();

        JsonRequestWriter.writeHeaders(jsonWriter, map);

        // With no body the key is left out instead of being written as null. Unlike encodeBase64,
        // DEFAULT flags keep padding and line breaks.
        if (bArr != null) {
            jsonWriter.name("body").value(Base64.encodeToString(bArr, Base64.DEFAULT));
        }

        jsonWriter.endObject();
    }

    /**
     * Adapter callbacks must run on the main thread. A RemoteException from the listener is
     * logged, not rethrown.
     */
    public void onAdClosed(MediationInterstitialAdapter mediationInterstitialAdapter) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        d1_2.g("Adapter called onAdClosed.");
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.mPromise).onAdClosed();
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    public void onInterstitialFailedToLoad(MediationInterstitialAdapter mediationInterstitialAdapter, int i) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        d1_2.g(new StringBuilder(55).append("Adapter called onAdFailedToLoad with error ").append(i).append(".").toString());
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.mPromise).onAdFailedToLoad(i);
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    public void onNativeFailedToLoad(MediationNativeAdapter mediationNativeAdapter, int i) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        d1_2.g(new StringBuilder(55).append("Adapter called onAdFailedToLoad with error ").append(i).append(".").toString());
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.mPromise).onAdFailedToLoad(i);
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    public void onInterstitialLoaded(MediationInterstitialAdapter mediationInterstitialAdapter) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        d1_2.g("Adapter called onAdLoaded.");
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.mPromise).onAdLoaded();
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    /**
     * The loaded ad is stored and mResult is cleared before the listener is told the ad loaded.
     */
    public void onNativeLoaded(MediationNativeAdapter mediationNativeAdapter, Map2 map2) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        d1_2.g("Adapter called onAdLoaded.");
        this.result = map2;
        this.mResult = null;
        ignoreNativeAdapter(mediationNativeAdapter, null, map2);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.mPromise).onAdLoaded();
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    public void onInterstitialOpened(MediationInterstitialAdapter mediationInterstitialAdapter) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        d1_2.g("Adapter called onAdOpened.");
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.mPromise).onAdOpened();
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    public void onBannerFailedToLoad(MediationBannerAdapter mediationBannerAdapter, int i) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        d1_2.g(new StringBuilder(55).append("Adapter called onAdFailedToLoad with error. ").append(i).toString());
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.mPromise).onAdFailedToLoad(i);
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    /**
     * The handler is registered under the id before the script runs, so a reply cannot arrive with
     * no handler waiting. On success the lease goes with the handler. On failure the future is
     * failed and the lease is released here.
     */
    @Override
    public void evaluateJs(Object obj) {
        JsEngine engine = (LoadedJsEngine) obj;
        r_2 request = (r_2) this.mFunction;
        EngineLease lease = (EngineLease) this.mPromise;
        Object object = this.result;
        s0_2 resultFuture = (s0_2) this.mResult;
        Objects.requireNonNull(request);
        try {
            l0_2 adUtils = MapActivityRef.instance.utils;
            // The same string keys the pending handler and is sent as "id", which lets the reply
            // be matched to this request.
            String string = l0_2.D();
            JsCallbackRegistry.pending.register(string, new JsResultHandler(request, lease, resultFuture));
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", string);
            jSONObject.put("args", ((JsArgsEncoder) request.c).encode(object));
            engine.invokeJavascript((String) request.e, jSONObject);
        } catch (Exception e) {
            try {
                resultFuture.b(e);
                d1_2.d("Unable to invokeJavascript", e);
            } finally {
                lease.release();
            }
        }
    }

    /**
     * The node is inserted only when absent, so a node that already has a list keeps it instead of
     * having it reset to null.
     */
    public void addNode(T obj) {
        SimpleArrayMap graph = (SimpleArrayMap) this.result;
        boolean alreadyPresent = graph.indexOfKey(obj) >= 0;
        if (!alreadyPresent) {
            graph.put(obj, null);
        }
    }

    /**
     * This is a depth-first topological sort. arrayList collects the finished nodes and hashSet
     * holds the nodes on the current path. A node is appended only after all nodes in its list, so
     * if A's list holds B, the result is [B, A].
     */
    public void visitNode(T obj, ArrayList<T> arrayList, HashSet<T> hashSet) {
        // A finished node is skipped, so shared dependencies appear once. A node still on the path
        // means the walk looped back to it.
        if (arrayList.contains(obj)) {
            return;
        } else if (hashSet.contains(obj)) {
            RuntimeException runtimeException = new RuntimeException("This graph contains cyclic dependencies");
            throw runtimeException;
        } else {
            hashSet.add(obj);
            // Nodes added through addNode have a null list and are treated as having no
            // dependencies.
            ArrayList<T> arrayList2 = (ArrayList<T>) ((SimpleArrayMap) this.result).getOrDefault(obj, null);
            if (arrayList2 != null) {
                int i = 0;
                while (i < arrayList2.size()) {
                    visitNode(arrayList2.get(i), arrayList, hashSet);
                    i++;
                }

            }

            // The node leaves the path before it is added to the result. A later visit to it then
            // returns early instead of reporting a cycle.
            hashSet.remove(obj);
            arrayList.add(obj);
        }
    }

    /**
     * Every failing step returns a result with its own code. Only full success returns null. j
     * times the whole load and l is reset for each step.
     */
    public guard.GuardResult loadDroidGuard(guardinput.GuardRequest guardRequest) {
        long j = System.currentTimeMillis();
        File optimizedDir = (File) guardRequest.optimizedDir;
        File dexFile = (File) guardRequest.dexFile;
        Class guardClass = null;
        Object object = null;
        long l = System.currentTimeMillis();
        try {
            guardClass = (new DexClassLoader(dexFile.getAbsolutePath(), optimizedDir.getAbsolutePath(),
                    null, ((Context) this.result).getClassLoader())).loadClass("com.google.ccc.abuse.droidguard.DroidGuard");
        } catch (ClassNotFoundException e) {
            reportEvent(2008, e, l);
        }
        if (guardClass == null) {
            return new guard.GuardResult(2, "lc", 0);
        } else {
            object = instantiateGuard(guardClass, guardRequest);
            if (object == null) {
                return new guard.GuardResult(3, "it", 0);
            } else {
                l = System.currentTimeMillis();
                boolean inited = false;
                try {
                    inited =
                            ((Boolean)object.getClass().getDeclaredMethod("init")
                                    .invoke(object)).booleanValue();
                } catch (IllegalAccessException illegalAccessException) {
                    reportFailure(2001, l, illegalAccessException);
                } catch (NoSuchMethodException noSuchMethodException) {
                    reportFailure(2001, l, noSuchMethodException);
                } catch (InvocationTargetException invocationTargetException) {
                    reportFailure(2001, l, invocationTargetException);
                }
                // Reflection failures in init are reported and leave inited false, so they end in
                // the same result as init returning false.
                if (!inited) {
                    reportEvent(4000, null, j);
                    return new guard.GuardResult(4, "ri", 0);
                } else {
                    int n = queryCode(object);
                    if (n != 0) {
                        String string = Integer.toString(n);
                        ((guard.ReportListener) this.mResult).reportDetail(4001,
                                System.currentTimeMillis() - j, string, null);
                        return new guard.GuardResult(5, StringConcat.concat(13, "ci", Integer.toString(n), ""), 0);
                    } else {
                        // setExtra closes any previous handle before storing this one. The request
                        // is kept only once the handle is in place.
                        setExtra(object);
                        this.mPromise = guardRequest;
                        reportEvent(3000, null, j);
                        return null;
                    }
                }
            }
        }
    }

    public HandlerSet wrapSet(Set<ListenerEntry<EventHandler>> set) {
        return new HandlerSet(set);
    }

    /**
     * This expects the (RenderJob, RequestContext, AdResponse, ResponseCallback) constructor.
     */
    @Override
    public void run() throws TaskException {
        RenderJob job = (RenderJob) this.mPromise;
        RequestContext requestContext = (RequestContext) this.result;
        AdResponse response = (AdResponse) this.mResult;
        ResponseCallback callback = (ResponseCallback) this.mFunction;
        job.renderer.render(requestContext, response, callback);
    }

    /**
     * This returns a fresh copy so callers cannot change the stored bytes, and null when none is
     * stored.
     */
    public byte[] copyBytes() {
        return (byte[]) this.result == null ? null : Arrays.copyOf((byte[]) this.result, ((byte[]) this.result).length);
    }

    /**
     * This records the milliseconds elapsed since l. It differs from reportEvent only in argument
     * order.
     */
    public void reportFailure(int n, long l, Exception e) {
        ((guard.ReportListener) this.mResult).report(n, System.currentTimeMillis() - l, e);
    }

    public void reportEvent(int n, Exception exception, long l) {
        ((guard.ReportListener) this.mResult).report(n, System.currentTimeMillis() - l, exception);
    }

    /**
     * The constructor is looked up by this exact parameter list (Context, String, byte[], Object,
     * Bundle, int). Any reflection failure is reported and yields null.
     */
    public Object instantiateGuard(Class<?> class1, guardinput.GuardRequest guardRequest) {
        long l = System.currentTimeMillis();
        try {
            return class1.getDeclaredConstructor(new Class[]{Context.class, String.class, byte[].class,
                    Object.class, Bundle.class, Integer.TYPE}).newInstance((Context) this.result,
                    "msa-r", guardRequest.getData(), null, new Bundle(), 2);
        } catch (IllegalAccessException illegalAccessException) {
            reportEvent(2004, illegalAccessException, l);
        } catch (InstantiationException instantiationException) {
            reportEvent(2004, instantiationException, l);
        } catch (NoSuchMethodException noSuchMethodException) {
            reportEvent(2004, noSuchMethodException, l);
        } catch (InvocationTargetException invocationTargetException) {
            reportEvent(2004, invocationTargetException, l);
        }
        return null;
    }

    /**
     * This returns null when no handle is set or the reflective call fails. The first map argument
     * is always passed as null.
     */
    public byte[] computeSignature(Map map) {
        long l = System.currentTimeMillis();
        if (this.mFunction == null) {
            return null;
        } else {
            try {
                return (byte[])this.mFunction.getClass().getDeclaredMethod("xss",
                        new Class[]{Map.class, Map.class}).invoke(this.mFunction, null, map);
            } catch (IllegalAccessException illegalAccessException) {
                reportFailure(2007, l, illegalAccessException);
            } catch (NoSuchMethodException noSuchMethodException) {
                reportFailure(2007, l, noSuchMethodException);
            } catch (InvocationTargetException invocationTargetException) {
                reportFailure(2007, l, invocationTargetException);
            }

            return null;
        }
    }

    /**
     * This expects mFunction to be non-null, which setExtra checks. Errors from close are reported
     * rather than thrown.
     */
    public synchronized void closeHandle() {
        long l = System.currentTimeMillis();
        try {
            this.mFunction.getClass().getDeclaredMethod("close").invoke(this.mFunction);
            reportEvent(3001, null, l);
        } catch (Exception exception) {
            reportFailure(2003, l, exception);
        }
    }

    public synchronized void setExtra(Object extra) {
        if (this.mFunction != null) {
            this.closeHandle();
        }

        this.mFunction = extra;
    }

    /**
     * A failure is reported and returns 0, the same value as a normal zero result.
     */
    public synchronized int queryCode(Object object) {
        long l = System.currentTimeMillis();
        try {
            return ((Integer)object.getClass().getDeclaredMethod("lcs").invoke(object)).intValue();
        } catch (Exception exception) {
            reportFailure(2006, l, exception);
            return 0;
        }
    }
}
