package animation2;

import android.animation.TypeEvaluator;

/**
 * Color evaluator that interpolates each channel of the encoded ARGB color in linear RGB space.
 *
 * <p>Interpolating in sRGB can cause colors to "jump" between keyframes because lines between
 * colors on gamma curves are not perfectly linear as the brightness of the pixel transforms.
 */
public class GammaColorEvaluator implements TypeEvaluator {
  public static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();
  private static final double GAMMA = 2.2;
  /**
   * This is 1 / GAMMA. It returns interpolated linear channels to the encoded gamma space.
   */
  private static final double GAMMA_INVERSE = 0.45454545454545453;

  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue) {
    // Both values must be Integer ARGB colors. Another type throws ClassCastException, and null
    // throws NullPointerException on unboxing.
    int startColor = (Integer) startValue;
    // Alpha stays linear. Only R, G and B are decoded: 128 gives 128/255 ≈ 0.502, and 0.502^2.2 ≈
    // 0.22.
    float startA = (startColor >> 24 & 255) / 255f;
    float startR = (float) Math.pow((startColor >> 16 & 255) / 255f, GAMMA);
    float startG = (float) Math.pow((startColor >> 8 & 255) / 255f, GAMMA);
    float startB = (float) Math.pow((startColor & 255) / 255f, GAMMA);

    int endColor = (Integer) endValue;
    float endA = (endColor >> 24 & 255) / 255f;
    float endR = (float) Math.pow((endColor >> 16 & 255) / 255f, GAMMA);
    float endG = (float) Math.pow((endColor >> 8 & 255) / 255f, GAMMA);
    float endB = (float) Math.pow((endColor & 255) / 255f, GAMMA);

    // interpolate the color channels
    float a = math.Interpolation.lowPass(endA, startA, fraction, startA);
    float r = math.Interpolation.lowPass(endR, startR, fraction, startR);
    float g = math.Interpolation.lowPass(endG, startG, fraction, startG);
    float b = math.Interpolation.lowPass(endB, startB, fraction, startB);

    // convert back to rrggbb
    r = (float) Math.pow(r, GAMMA_INVERSE);
    g = (float) Math.pow(g, GAMMA_INVERSE);
    b = (float) Math.pow(b, GAMMA_INVERSE);

    // round and set bits
    int color = 0;
    // Alpha 128 or more sets the sign bit. This is harmless because the int is only an ARGB bit
    // pattern.
    color |= Math.round(a * 255) << 24;
    color |= Math.round(r * 255) << 16;
    color |= Math.round(g * 255) << 8;
    color |= Math.round(b * 255);

    return color;
  }
}
