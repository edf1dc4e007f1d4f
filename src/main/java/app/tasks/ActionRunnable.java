/*
 * Runs one of thirty fixed actions chosen when the task is built. Each constructor overload stores
 * its argument in target and fixes a kind code, and run() switches on that code, casts target back
 * and performs that kind's action. Kind codes are not assigned in constructor order, and both
 * fields are final, so an instance repeats the same action each time it runs. Most cases make one
 * call on the target, while kinds 6, 8, 10, 18, 20 and 29 carry their own multi-step logic.
 */
package app.tasks;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.c1_2;
import com.google.android.gms.internal.ads.d1_2;
import com.google.android.gms.internal.ads.g4_2;
import com.google.android.gms.internal.ads.h1_2;
import com.google.android.gms.internal.ads.k0_2;
import com.google.android.gms.internal.ads.k4_2;
import com.google.android.gms.internal.ads.l4_2;
import com.google.android.gms.internal.ads.md;
import com.google.android.gms.internal.ads.n0_2;
import com.google.android.gms.internal.ads.nb;
import com.google.android.gms.internal.ads.nd;
import com.google.android.gms.internal.ads.p6_2;
import com.google.android.gms.internal.ads.t0_2;
import com.google.android.gms.internal.ads.u0_2;
import com.google.android.gms.internal.ads.x0_2;
import com.google.android.gms.internal.ads.y0_2;

import app.dialogs.BillingAcknowledger;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.a3_2;
import app.util2.bs;
import app.util2.c2_2;
import app.util2.fs;
import app.util2.he;
import app.util2.is0;
import app.util2.kw;
import app.util2.l50;
import app.util2.la0;
import app.util2.lo;
import app.util2.lp0;
import app.util2.n5_2;
import app.util2.nm;
import app.util2.o4_2;
import app.util2.od;
import app.util2.on;
import app.util2.ps0;
import app.util2.rl;
import app.util2.rt;
import app.util2.sb0;
import app.util2.sv;
import app.util2.sw;
import app.util2.tz;
import app.util2.ui;
import app.util2.wu;
import app.util2.wv;

public final class ActionRunnable implements Runnable {
    /**
     * Set only by the constructors, each to a distinct value from 0 to 29, and matched by exactly
     * one case in run().
     */
    public final int kind;
    /**
     * Holds the constructor argument as Object; run() casts it back to the type that kind implies.
     */
    public final Object target;

    /**
     * Kind 0: running it never acknowledges anything; it only reports TIMED_OUT to the
     * acknowledger's onPurchaseAcknowledged.
     */
    public ActionRunnable(BillingAcknowledger o) {
        kind = 0;
        target = o;
    }

    public ActionRunnable(i2.n_2 target) {
        kind = 1;
        this.target = target;
    }

    /**
     * Kind 2: run() drops the first character before passing the string on, so an empty string
     * makes substring(1) throw StringIndexOutOfBoundsException.
     */
    public ActionRunnable(String target) {
        kind = 2;
        this.target = target;
    }


    public ActionRunnable(nm target) {
        kind = 14;
        this.target = target;
    }

    public ActionRunnable(on target) {
        kind = 16;
        this.target = target;
    }

    public ActionRunnable(bs target) {
        kind = 18;
        this.target = target;
    }

    public ActionRunnable(rt target) {
        kind = 19;
        this.target = target;
    }

    public ActionRunnable(od target) {
        kind = 4;
        this.target = target;
    }

    public ActionRunnable(l50 target) {
        kind = 29;
        this.target = target;
    }


    public ActionRunnable(n5_2 target) {
        kind = 3;
        this.target = target;
    }

    public ActionRunnable(u0_2 target) {
        kind = 7;
        this.target = target;
    }

    public ActionRunnable(t0_2 target) {
        kind = 8;
        this.target = target;
    }

    public ActionRunnable(y0_2 target) {
        kind = 9;
        this.target = target;
    }


    public ActionRunnable(h1_2 target) {
        kind = 12;
        this.target = target;
    }

    public ActionRunnable(a3_2 target) {
        kind = 13;
        this.target = target;
    }
    public ActionRunnable(x0_2 target) {
        kind = 17;
        this.target = target;
    }

    public ActionRunnable(p6_2 target) {
        kind = 15;
        this.target = target;
    }

    public ActionRunnable(p2.a_2 target) {
        kind = 10;
        this.target = target;
    }


    public ActionRunnable(c1_2 target) {
        kind = 11;
        this.target = target;
    }


    public ActionRunnable(k0_2 target) {
        kind = 5;
        this.target = target;
    }

    public ActionRunnable(he target) {
        kind = 6;
        this.target = target;
    }

