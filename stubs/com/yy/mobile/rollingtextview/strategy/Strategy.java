// Stands in for RollingText's strategy.Strategy (not served): the strategy factory the app calls.
package com.yy.mobile.rollingtextview.strategy;

public final class Strategy {
    private Strategy() {
    }

    public static CharOrderStrategy SameDirectionAnimation(Direction direction) {
        return new CharOrderStrategy(direction);
    }
}
