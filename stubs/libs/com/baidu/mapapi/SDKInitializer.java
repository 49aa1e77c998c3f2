// Stand-in for the map SDK's SDKInitializer: nothing to set up for the plain map views here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
