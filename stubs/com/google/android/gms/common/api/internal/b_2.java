package com.google.android.gms.common.api.internal;

/**
 * Stand-in for Play services base's API call implementation (play-services-base is not served
 * here).
 */
public abstract class b_2<R, A> {
}
