/*
 * Abstract TypeEvaluator for Number values that turns the start and end into a start and a
 * difference. It passes the fraction multiplied by scale to a subclass's interpolate and reports
 * each result to the registered UpdateListeners before returning it.
 */
package easing2;

import android.animation.TypeEvaluator;

import java.util.ArrayList;

public abstract class EasingEvaluator implements TypeEvaluator<Number> {

  public interface UpdateListener {
    void onUpdate(float fraction, float target, float start, float diff, float duration);
  }

  protected float scale = 1;

  private ArrayList<UpdateListener> listeners = new ArrayList<>();

  public void addListener(UpdateListener... listeners) {
    for (UpdateListener listener : listeners) {
      this.listeners.add(listener);
    }
  }

  public abstract Float interpolate(float fraction, float start, float diff, float scale);

  @Override
  public final Float evaluate(float fraction, Number startValue, Number endValue) {
    float fractionScaled = scale * fraction;
    float startFloat = startValue.floatValue();
    // For example, start 10, end 30, fraction 0.5 and scale 1 make interpolate receive 0.5, 10, 20
    // and 1; listeners get scale in the duration slot.
    float diff = endValue.floatValue() - startValue.floatValue();
    float target = interpolate(fractionScaled, startFloat, diff, scale);
    for (UpdateListener listener : listeners) {
      listener.onUpdate(fractionScaled, target, startFloat, diff, scale);
    }
    return target;
  }

}
