/*
 * A vertical layout that stacks a thin progress bar above a WebView filling the remaining space,
 * and sets the WebView up for scripts, zoom and wide pages. Progress updates show or hide the bar,
 * and received titles go into an optional TextView passed to setWebTitle. tel: links are handed to
 * the dialer instead of being loaded. Callers load pages with loadUrl and call destroyWebView when
 * done; after that the null-checked methods do nothing.
 */
package com.ralvemex.library.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvemex.supertheater.R;

public class BrowserLayout extends LinearLayout {
    private Context context = null;
    private WebView webView = null;
    private TextView titleView = null;
    private View contentView = null;
    private ImageButton backButton = null;
    private ImageButton forwardButton = null;
    private ImageButton reloadButton = null;
    private ImageButton closeButton = null;

    /**
     * Height of the progress bar. applyDimension with COMPLEX_UNIT_PX returns the value unchanged,
     * so 5 means 5 pixels and is not scaled for screen density.
     */
    private int progressHeight = 5;
    private ProgressBar progressBar = null;
    private String pageUrl;
    public BrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's own params are dropped; the addView below
        // sets the width to MATCH_PARENT and the height in pixels.
        this.progressBar = (ProgressBar)mInflater.inflate(R.layout.progress_horizontal, null);
        this.progressBar.setMax(100);
        this.progressBar.setProgress(0);
        this.addView(this.progressBar, LinearLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, this.progressHeight, this.getResources().getDisplayMetrics()));
        this.webView = new WebView(context);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        //页面支持缩放：
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setDisplayZoomControls(false);

        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A failure here is only printed, so setup continues with the default layer type.
        try {
            this.webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        int sdkVersion = Build.VERSION.SDK_INT;
        // Mixed-content mode exists only from API 21, which is why the version check is needed.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        //允许文件访问
        this.webView.getSettings().setAllowFileAccess(true);
        // A height of 0 with weight 1 makes the WebView take all the height left over after the
        // progress bar.
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        this.addView(this.webView, webViewParams);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 hides the bar; any lower value shows it again, so each new load
                // brings the bar back.
                if (newProgress == 100) {
                    BrowserLayout.this.progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title view is optional, and titles that arrive before setWebTitle is called
                // are dropped.
                if (titleView != null) {
                    titleView.setText(title);
                }
            }

        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer, and NEW_TASK is set because context may not be an
                // activity. The method returns true even if starting the dialer throws, so the
                // WebView never tries to load the tel: link itself.
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }catch (Exception e){}
                    return true;
                }

                // Every other URL gets the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
    public boolean canGoBack(){
        if(webView!=null)
            return webView.canGoBack();
        else
            return false;
    }
    /**
     * Removes the WebView from its parent before destroy(), then sets the field to null. After
     * that, canGoBack returns false, goBack does nothing and getWebView returns null. Calling this
     * a second time does nothing.
     */
    public void destroyWebView() {
        if(webView!=null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                 parent.removeView(webView);
            }
             webView.removeAllViews();
             webView.destroy();
             webView = null;
        }
    }

    public void goBack() {
        if(webView!=null){
            webView.goBack();
        }
    }

    public WebView getWebView() {

        if(webView==null)
            return null;
        else
            return webView;
    }

    /**
     * This call has no null check, so it must come before destroyWebView.
     */
    public void loadUrl(String mUrl) {
        webView.loadUrl(mUrl);
    }

    /**
     * Stores the TextView that onReceivedTitle writes page titles into; passing null stops title
     * updates.
     */
    public void setWebTitle(TextView titleView) {
        this.titleView = titleView;
    }
}
