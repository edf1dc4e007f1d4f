/*
 * Unsupported-operation exception naming a Feature. Its message joins "Missing " with the
 * feature's string form, and String.valueOf renders a null feature as null.
 */
package gms.api;

import com.google.android.gms.common.Feature;

import app.tasks.StringConcat;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        String featureText = String.valueOf(this.feature);
        return StringConcat.concat(featureText.length() + 8, "Missing ", featureText, "");
    }
}
