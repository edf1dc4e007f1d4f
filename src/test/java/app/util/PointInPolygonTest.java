/*
 * Checks two app resource flags, hasLicense off and hasIAP on, and ray casting in PointInPolygon
 * on a concave U shape stored after an offset in a flat coordinate array.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackthisout_tracky.com.R;

@RunWith(RobolectricTestRunner.class)
public class PointInPolygonTest {
    @Test
    public void licenceFlagsComeFromTheAppResources() {
        assertFalse(RuntimeEnvironment.getApplication().getResources().getBoolean(R.bool.hasLicense));
        assertTrue(RuntimeEnvironment.getApplication().getResources().getBoolean(R.bool.hasIAP));
    }

    @Test
    public void rayCastingHonoursOffsetAndConcaveEdges() {
        // A U shape: the notch between the arms is outside.
        float[] u = {99, 99, 0, 0, 3, 0, 3, 3, 2, 3, 2, 1, 1, 1, 1, 3, 0, 3};
        // The leading pair 99, 99 lies before offset 2 and is skipped; the 16 values after it give
        // vertices (0,0), (3,0), (3,3), (2,3), (2,1), (1,1), (1,3), (0,3). So (0.5, 2) lies in the
        // left arm, (1.5, 0.5) in the base, (1.5, 2) in the notch and (4, 1) right of the shape.
        assertTrue(PointInPolygon.isInsidePolygon(0.5f, 2f, u, 16, 2));
        assertTrue(PointInPolygon.isInsidePolygon(1.5f, 0.5f, u, 16, 2));
        assertFalse(PointInPolygon.isInsidePolygon(1.5f, 2f, u, 16, 2));
        assertFalse(PointInPolygon.isInsidePolygon(4f, 1f, u, 16, 2));
    }
}
