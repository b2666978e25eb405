// Stands in for RollingText's strategy.Direction (not served): the way the characters roll.
package com.yy.mobile.rollingtextview.strategy;

public enum Direction {
    SCROLL_UP, SCROLL_DOWN
}
