/*
 * Quintic ease-in: begin + change·(input/duration)⁵, so input 0 yields begin and input=duration
 * yields begin+change.
 */
package easing;

import easing2.EasingEvaluator;

public class EaseInQuint extends EasingEvaluator {

    @Override
    public Float interpolate(float input, float begin, float change, float duration) {
        return change * (input /= duration) * input * input * input * input + begin;
    }
}
