/*
 * Builds scale animators for a view entering or leaving a parent, multiplying the view's current
 * scale by fixed factors. With reverse set, which is the default, entering grows from 1.0 to 1.1
 * and leaving grows from smallScale to 1.0. Without it, entering shrinks from 1.0 to smallScale
 * and leaving shrinks from 1.1 to 1.0. Each animator puts the view's original scale back when it
 * ends.
 */
package scaletransition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ScaleTransition implements Transition {

  private boolean  reverse    = false;
  private float    normalScale = 1.0f;   // 正常
  private float    largeScale  = 1.1f;  // 突出
  private float    smallScale = 0.8f;
  private float    baseScale  = 1.0f;
  private boolean  enabled    = true;

  public ScaleTransition() {
    this(true);
  }


  public ScaleTransition(boolean reverse) {
    this.reverse = reverse;
  }

  @Nullable
  @Override
  public Animator createIn(@NonNull ViewGroup parent, @NonNull View view) {
    // Disabling returns no enter animator, while createOut ignores the flag and still animates.
    if (!enabled) {
      return null;
    }
    if (reverse) {
      return createScaleAnimator(view, normalScale, largeScale);
    } else {
      return createScaleAnimator(view, baseScale, smallScale);
    }

  }

  @Nullable
  @Override
  public Animator createOut(@NonNull ViewGroup parent, @NonNull View view) {
    if (reverse) {
      return createScaleAnimator(view, smallScale, baseScale);
    } else {
      return createScaleAnimator(view, largeScale, normalScale);
    }
  }


  private static Animator createScaleAnimator(final View view, float propertyValueStart, float propertyValueEnd) {
    final float scaleX = view.getScaleX();
    final float scaleY = view.getScaleY();
    // For example, a view at scale 2 animated with factors 1.0 and 1.1 runs from 2.0 to 2.2 on
    // both axes, then returns to 2 when the animation ends.
    PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX * propertyValueStart, scaleX * propertyValueEnd);
    PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleY * propertyValueStart, scaleY * propertyValueEnd);
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
      }
    });
    return animator;
  }


  public void setSmallScale(float smallScale) {
    this.smallScale = smallScale;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
