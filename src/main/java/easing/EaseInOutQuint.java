/*
 * Quintic ease-in-out: t = input/(duration/2); below 1 it returns change/2·t⁵+begin, otherwise
 * change/2·((t−2)⁵+2)+begin, so input=duration ends at begin+change.
 */
package easing;

import easing2.EasingEvaluator;

public class EaseInOutQuint extends EasingEvaluator {

    @Override
    public Float interpolate(float input, float begin, float change, float duration) {
        if ((input /= duration / 2) < 1)
            return (change / 2 * input * input * input * input * input + begin);
        return (change / 2 * ((input -= 2) * input * input * input * input + 2) + begin);
    }
}
