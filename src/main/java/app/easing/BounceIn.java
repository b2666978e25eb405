/*
 * Bounce-in easing made by mirroring BounceOut in time: c minus BounceOut at d - t, shifted by b.
 */
package app.easing;

import easing2.EasingEvaluator;

public class BounceIn extends EasingEvaluator {

    private BounceOut bounceOut = new BounceOut();

    @Override
    public Float interpolate(float t, float b, float c, float d) {
        return c - bounceOut.interpolate(d - t, 0f, c, d) + b;
    }
}
