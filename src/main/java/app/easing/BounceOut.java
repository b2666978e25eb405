/*
 * Piecewise-parabolic bounce-out easing. t/d is split at 1/2.75, 2/2.75 and 2.5/2.75, and each
 * segment is 7.5625·x² lifted by 0, 0.75, 0.9375 or 0.984375. At t = d the offset is 0.125/2.75,
 * which gives 0.015625 + 0.984375 = 1, so the result is c + b.
 */
package app.easing;

import easing2.EasingEvaluator;

public class BounceOut extends EasingEvaluator {

    @Override
    public Float interpolate(float t, float b, float c, float d) {
        float normalized = t / d;
        if (normalized < (1 / 2.75f)) {
            return c * (7.5625f * normalized * normalized) + b;
        } else if (normalized < (2 / 2.75f)) {
            float offset = normalized - (1.5f / 2.75f);
            return c * (7.5625f * offset * offset + .75f) + b;
        } else if (normalized < (2.5 / 2.75)) {
            float offset = normalized - (2.25f / 2.75f);
            return c * (7.5625f * offset * offset + .9375f) + b;
        } else {
            float offset = normalized - (2.625f / 2.75f);
            return c * (7.5625f * offset * offset + .984375f) + b;
        }
    }
}
