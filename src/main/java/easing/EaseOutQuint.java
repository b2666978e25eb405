/*
 * Quintic ease-out: with t=input/duration−1, returns change·(t⁵+1)+begin; input 0 gives t=−1 and
 * hence begin.
 */
package easing;

import easing2.EasingEvaluator;

public class EaseOutQuint extends EasingEvaluator {

    @Override
    public Float interpolate(float input, float begin, float change, float duration) {
        return (change * ((input = input / duration - 1) * input * input * input * input + 1) + begin);
    }
}
