// Stand-in for Umeng share's Config (com.umeng.socialize): the SDK-wide settings the code sets. With
// no share or sign-in service behind the stand-ins, they are kept but change nothing.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    /** Progress dialog the SDK would show while it works. */
    public static Dialog dialog;

    /** Sina Weibo's OAuth redirect address. */
    public static String REDIRECT_URL = "";
}
