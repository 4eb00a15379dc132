package com.dorlebex.sdk.api.dialogs;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlebex.sdk.api.general.BaseDialog;
import com.dorlebex.sdk.api.general.animations.ViewAnimations;
import com.dorlebex.sdk.api.general.custom_views.CustomCardView.DorlebexCardView;
import com.dorlebex.sdk.api.general.utils.LogUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.general.utils.ViewUtils;
import com.dorlebex.sdk.api.players.web_player.DorlebexWebView;
import com.dorlebex.sdk.api.ui_views.AboutDorlebexWebViewContainer;
import com.dorlebex.sdk.api.ui_views.drawables.CloseIconDrawable;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.KIDOZSDKNetworkBridge;
import com.safedk.android.utils.Logger;

/**
 * A dialog that shows the policy web page inside a card with a close button
 */
public class AboutDialog extends BaseDialog {

    /**
     * Log tag used when no app can open a clicked link.
     */
    private final String TAG = AboutDialog.class.getSimpleName();

    private RelativeLayout rootLayout;
    private DorlebexCardView cardView;
    private AboutDorlebexWebViewContainer webViewContainer;
    /**
     * Screen point the card grows from on show and shrinks back into on dismiss; null makes both
     * happen without animation.
     */
    private int[] startLocation;

