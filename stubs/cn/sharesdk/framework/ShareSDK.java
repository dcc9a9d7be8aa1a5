// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: initialisation has nothing to do, since
// OnekeyShare hands the share to the system share sheet.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
