package animation2;

import android.util.Property;
import android.view.ViewGroup;

import trackthisout_tracky.com.R;

/**
 * Property that can get or set the alpha values of all of a {@link ViewGroup}'s children.
 *
 * <p>Setting this property does not set the alpha value of this {@link ViewGroup} as a whole.
 * Instead, simply the alpha values of its children are updated using the current value for this
 * property.
 *
 * <p>View children alpha is internally managed via tag {@link
 * R.id#mtrl_internal_children_alpha_tag}.
 */
public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

  public static final Property<ViewGroup, Float> CHILDREN_ALPHA =
      new ChildrenAlphaProperty("childrenAlpha");

  public ChildrenAlphaProperty(String name) {
    super(Float.class, name);
  }

  @Override
  public Float get(ViewGroup object) {
    Float alpha = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
    // A group never set through this property reports fully opaque (1).
    return alpha == null ? 1f : alpha;
  }

  @Override
  public void set(ViewGroup object, Float value) {
    // A null value throws NullPointerException on unboxing.
    float alpha = value;
    // The tag lets get() return the value. Children added after this call keep their own alpha.
    object.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
    for (int i = 0, count = object.getChildCount(); i < count; ++i) {
      object.getChildAt(i).setAlpha(alpha);
    }
  }
}
