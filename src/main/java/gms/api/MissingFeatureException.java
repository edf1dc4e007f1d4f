package gms.api;

import gmscommon.FeatureInfo;

import textutil.Concat;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final FeatureInfo feature;

    public MissingFeatureException(FeatureInfo feature) {
        this.feature = feature;
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        String valueOf = String.valueOf(this.feature);
        // The 8 covers the "Missing " prefix, and a null feature prints as "null".
        return Concat.withCapacity(valueOf.length() + 8, "Missing ", valueOf);
    }
}
