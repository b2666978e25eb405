package easing2;

import android.animation.ValueAnimator;

import com.daimajia.easing.Skill;

public class EasingAnimators {

  public static ValueAnimator applyEasing(Skill skill, float value, ValueAnimator animator) {
    // The null array skips listener registration in applyEasingWithListeners.
    return applyEasingWithListeners(skill, value, animator, null);
  }

  public static ValueAnimator applyEasingWithListeners(Skill skill, float value, ValueAnimator animator, EasingEvaluator.UpdateListener... listeners) {
    EasingEvaluator evaluator = skill.getMethod(value);
    if (listeners != null) {
      evaluator.addListener(listeners);
    }
    // This replaces any evaluator already set; the same animator is returned for chaining.
    animator.setEvaluator(evaluator);
    return animator;
  }

}
