/*
 * Computes an exponential ease-in-out value: the first half speeds up, the second half slows down,
 * and the midpoint reaches half the change.
 */
package animation.easing;

import easing.Easing;

public class ExpoEaseInOut extends Easing {

    public ExpoEaseInOut() {
    }


    @Override
    public Float ease(float currentTime, float startValue, float changeInValue, float duration) {
        // The endpoints are returned exactly because both formulas stop about c/2048 short of b
        // and b + c.
        if (currentTime == 0)
            return startValue;

        if (currentTime == duration)
            return startValue + changeInValue;

        // Time is rescaled to half-durations, so 0..2 covers the whole run. With d = 2 and t = 1
        // the value is 1, so it falls to the second branch, --t gives 0, and the result is c/2·(2
        // − 1) + b = b + c/2.
        if ((currentTime /= duration / 2) < 1)
            return changeInValue / 2 * (float) Math.pow(2, 10 * (currentTime - 1)) + startValue;

        return changeInValue / 2 * (-(float) Math.pow(2, -10 * --currentTime) + 2) + startValue;
    }
}
