// Stand-in for the drama-content SDK's drama record DPDrama (com.bytedance.sdk.dp): the fields the app
// reads and writes.
package com.bytedance.sdk.dp;

public class DPDrama {
    public long id;
    public int index;
    public String title;
    public int total;
}
