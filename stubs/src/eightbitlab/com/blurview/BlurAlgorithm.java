// Stand-in for BlurView's BlurAlgorithm interface (eightbitlab.com.blurview): blurs a bitmap in place
// or into a new bitmap.
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public interface BlurAlgorithm {

    /** Returns the blurred bitmap (the given one when blurred in place). */
    Bitmap blur(Bitmap bitmap, float blurRadius);
}
