/*
 * Sets on a ValueAnimator the BaseEasingMethod that a Skill builds for a given value, optionally
 * adds easing listeners to it, and returns the same animator.
 */
package easing2;

import android.animation.ValueAnimator;

import com.daimajia.easing.BaseEasingMethod;
import com.daimajia.easing.Skill;

public class EasingAnimators {

  public static ValueAnimator applyEasing(Skill skill, float value, ValueAnimator animator) {
    // This null becomes a null varargs array, which the listeners check then skips.
    return applyEasingWithListeners(skill, value, animator, null);
  }

  public static ValueAnimator applyEasingWithListeners(Skill skill, float value, ValueAnimator animator, BaseEasingMethod.EasingListener... listeners) {
    BaseEasingMethod evaluator = skill.getMethod(value);
    if (listeners != null) {
      evaluator.addEasingListeners(listeners);
    }
    animator.setEvaluator(evaluator);
    return animator;
  }

}