    public ActionRunnable(wu target) {
        kind = 23;
        this.target = target;
    }

    public ActionRunnable(sv target) {
        kind = 20;
        this.target = target;
    }

    public ActionRunnable(kw target) {
        kind = 21;
        this.target = target;
    }

    public ActionRunnable(sw target) {
        kind = 22;
        this.target = target;
    }

    public ActionRunnable(tz target) {
        kind = 24;
        this.target = target;
    }

    public ActionRunnable(g4_2 target) {
        kind = 25;
        this.target = target;
    }

    public ActionRunnable(k4_2 target) {
        kind = 26;
        this.target = target;
    }

    public ActionRunnable(l4_2 target) {
        kind = 27;
        this.target = target;
    }

    public ActionRunnable(com.google.android.gms.internal.ads.o4_2 target) {
        kind = 28;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every value 0 to 29 has a case and there is no default, so each kind any constructor can
        // set reaches its branch.
        switch (kind) {
            case 0: { //BillingAcknowledger
                ((BillingAcknowledger) target).onPurchaseAcknowledged(BillingResponses.TIMED_OUT);
                break;
            }
            case 1: { //i2.n_2
                // Wraps the code 4 in a g2.b_2 and hands it to b() on the target's h.
                i2.o_2 o = ((i2.n_2) target).h;
                g2.b_2 b2 = new g2.b_2(4);
                ((com.google.android.gms.common.api.internal.c_2.c_3) o).b(b2);
                break;
            }
            case 2: {
                String str = (String) target;
                v1.m_2 m = v1.m_2.B;
                m.g.e().c(str.substring(1));
                break;
            }
            case 3: {
                ((n5_2) target).destroy();
                break;
            }
            case 4: {
                Thread.currentThread();
                ((od) target).a();
                break;
            }
            case 5: {
                ((k0_2) target).w();
                break;
            }
            case 6: { //he
                // Builds the request from flag R1, previewKey and previewId, then parses the
                // answer as JSON into status and gct on previewHelper, and picks the message to
                // show from that status.
                he preview = (he) target;
                n0_2 previewHelper = v1.m_2.B.m;
                Context context = preview.a;
                String previewKey = preview.c;
                String previewId = preview.d;
                // A null previewHelper throws NullPointerException here, before any request is
                // made.
                Objects.requireNonNull(previewHelper);
                boolean succeeded = false;
                is0<String> urlFlag = ps0.R1;
                lp0 flags = lp0.j;
                String response = n0_2.e(context, previewHelper.d(context, flags.f.a(urlFlag), previewKey, previewId).toString(), previewId);
                // TextUtils.isEmpty is true for both null and "", so either result takes the
                // not-linked branch and then the system-error message, because succeeded stays
                // false.
                if (!TextUtils.isEmpty(response)) {
                    // Whitespace around the body is trimmed so JSONObject parsing is not thrown
                    // off by it.
                    String trimmed = response.trim();
                    try {
                        JSONObject json = new JSONObject(trimmed);
                        // optString returns "" for a missing key, so a valid object without
                        // "status" still counts as success but matches none of the status branches
                        // below and shows nothing.
                        String gct = json.optString("gct");
                        previewHelper.e = json.optString("status");
                        // Only gct is written under the lock on previewHelper.a; the status field
                        // e is written outside it.
                        synchronized (previewHelper.a) {
                            previewHelper.c = gct;
                        }
                        succeeded = true;
                    } catch (JSONException e) {
                        d1_2.e("Fail to get in app preview response json.", e);
                    }
                } else {
                    d1_2.g("Not linked for in app preview.");
                }
                // Failure is checked before status. Example: a response of
                // {"status":"1","gct":"x"} sets succeeded, stores "x", and reaches previewHelper.f
                // with the key and id; a status of "3" falls through every branch.
                if (!succeeded) {
                    previewHelper.a(context, "In-app preview failed to load because of a system error. Please try again later.", true, true);
                } else if ("2".equals(previewHelper.e)) {
                    d1_2.g("Creative is not pushed for this device.");
                    previewHelper.a(context, "There was no creative pushed from DFP to the device.", false, false);
                } else if ("1".equals(previewHelper.e)) {
                    d1_2.g("The app is not linked for creative preview.");
                    previewHelper.f(context, previewKey, previewId);
                } else if ("0".equals(previewHelper.e)) {
                    d1_2.g("Device is linked for in app preview.");
                    previewHelper.a(context, "The device is successfully linked for creative preview.", false, true);
                }
                break;
            }
            case 7: {
                u0_2 player = (u0_2) target;
                int unusedValue = u0_2.s;
                // Passes the name "surfaceDestroyed" with an empty argument array to c().
                player.c("surfaceDestroyed", new String[0]);
                break;
            }
            case 8: {
                u0_2 player = (u0_2) target;
                // The view is removed only when h is set and q still has a parent, so a repeat run
                // does not try to detach q again.
                if (player.h && player.q.getParent() != null) {
                    player.c.removeView(player.q);
                }
                if (player.p != null) {
                    // The grab is timed by reading j.b() before and after it, and the difference
                    // is logged in ms.
                    long start = v1.m_2.B.j.b();
                    // r is set only when getBitmap returns a bitmap; a null result leaves r
                    // unchanged.
                    if (player.g.getBitmap(player.p) != null) {
                        player.r = true;
                    }
                    long elapsed = v1.m_2.B.j.b() - start;
                    if (d1_2.m()) {
                        d1_2.h(new StringBuilder(46).append("Spinner frame grab took ").append(elapsed).append("ms").toString());
                    }
                    // Stop grabbing spinner frames once a grab takes longer than the threshold
                    if (elapsed > player.f) {
                        // Example: with f = 16 and a grab taking 40, k is cleared and p is nulled,
                        // so the p != null check skips grabs on later runs; if d is present it
                        // gets "spinner_jank" with "40".
                        d1_2.k("Spinner frame grab crossed jank threshold! Suspending spinner.");
                        player.k = false;
                        player.p = null;
                        com.google.android.gms.internal.ads.d_2 reporter = player.d;
                        if (reporter != null) {
                            reporter.b("spinner_jank", Long.toString(elapsed));
                        }
                    }
                }
                break;
            }
            case 9: {
                y0_2 owner = (y0_2) target;
                // Calls N() on a first, then removes the overlay's view g from m and calls
                // Q5(true), only when u0() returns an overlay.
                owner.a.N();
                w1.b_2 overlay = owner.a.u0();
                if (overlay != null) {
                    overlay.m.removeView(overlay.g);
                    overlay.Q5(true);
                    break;
                }
                break;
            }
            case 10: { //p2.a_2
                p2.a_2 wrapper = (p2.a_2) target;
                int unusedValue = ui.e_4;
                com.google.android.gms.internal.ads.u_2 service = v1.m_2.B.v;
                Objects.requireNonNull(service);
                synchronized (com.google.android.gms.internal.ads.u_2.b) {
                    // Both conditions are read while holding the class lock u_2.b, so the run
                    // stops without calling G0 unless flag g2 is true and the static flag c is
                    // set.
                    if (!lp0.j.f.a(ps0.g2).booleanValue() || !com.google.android.gms.internal.ads.u_2.c) {
                        return;
                    }
                }
                // G0 runs outside the lock; a NullPointerException or RemoteException from it goes
                // to d1_2.f instead of leaving run().
                try {
                    service.a.G0(wrapper);
                    return;
                } catch (NullPointerException | RemoteException e) {
                    d1_2.f("#007 Could not call remote method.", e);
                    return;
                }
            }
            case 11: {
                c1_2 owner = (c1_2) target;
                // Same steps as kind 9, applied to the target's d instead of a.
                owner.d.N();
                w1.b_2 overlay = owner.d.u0();
                if (overlay != null) {
                    overlay.m.removeView(overlay.g);
                    overlay.Q5(true);
                }
                break;
            }
            case 12: {
                ((h1_2) target).E0();
                break;
            }
            case 13: {
                a3_2 holder = (a3_2) target;
                ((rl) holder.c).d.b();
                break;
            }
            case 14: {
                nm loader = (nm) target;
                c2_2 listener = loader.k.d;
                // With no listener set, nothing happens.
                if (listener != null) {
                    try {
                        // Passes the current value of m and g, wrapped in p2.b_2, to C4; a
                        // RemoteException is caught, so it never propagates out of run().
                        listener.C4(loader.m.get(), new p2.b_2<>(loader.g));
                        break;
                    } catch (RemoteException e) {
                        d1_2.d("RemoteException when notifyAdLoad is called", e);
                        break;
                    }
                }
                break;
            }
            case 15: {
                ((p6_2) target).B(new wv(3));
                break;
            }
            case 16: {
                ((on) target).d = false;
                break;
            }
            case 17: {
                ((x0_2) target).destroy();
                break;
            }
            case 18: {
                bs ad = (bs) target;
                // i is destroyed before the lock on state is taken.
                ad.i.destroy();
                fs state = ad.h;
                // All resets happen in one block synchronized on state, so code synchronized on
                // that object sees either none or all of them. i and j are destroyed only when
                // present, and every reference is then nulled whether or not it was set.
                synchronized (state) {
                    x0_2 first = state.i;
                    if (first != null) {
                        first.destroy();
                        state.i = null;
                    }
                    x0_2 second = state.j;
                    if (second != null) {
                        second.destroy();
                        state.j = null;
                    }
                    state.k = null;
                    state.r.clear();
                    state.s.clear();
                    state.b = null;
                    state.c = null;
                    state.d = null;
                    state.e = null;
                    state.h = null;
                    state.l = null;
                    state.m = null;
                    state.o = null;
                    state.p = null;
                    state.q = null;
                }
                break;
            }
            case 19: {
                rt ad = (rt) target;
                Objects.requireNonNull(ad);
                try {
                    // A RemoteException from destroy() is caught, so run() still finishes
                    // normally.
                    ad.destroy();
                    break;
                } catch (RemoteException e) {
                    d1_2.f("#007 Could not call remote method.", e);
                    break;
                }
            }
            case 20: {
                sv initializer = (sv) target;
                synchronized (initializer) {
                    // Acts only while b is false. It records a MobileAds entry marked false with
                    // the time since c and "Timeout.", then calls d.b with a new Exception.
                    // Example: c = 1000 and j.b() = 4000 store 3000.
                    if (!initializer.b) {
                        v1.m_2 instance = v1.m_2.B;
                        // The long difference is narrowed to int, so a gap above Integer.MAX_VALUE
                        // would wrap to a wrong value.
                        int elapsed = (int) (instance.j.b() - initializer.c);
                        initializer.m.put("com.google.android.gms.ads.MobileAds", new o4_2("com.google.android.gms.ads.MobileAds", false, elapsed, "Timeout."));
                        initializer.d.b(new Exception());
                    }
                }
                break;
            }
            case 21: {
                ((kw) target).a();
                break;
            }
            case 22: {
                // Passes the result of e.a() on the target, with the tag "persistFlags", to j_2.a.
                j_2.a(((sw) target).e.a(), "persistFlags");
                break;
            }
            case 23: { //wu
                wu unusedTarget = (wu) target;
                break;
            }
            case 24: {
                ((tz) target).b();
                break;
            }

            case 25: { //g4_2
                ((lo)((g4_2) target).d.e).x(1);
                break;
            }
            case 26: { //k4_2
                ((k4_2) target).d.x(1);
                break;
            }
            case 27: { //l4_2
                ((l4_2) target).M5();
                break;
            }
            case 28: { //o4_2
                ((com.google.android.gms.internal.ads.o4_2) target).d.x(1);
                break;
            }
            case 29: { //l50
                try {
                    // Reads entry 1 from b; when it is absent, both key and value stay null and
                    // still go to the fetcher.
                    s2.a_2 entry = ((l50) target).b.c(1);
                    String entryKey = (entry != null) ? ((nd) entry.b).B() : null;
                    String entryValue = (entry != null) ? ((nd) entry.b).C() : null;
                    l50 loader = (l50) target;
                    Context context = loader.a;
                    r2.a_2 reporter = loader.d;
                    r2.f_2 fetcher = new r2.f_2(context, entryKey, entryValue, reporter);
                    s2.o_2 response = null;
                    try {
                        // Waits up to 50000 ms for a response. A timeout returns null, and an
                        // interrupt reports code 2009 with g and the exception.
                        response = fetcher.d.poll(50000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        fetcher.a(2009, fetcher.g, e);
                    }
                    // Code 3004 is reported once the wait ends, whether or not a response arrived.
                    fetcher.a(3004, fetcher.g, null);
                    // A null response is replaced by a new s2.o_2 so that reading c below does not
                    // throw.
                    if (response == null) {
                        response = new s2.o_2();
                    }
                    byte[] bytes = response.c;
                    // Null or zero-length bytes end the task without touching f.
                    if (bytes != null && bytes.length != 0) {
                        md parsed = md.w(la0.F(bytes, 0, bytes.length), nb.b());
                        // The data counts as incomplete when x().B() or x().C() is empty or
                        // z().d() has no bytes.
                        boolean incomplete = parsed.x().B().isEmpty() || parsed.x().C().isEmpty() || parsed.z().d().length == 0;
                        l50 checkedLoader = (l50) target;
                        // f becomes true only when the data is complete, b.b accepts it, and c.f
                        // on b's entry 1 returns null; every other outcome returns with f
                        // unchanged.
                        if (!incomplete && checkedLoader.b.b(parsed) && checkedLoader.c.f(checkedLoader.b.c(1)) == null) {
                            checkedLoader.f = true;
                            return;
                        }
                        return;
                    }
                    return;
                } catch (sb0 e) {
                    l50 failedLoader = (l50) target;
                    failedLoader.d.a(4002, 0L, e);
                    return;
                }
            }
        }
    }
}
