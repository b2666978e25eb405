/*
 * Computes an exponential ease-in value that starts slowly and speeds up toward the end of the
 * duration.
 */
package animation.easing;

import easing.Easing;

public class ExpoEaseIn extends Easing {

    public ExpoEaseIn() {
    }


    /**
     * At t = d the exponent is 0, giving c + b, and at t = d/2 it gives c/32 + b. At t = 0 the
     * formula alone would give c/1024 + b, so that case returns b exactly.
     */
    @Override
    public Float ease(float currentTime, float startValue, float changeInValue, float duration) {
        return (currentTime == 0) ? startValue : changeInValue * (float) Math.pow(2, 10 * (currentTime / duration - 1)) + startValue;
    }
}
