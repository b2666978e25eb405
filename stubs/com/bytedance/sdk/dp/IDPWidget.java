// Stand-in for the drama-content SDK's widget IDPWidget (com.bytedance.sdk.dp), only the members the app
// calls.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    void destroy();

    int getCurrentDramaIndex();

    void setCurrentDramaIndex(int index);
}
