/*
 * Holds one shared TimeInterpolator per curve in static fields, so animations can reuse the same
 * instance instead of creating their own.
 */
package animation2;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/** Interpolators shared by the app's animations. */
public class Interpolators {

  public static final TimeInterpolator linearInterpolator = new LinearInterpolator();

  public static final TimeInterpolator fastOutSlowInInterpolator =
      new FastOutSlowInInterpolator();

  /**
   * Backed by the fast-out-linear-in curve, which starts slowly and reaches full speed at the end.
   */
  public static final TimeInterpolator accelerateInterpolator =
      new FastOutLinearInInterpolator();

  /**
   * Backed by the linear-out-slow-in curve, which starts at full speed and eases into the end.
   */
  public static final TimeInterpolator decelerateInterpolator =
      new LinearOutSlowInInterpolator();

  public static final TimeInterpolator decelerateDefaultInterpolator =
          new DecelerateInterpolator();
}
