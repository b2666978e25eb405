// Stand-in for the drama-content SDK's IDPQuizHandler (com.bytedance.sdk.dp): records a quiz answer.
package com.bytedance.sdk.dp;

public interface IDPQuizHandler {
    void reportResult(int selectedIndex);
}
