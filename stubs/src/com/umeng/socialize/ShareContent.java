// Stand-in for Umeng share's ShareContent (com.umeng.socialize): the text, title, link and image of a
// share.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {

    public String mText;
    public String mTitle;
    public String mTargetUrl;
    public UMImage mMedia;
}
