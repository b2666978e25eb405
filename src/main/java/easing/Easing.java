package easing;

import easing2.EasingEvaluator;

/**
 * Easing equations written as ease(time, start, change, duration): an EasingEvaluator like the
 * Quint and Bounce ones, under the other name the Expo equations use.
 */
public abstract class Easing extends EasingEvaluator {

    public abstract Float ease(float currentTime, float startValue, float changeInValue, float duration);

    @Override
    public Float interpolate(float fraction, float start, float diff, float scale) {
        // fraction goes in as currentTime and scale as duration, in ease's argument order.
        return ease(fraction, start, diff, scale);
    }
}
