/*
 * Hosts an HTML video's fullscreen view for a WebView by moving the supplied frame into a
 * container, hiding the normal content view and telling a listener. The reverse happens on
 * onHideCustomView. onCompletion from a native VideoView also reaches onHideCustomView through
 * handleCompletion. inFullscreen, fullscreenContainer and callback are set together on show and
 * cleared together on hide, so a hide with no handled show before it does nothing.
 */
package com.dorlebex.sdk.api.fullscreen;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.KIDOZSDKNetworkBridge;
import com.safedk.android.utils.Logger;

public class FullscreenVideoClient extends WebChromeClient implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private View contentView;
    private ViewGroup container;
    private FrameLayout fullscreenContainer;
    private CustomViewCallback callback;
    private View loadingView;
    private WebView webView;
    /**
     * True only between a handled show and its matching hide. It makes repeated or unmatched
     * onHideCustomView calls no-ops.
     */
    private boolean inFullscreen;
    private FullscreenListener listener;

    public interface FullscreenListener {
        void onFullscreenChanged(boolean isFullscreen);
    }

    public FullscreenVideoClient(View contentView, ViewGroup container, View loadingView,
                                 WebView webView) {
        this.contentView = contentView;
        this.container = container;
        this.loadingView = loadingView;
        this.webView = webView;
        this.inFullscreen = false;
    }

    public void setListener(FullscreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only a FrameLayout is handled. Anything else returns before any state changes, so no
        // listener call is made and a later hide does nothing.
        if (!(view instanceof FrameLayout)) {
            return;
        }

        FrameLayout frameLayout = (FrameLayout) view;
        // Read before the frame is moved into the container. This child decides below how the end
        // of playback is detected.
        View focusedChild = frameLayout.getFocusedChild();

        this.inFullscreen = true;
        this.fullscreenContainer = frameLayout;
        this.callback = callback;
        contentView.setVisibility(View.INVISIBLE);

        container.addView(fullscreenContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        container.setVisibility(View.VISIBLE);

        if (focusedChild instanceof VideoView) {
            VideoView videoView = (VideoView) focusedChild;
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
        }else {
            // For a SurfaceView with JavaScript on, injects script that adds an 'ended' listener
            // to the page's first video element, which calls
            // _VideoEnabledWebView.notifyVideoEnd(). In JavaScript, re-declaring the last-video
            // var keeps its old value, so injecting again for the same element adds no second
            // listener.
            if(webView != null && webView.getSettings().getJavaScriptEnabled()) {
                if (focusedChild instanceof SurfaceView) {
                    String js = "javascript:var _ytrp_html5_video_last;";
                    js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                    {
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                        js += "function _ytrp_html5_video_ended() {";
                        {
                            js += "_VideoEnabledWebView.notifyVideoEnd();";
                        }
                        js += "}";
                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    }
                    js += "}";
                    KIDOZSDKNetworkBridge.webviewLoadUrl(webView, js);
                }
            }
        }

        if (listener != null) {
            listener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (inFullscreen) {
            container.setVisibility(View.INVISIBLE);

            container.removeView(fullscreenContainer);

            contentView.setVisibility(View.VISIBLE);

            // Calls onCustomViewHidden unless the callback's class name contains ".chromium.".
            // State is cleared in both cases.
            if (callback != null && !callback.getClass().getName().contains(".chromium.")) {
                callback.onCustomViewHidden();
            }

            inFullscreen = false;
            fullscreenContainer = null;
            callback = null;

            if (listener != null) {
                listener.onFullscreenChanged(false);
            }
        }
    }

    /**
     * Shows the given loading view whenever the WebView asks for one. onPrepared hides it again,
     * but only for a VideoView that got this client as its listener.
     */
    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void handleCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Logs and reports the finished player under the "com.dorlebex" tag, then leaves
        // fullscreen through handleCompletion.
        Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/b/a;->onCompletion(Landroid/media/MediaPlayer;)V");
        CreativeInfoManager.onVideoCompleted("com.dorlebex", mp);
        handleCompletion(mp);
    }

    /**
     * Returning false marks the error as not handled here, leaving the player's default error
     * handling in effect.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
