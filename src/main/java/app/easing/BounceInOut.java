/*
 * Splits the duration at d/2. The first half plays BounceIn at double speed over half of c. The
 * second half plays BounceOut over the other half, starting from c/2. Both are shifted by b.
 */
package app.easing;

import easing2.EasingEvaluator;

public class BounceInOut extends EasingEvaluator {

    private BounceIn bounceIn = new BounceIn();
    private BounceOut bounceOut = new BounceOut();

    @Override
    public Float interpolate(float t, float b, float c, float d) {
        if (t < d / 2f) {
            return bounceIn.interpolate(t * 2f, 0f, c, d) * 0.5f + b;
        } else {
            return bounceOut.interpolate(t * 2f - d, 0f, c, d) * 0.5f + c * 0.5f + b;
        }
    }
}
