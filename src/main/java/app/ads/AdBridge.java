/*
 * Holds four untyped slots, first to fourth, whose meaning is fixed by whichever constructor
 * filled them, and each method casts them back to the types that constructor stored, so a method
 * works only on an instance built by its matching constructor. One layout writes an HTTP request
 * as JSON, another forwards mediation adapter callbacks to an AdEventListener, another sends an
 * argument to a JavaScript engine under a registered callback id, and another keeps a dependency
 * graph and sorts it depth-first. The loader layout loads the DroidGuard class from a dex file,
 * initialises it and keeps the live handle in fourth for computeSignature and closeHandle,
 * reporting codes and elapsed times to the ReportListener in third.
 */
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

public class AdBridge<T> implements JsonWritable, BannerAdCallbacks, InterstitialAdCallbacks, NativeAdCallbacks,
        EngineCallback, ThrowingRunnable {
    /**
     * The four slots are reused by every layout; a cast in a method fails with ClassCastException
     * if the instance came from a different constructor.
     */
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    /**
     * Here the request context is in first and the service in fourth, the reverse of the RenderJob
     * layout, so run cannot be used on an instance built this way.
     */
    public AdBridge(RenderService renderService, RequestContext requestContext, AdResponse response,
            ResponseCallback callback) {
        this.fourth = renderService;
        this.first = requestContext;
        this.second = response;
        this.third = callback;
    }

    /**
     * URL-safe alphabet with no line breaks and no padding, so 1 input byte gives 2 characters
     * instead of 4 with padding; a null array gives null rather than throwing.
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
            Object lock = new Object();
            new NativeMapping();
            synchronized(lock) {
            }
        }
    }

    /**
     * The layout that run expects: job, request context, response, callback in slot order.
     */
    public AdBridge(RenderJob job, RequestContext requestContext, AdResponse response, ResponseCallback callback) {
        this.first = job;
        this.second = requestContext;
        this.third = response;
        this.fourth = callback;
    }

    /**
     * Loader layout: the context in second supplies the parent class loader and the guard
     * constructor argument, and the listener in third receives all reports; first and fourth stay
     * null until loadDroidGuard succeeds.
     */
    public AdBridge(Context context, guard.ReportListener reportListener) {
        this.second = context;
        this.third = reportListener;
    }

    // Graph storage: node pool, adjacency map, sort result and cycle markers.
    public AdBridge() {
        this.first = new MarkerWindow<>(10, 0);
        this.second = new SimpleArrayMap<>();
        this.third = new ArrayList<>();
        this.fourth = new HashSet<>();
    }

    /**
     * The tracker goes in first and the native ad in fourth, so slot order does not follow
     * parameter order.
     */
    public AdBridge(View view, x0_2 nativeAd, ViewTracker tracker, ImpressionConfig config) {
        this.second = view;
        this.fourth = nativeAd;
        this.first = tracker;
        this.third = config;
    }

    /**
     * Adapter-callback layout: every callback method below reads its listener from first.
     */
    public AdBridge(AdEventListener listener) {
        this.first = listener;
    }

    /**
     * The array is copied, so later changes to the caller's array do not reach second; a null
     * array throws here through bytes.length.
     */
    public AdBridge(Object owner, byte[] bytes, ka config, bb handler) {
        this.first = owner;
        this.second = Arrays.copyOf(bytes, bytes.length);
        this.third = config;
        this.fourth = handler;
    }

    /**
     * Layout read by evaluateJs: the lease sits in first so it can be released on failure, and the
     * future in third receives the error.
     */
    public AdBridge(r_2 request, EngineLease lease, Object argument, s0_2 resultFuture) {
        this.fourth = request;
        this.first = lease;
        this.second = argument;
        this.third = resultFuture;
    }

    /**
     * Layout read by writeJson; body may be null and is then left out of the output.
     */
    public AdBridge(String uri, String verb, Map headers, byte[] body) {
        this.first = uri;
        this.second = verb;
        this.third = headers;
        this.fourth = body;
    }

    public AdBridge(Context context, RequestFactory requestFactory, LoaderConfig config, Executor executor) {
        this.first = context;
        this.second = requestFactory;
        this.third = config;
        this.fourth = executor;
    }

    /**
     * Writes a field named params, so the caller must already have an object open. With body
     * present the shape is params: {firstline: {uri, verb}, headers as written by
     * JsonRequestWriter, body}.
     */
    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        String uri = (String) this.first;
        String verb = (String) this.second;
        Map headers = (Map) this.third;
        byte[] body = (byte[]) this.fourth;
        jsonWriter.name("params");
        jsonWriter.beginObject();

        jsonWriter.name("firstline");
        jsonWriter.beginObject();
        jsonWriter.name("uri").value(uri);
        jsonWriter.name("verb").value(verb);
        jsonWriter.endObject();

        JsonRequestWriter.writeHeaders(jsonWriter, headers);

        if (body != null) {
            // Base64.DEFAULT pads and breaks lines every 76 characters, unlike encodeBase64 above,
            // so the two encodings of the same bytes differ.
            jsonWriter.name("body").value(Base64.encodeToString(body, Base64.DEFAULT));
        }

        jsonWriter.endObject();
    }

    public void onAdClosed(MediationInterstitialAdapter mediationInterstitialAdapter) {
        // Throws unless called on the main thread, before anything is logged or forwarded.
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        d1_2.g("Adapter called onAdClosed.");
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.first).onAdClosed();
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    public void onInterstitialFailedToLoad(MediationInterstitialAdapter mediationInterstitialAdapter, int errorCode) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        // For error code 3 the log reads "Adapter called onAdFailedToLoad with error 3."; the 55
        // is only the builder's starting capacity.
        d1_2.g(new StringBuilder(55).append("Adapter called onAdFailedToLoad with error ").append(errorCode).append(".").toString());
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.first).onAdFailedToLoad(errorCode);
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    public void onNativeFailedToLoad(MediationNativeAdapter mediationNativeAdapter, int errorCode) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        d1_2.g(new StringBuilder(55).append("Adapter called onAdFailedToLoad with error ").append(errorCode).append(".").toString());
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.first).onAdFailedToLoad(errorCode);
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
            ((AdEventListener) this.first).onAdLoaded();
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    /**
     * The loaded ad is stored and third is cleared before the listener is told the ad loaded.
     */
    public void onNativeLoaded(MediationNativeAdapter mediationNativeAdapter, Map2 map2) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        d1_2.g("Adapter called onAdLoaded.");
        // The native ad replaces whatever second held, so a later load overwrites the earlier one.
        this.second = map2;
        this.third = null;
        // The mapper argument is passed as null.
        ignoreNativeAdapter(mediationNativeAdapter, null, map2);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.first).onAdLoaded();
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
            ((AdEventListener) this.first).onAdOpened();
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    public void onBannerFailedToLoad(MediationBannerAdapter mediationBannerAdapter, int errorCode) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        // Unlike the interstitial and native variants, the period comes before the code, giving
        // "error. 3" for code 3.
        d1_2.g(new StringBuilder(55).append("Adapter called onAdFailedToLoad with error. ").append(errorCode).toString());
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((AdEventListener) this.first).onAdFailedToLoad(errorCode);
        } catch (RemoteException remoteException) {
            d1_2.f("#007 Could not call remote method.", remoteException);
        }
    }

    @Override
    public void evaluateJs(Object loadedEngine) {
        // The engine argument must be a LoadedJsEngine; the other three inputs come from the slots
        // set by the r_2 constructor.
        JsEngine engine = (LoadedJsEngine) loadedEngine;
        r_2 request = (r_2) this.fourth;
        EngineLease lease = (EngineLease) this.first;
        Object argument = this.second;
        s0_2 resultFuture = (s0_2) this.third;
        Objects.requireNonNull(request);
        try {
            l0_2 adUtils = MapActivityRef.instance.utils;
            // The handler is registered under the fresh id before the script is invoked, so a
            // reply that arrives during invokeJavascript can already be matched to its future.
            String id = l0_2.D();
            JsCallbackRegistry.pending.register(id, new JsResultHandler(request, lease, resultFuture));
            JSONObject message = new JSONObject();
            message.put("id", id);
            // The message sent is an object with id and args, where args is the argument after the
            // request's encoder has converted it.
            message.put("args", ((JsArgsEncoder) request.c).encode(argument));
            engine.invokeJavascript((String) request.e, message);
        } catch (Exception e) {
            try {
                // Any failure, including a bad encoding or the invoke itself, completes the future
                // with the exception; the finally releases the lease even if logging throws. On
                // success the lease is left for the registered handler.
                resultFuture.b(e);
                d1_2.d("Unable to invokeJavascript", e);
            } finally {
                lease.release();
            }
        }
    }

    /**
     * Adds the node with a null dependency list only when absent, so calling it twice keeps any
     * list already stored.
     */
    public void addNode(T node) {
        SimpleArrayMap graph = (SimpleArrayMap) this.second;
        boolean alreadyPresent = graph.indexOfKey(node) >= 0;
        if (!alreadyPresent) {
            graph.put(node, null);
        }
    }

    /**
     * This is a depth-first topological sort. sorted collects the finished nodes and onPath
     * holds the nodes on the current path. A node is appended only after all nodes in its list, so
     * if A's list holds B, the result is [B, A].
     */
    public void visitNode(T node, ArrayList<T> sorted, HashSet<T> onPath) {
        if (sorted.contains(node)) {
            return;
        } else if (onPath.contains(node)) {
            // Reached when a node is met again before it finishes, for example A lists B and B
            // lists A: visiting A puts A on the path, B's visit reaches A, and this throws.
            throw new RuntimeException("This graph contains cyclic dependencies");
        } else {
            onPath.add(node);
            // A node with no key or a null list is treated as a leaf and is appended at once.
            ArrayList<T> dependencies = (ArrayList<T>) ((SimpleArrayMap) this.second).getOrDefault(node, null);
            if (dependencies != null) {
                int i = 0;
                while (i < dependencies.size()) {
                    visitNode(dependencies.get(i), sorted, onPath);
                    i++;
                }

            }

            // Removing the node from the path before appending lets another branch reach it later,
            // where it returns early as already sorted instead of being taken for a cycle.
            onPath.remove(node);
            sorted.add(node);
        }
    }

    /**
     * Every failing step returns a result with its own code. Only full success returns null.
     * loadStart times the whole load and stepStart is reset for each step.
     */
    public guard.GuardResult loadDroidGuard(guardinput.GuardRequest guardRequest) {
        long loadStart = System.currentTimeMillis();
        File optimizedDir = (File) guardRequest.optimizedDir;
        File dexFile = (File) guardRequest.dexFile;
        Class guardClass = null;
        Object guard = null;
        long stepStart = System.currentTimeMillis();
        try {
            // The dex is loaded with the context's class loader as parent; only
            // ClassNotFoundException is caught, so other load errors propagate to the caller.
            guardClass = (new DexClassLoader(dexFile.getAbsolutePath(), optimizedDir.getAbsolutePath(),
                    null, ((Context) this.second).getClassLoader())).loadClass("com.google.ccc.abuse.droidguard.DroidGuard");
        } catch (ClassNotFoundException e) {
            reportEvent(2008, e, stepStart);
        }
        if (guardClass == null) {
            // Result codes climb with the step reached: 2 for load, 3 for construction, 4 for
            // init, 5 for a non-zero status.
            return new guard.GuardResult(2, "lc", 0);
        } else {
            guard = instantiateGuard(guardClass, guardRequest);
            if (guard == null) {
                return new guard.GuardResult(3, "it", 0);
            } else {
                stepStart = System.currentTimeMillis();
                boolean inited = false;
                try {
                    // A reflective failure here leaves inited false, so it is reported as 2001 and
                    // then also as 4000 with result 4.
                    inited =
                            ((Boolean)guard.getClass().getDeclaredMethod("init")
                                    .invoke(guard)).booleanValue();
                } catch (IllegalAccessException illegalAccessException) {
                    reportFailure(2001, stepStart, illegalAccessException);
                } catch (NoSuchMethodException noSuchMethodException) {
                    reportFailure(2001, stepStart, noSuchMethodException);
                } catch (InvocationTargetException invocationTargetException) {
                    reportFailure(2001, stepStart, invocationTargetException);
                }
                if (!inited) {
                    // The 4000 report measures from loadStart, covering the whole load rather than
                    // the init step alone.
                    reportEvent(4000, null, loadStart);
                    return new guard.GuardResult(4, "ri", 0);
                } else {
                    // queryCode returns 0 when its own call fails, and 0 is the value that leads
                    // to the success branch.
                    int code = queryCode(guard);
                    if (code != 0) {
                        String codeText = Integer.toString(code);
                        ((guard.ReportListener) this.third).reportDetail(4001,
                                System.currentTimeMillis() - loadStart, codeText, null);
                        return new guard.GuardResult(5, StringConcat.concat(13, "ci", Integer.toString(code), ""), 0);
                    } else {
                        // setExtra closes any previous handle in fourth before storing this one,
                        // and first keeps the request that produced it.
                        setExtra(guard);
                        this.first = guardRequest;
                        reportEvent(3000, null, loadStart);
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Wraps the given set without copying it here.
     */
    public HandlerSet wrapSet(Set<ListenerEntry<EventHandler>> set) {
        return new HandlerSet(set);
    }

    @Override
    public void run() throws TaskException {
        RenderJob job = (RenderJob) this.first;
        RequestContext requestContext = (RequestContext) this.second;
        AdResponse response = (AdResponse) this.third;
        ResponseCallback callback = (ResponseCallback) this.fourth;
        // Needs the RenderJob constructor's layout; with any other layout the first cast fails.
        job.renderer.render(requestContext, response, callback);
    }

    public byte[] copyBytes() {
        // Returns a fresh copy of second, or null when it is unset, so callers cannot change the
        // stored bytes.
        return (byte[]) this.second == null ? null : Arrays.copyOf((byte[]) this.second, ((byte[]) this.second).length);
    }

    /**
     * This records the milliseconds elapsed since start. It differs from reportEvent only in
     * argument order.
     */
    public void reportFailure(int code, long start, Exception e) {
        ((guard.ReportListener) this.third).report(code, System.currentTimeMillis() - start, e);
    }

    /**
     * Same report as reportFailure with parameters reordered; start is a currentTimeMillis value,
     * so the report gets elapsed milliseconds.
     */
    public void reportEvent(int code, Exception exception, long start) {
        ((guard.ReportListener) this.third).report(code, System.currentTimeMillis() - start, exception);
    }

    /**
     * Finds a constructor taking Context, String, byte[], Object, Bundle and int and calls it with
     * the stored context, "msa-r", the request data, null, an empty Bundle and 2. Any of the four
     * reflective failures is reported as 2004 and yields null, which loadDroidGuard turns into
     * result 3.
     */
    public Object instantiateGuard(Class<?> guardClass, guardinput.GuardRequest guardRequest) {
        long start = System.currentTimeMillis();
        try {
            return guardClass.getDeclaredConstructor(new Class[]{Context.class, String.class, byte[].class,
                    Object.class, Bundle.class, Integer.TYPE}).newInstance((Context) this.second,
                    "msa-r", guardRequest.getData(), null, new Bundle(), 2);
        } catch (IllegalAccessException illegalAccessException) {
            reportEvent(2004, illegalAccessException, start);
        } catch (InstantiationException instantiationException) {
            reportEvent(2004, instantiationException, start);
        } catch (NoSuchMethodException noSuchMethodException) {
            reportEvent(2004, noSuchMethodException, start);
        } catch (InvocationTargetException invocationTargetException) {
            reportEvent(2004, invocationTargetException, start);
        }
        return null;
    }

    /**
     * Returns null when no handle is stored yet, that is before a successful loadDroidGuard.
     */
    public byte[] computeSignature(Map map) {
        long start = System.currentTimeMillis();
        if (this.fourth == null) {
            return null;
        } else {
            try {
                // Calls the handle's xss method with a null first map and the given map second;
                // the cast expects it to return a byte array.
                return (byte[])this.fourth.getClass().getDeclaredMethod("xss",
                        new Class[]{Map.class, Map.class}).invoke(this.fourth, null, map);
            } catch (IllegalAccessException illegalAccessException) {
                // Reflective failures are reported as 2007 and the method returns null, the same
                // value as for a missing handle.
                reportFailure(2007, start, illegalAccessException);
            } catch (NoSuchMethodException noSuchMethodException) {
                reportFailure(2007, start, noSuchMethodException);
            } catch (InvocationTargetException invocationTargetException) {
                reportFailure(2007, start, invocationTargetException);
            }

            return null;
        }
    }

    /**
     * This expects fourth to be non-null, which setExtra checks. Errors from close are reported
     * rather than thrown.
     */
    public synchronized void closeHandle() {
        long start = System.currentTimeMillis();
        try {
            // Catches every Exception, so a missing close method or one that throws is reported as
            // 2003; success is reported as 3001. The handle stays in fourth after closing.
            this.fourth.getClass().getDeclaredMethod("close").invoke(this.fourth);
            reportEvent(3001, null, start);
        } catch (Exception exception) {
            reportFailure(2003, start, exception);
        }
    }

    /**
     * Synchronized with closeHandle and queryCode, so replacing the handle cannot interleave with
     * a close or a status call on the same instance.
     */
    public synchronized void setExtra(Object extra) {
        if (this.fourth != null) {
            this.closeHandle();
        }

        this.fourth = extra;
    }

    public synchronized int queryCode(Object guard) {
        long start = System.currentTimeMillis();
        try {
            // Calls the object's no-argument lcs method and unboxes its Integer result; any
            // exception, including a null result, is reported as 2006.
            return ((Integer)guard.getClass().getDeclaredMethod("lcs").invoke(guard)).intValue();
        } catch (Exception exception) {
            reportFailure(2006, start, exception);
            return 0;
        }
    }
}
