package animation.easing;

import easing.Easing;

public class ExpoEaseOut extends Easing {

    public ExpoEaseOut() {
    }

    /**
     * Easing equation function for an exponential (2^t) easing out:
     * decelerating to zero velocity.
     *
     * @param currentTime   Current time (in frames or seconds).
     * @param startValue    Starting value.
     * @param changeInValue Change in value.
     * @param duration      Duration (in frames or seconds).
     * @return Calculated value.
     */
    @Override
    public Float ease(float currentTime, float startValue, float changeInValue, float duration) {
        // The formula gives 1 - 2^-10 at the end, not 1. The guard returns the exact end value
        // there. At time 0 the formula already gives startValue.
        return (currentTime == duration) ? startValue + changeInValue : changeInValue * (-(float) Math.pow(2, -10 * currentTime / duration) + 1) + startValue;
    }
}