    /**
     * point is kept as given and read later by show and dismiss. The window gets no title and a
     * 70% dim behind it, and the dialog closes on back press or on a touch outside the card.
     */
    public AboutDialog(Context context, int[] point) {
        super(context, android.R.style.Theme_Translucent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (lp != null) {
                lp.dimAmount = 0.7f;    // Dim screen behind dialog
                getWindow().setAttributes(lp);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        this.startLocation = point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        // setupViews must run first, because rootLayout stays null until createRootLayout assigns
        // it.
        setContentView(rootLayout);
    }

    /**
     * The order matters. setupCard creates cardView and webViewContainer, which setupWebView and
     * setupCloseButton add children to. updateCardSize casts the card's layout params, which exist
     * only after setupCard has added the card to rootLayout.
     */
    private void setupViews() {
        createRootLayout();
        setupCard();
        setupWebView();
        setupCloseButton();
        updateCardSize();
    }

    private void setupCloseButton() {

        Point point = ScreenUtils.getScreenResolution(getContext());
        // The icon edge is 5.8% of the shorter screen side, truncated, so a 1080 x 1920 screen
        // gives (int) 62.64 = 62 px.
        final int size = (int) (Math.min(point.x, point.y) * 0.058);

        final ImageView closeButton = new ImageView(getContext());
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setImageDrawable(new CloseIconDrawable(getContext(), Color.parseColor("#04a0e1")));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is dismissed only after the 100 ms click animation finishes, so the
                // press feedback is seen first.
                ViewAnimations.animateClick(v, 100, new ViewAnimations.Callback() {
                    @Override
                    public void onFinished() {
                        dismiss();
                    }

                    @Override
                    public void onStarted() {
                    }
                });
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, ViewUtils.dpToPx(getContext(), 5), ViewUtils.dpToPx(getContext(), 5) , 0);
        // The icon is added after setupWebView has put the web view in the same container, so it
        // is drawn above the page in the top-right corner with 5 dp margins.
        webViewContainer.addView(closeButton, params);

        // Larger transparent touch area in the card's corner that forwards clicks to the close button
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.performClick();
            }
        });
        rl.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewUtils.dpToPx(getContext(), 55),
                ViewUtils.dpToPx(getContext(), 55));
        cardParams.gravity = Gravity.RIGHT;
        // This square is added to the card after webViewContainer, so the 55 dp area sits on top
        // of it at the top-right and catches taps that miss the small icon.
        cardView.addView(rl, cardParams);
    }

    private void createRootLayout() {
        rootLayout = new RelativeLayout(getContext());
    }

    private void setupCard() {
        cardView = new DorlebexCardView(getContext());
        cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
        cardView.setRadius(ViewUtils.dpToPx(getContext(), 4));

        // The same 10 dp serves as the card's padding and as its margins in rootLayout; the tablet
        // branch of updateCardSize subtracts the top and bottom margins.
        int margin = ViewUtils.dpToPx(getContext(), 10);
        cardView.setPadding(margin, margin, margin, margin);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The card is centred in rootLayout with RelativeLayout.LayoutParams, which updateCardSize
        // relies on when it casts them.
        rootLayout.addView(cardView, params);

        webViewContainer = new AboutDorlebexWebViewContainer(getContext());
        cardView.addView(webViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the card's width and height from the current orientation and device type. It runs once
     * at build time and again from onSizeChanged.
     */
    private void updateCardSize() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();

        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the card takes 80% of the shorter side and 50% of the longer one, so
            // 1080 x 1920 gives 864 x 960.
            params.width = (int) (0.8f * Math.min(ScreenUtils.getScreenDimension(getContext(), true), ScreenUtils.getScreenDimension(getContext(), false)));
            params.height = (int) (0.5f * Math.max(ScreenUtils.getScreenDimension(getContext(), true), ScreenUtils.getScreenDimension(getContext(), false)));
        } else if (!ScreenUtils.isTablet(getContext())) {
            // A landscape phone gets 80% of the longer side as width (1536 for 1920), and the
            // content sets the height.
            params.width = (int) (0.8f * Math.max(ScreenUtils.getScreenDimension(getContext(), true), ScreenUtils.getScreenDimension(getContext(), false)));
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // On a landscape tablet the card is a square at 70% of the longer side, e.g. 1920
            // gives 1344 x 1344, but no larger than the shorter side less the card's margins, so
            // that 1920 x 1200 gives 1200 less the margins.
            params.width = Math.min((int) (0.7f * Math.max(ScreenUtils.getScreenDimension(getContext(), true), ScreenUtils.getScreenDimension(getContext(), false))),
                    Math.min(ScreenUtils.getScreenDimension(getContext(), true), ScreenUtils.getScreenDimension(getContext(), false)) - params.topMargin - params.bottomMargin);
            params.height = params.width;
        }
    }

    private void setupWebView() {
        DorlebexWebView webView = new DorlebexWebView(getContext());
        final WebSettings webSettings = webView.getSettings();
        // A wide viewport with overview mode lays the page out at its own width and zooms it out
        // to fit the card; user zoom is off.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {

            // Blocks plain http requests with an empty response
            public WebResourceResponse interceptInsecureRequest(WebView view, String url) {
                // Called only from the String overload of shouldInterceptRequest below, whose
                // result it supplies.
                if (url.startsWith("http://")) {
                    return new WebResourceResponse(null, null, null);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                if (url.startsWith("http://")) {
                    return true;
                } else if (url.startsWith("mailto:")) {
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    // NEW_TASK lets the launch work from a context that may not be an Activity;
                    // the ACTION_VIEW branch below sets it for the same reason.
                    email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(getContext(), email);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(getContext(), intent);
                }

                return true;
            }

            // A null intent is ignored. Otherwise the intent is reported to BrandSafetyUtils
            // before it is launched, and a link that no app can open is dropped.
            public void startActivity(Context context, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                BrandSafetyUtils.detectAdClick(intent, "com.dorlebex");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    LogUtils.printDebugLog(TAG, "No app can open the link: " + ex.getMessage());
                }
            }

            @Override
            public void onLoadResource (WebView view, String url) {
                super.onLoadResource(view, url);

                // Report the loaded resource to SafeDK's creative tracking
                CreativeInfoManager.onResourceLoaded("com.dorlebex", view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Report the finished page to SafeDK's creative tracking
                CreativeInfoManager.onWebViewPageFinished("com.dorlebex", view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Pass the response through SafeDK's creative tracking
                return CreativeInfoManager.onWebViewResponseWithHeaders("com.dorlebex",
                        view, request, super.shouldInterceptRequest(view, request));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.d("KIDOZSDK|SafeDK: Execution> Lcom/dorlebex/sdk/api/a/a$3;->shouldInterceptRequest(Landroid/webkit/WebView;Ljava/lang/String;)Landroid/webkit/WebResourceResponse;");
                return CreativeInfoManager.onWebViewResponse("com.dorlebex", url,
                        interceptInsecureRequest(view, url));
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the web view still scrolls and
                // handles taps itself.
                return false;
            }
        });

        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(true);

        KIDOZSDKNetworkBridge.webviewLoadUrl(webView, "https://policy.example/v3policy/");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The web view fills the container's width, and the page content sets its height; the
        // close icon added afterwards sits above it.
        webViewContainer.addView(webView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        // BaseDialog.openDialog puts the window on screen; the card is then hidden until it has
        // been shown and can be animated.
        super.openDialog();

        cardView.setVisibility(View.INVISIBLE);
        // With a start point the card stays invisible until the grow animation starts; without one
        // it simply becomes visible once shown.
        ViewUtils.runWhenShown(cardView, new ViewUtils.ViewShownCallback() {
            @Override
            public void onViewShown() {
                if (startLocation != null) {
                    ViewAnimations.animateShow(cardView, startLocation, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            cardView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                } else {
                    cardView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // With a start point the real dismiss waits for the hide animation to end.
        // AboutDialog.super reaches the base dismiss from inside the anonymous listener, and
        // calling dismiss() there would re-enter this override.
        if (startLocation != null) {
            ViewAnimations.animateHide(cardView, startLocation, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    AboutDialog.super.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            super.dismiss();
        }
    }

    @Override
    protected void onSizeChanged(boolean orientationChanged) {
        super.onSizeChanged(orientationChanged);
        updateCardSize();
    }
}
