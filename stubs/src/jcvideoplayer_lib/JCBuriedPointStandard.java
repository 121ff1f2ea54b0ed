// Stand-in for JCVideoPlayer's JCBuriedPointStandard (jcvideoplayer_lib): JCBuriedPoint plus the
// standard player's thumb and blank-area clicks.
package jcvideoplayer_lib;

public interface JCBuriedPointStandard extends JCBuriedPoint {

    void onClickStartThumb(String url, Object... objects);

    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);
}
