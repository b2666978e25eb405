// Stands in for RollingText's strategy.CharOrderStrategy (not served): how characters change.
package com.yy.mobile.rollingtextview.strategy;

public class CharOrderStrategy {
    public final Direction direction;

    CharOrderStrategy(Direction direction) {
        this.direction = direction;
    }
}
