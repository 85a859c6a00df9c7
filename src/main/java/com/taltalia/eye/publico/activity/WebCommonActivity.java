package com.taltalia.eye.publico.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qing.mvpart.mvp.IPresenter;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.qvlib.util.LogUtil;

public class WebCommonActivity extends TitlebarBaseActivity {
    /**
     * This extra carries an int string resource id, not text. A missing extra reads as -1, which
     * gives an empty title.
     */
    public static final String INTENT_TITLE = "intent_title";//Activity的Title
    public static final String INTENT_TARGET_URL = "intent_target_url"; //跳转地址

    @BindView(R.id.public_webview) WebView webview;

    @Override
    public IPresenter createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.public_activity_web_common;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {
        // LOAD_DEFAULT lets the WebView follow normal HTTP cache rules.
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void processLogic() {
        String web_url = getIntent().getStringExtra(INTENT_TARGET_URL);
        int title = getIntent().getIntExtra(INTENT_TITLE, -1);
        // A null or empty URL logs an error and closes the screen before any title or WebView
        // setup is done.
        if (TextUtils.isEmpty(web_url)) {
            LogUtil.e("url is null");
            finish();
            return;
        }

        setTitlebar(title == -1 ? "" : getString(title));
        webview.loadUrl(web_url);// 加载url
        webview.getSettings().setJavaScriptEnabled(true);// 启用支持javascript
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Once the view is detached, returning true blocks every navigation.
                if (!isViewAttached()) return true;
                Uri uri = request.getUrl();
                if (uri.getScheme() != null && uri.getScheme().equals("js")) {
                    //收到js://webview?function=xxx后，取出function参数并执行对应处理
                    if (!TextUtils.isEmpty(uri.getAuthority()) && "webview".equals(uri.getAuthority())) {
                        String function = uri.getQueryParameter("function");
                        LogUtil.i("click: " + function);
                        doJsFunction(function);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isViewAttached()) return;
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isViewAttached()) return;
                hideLoading();
            }
        });
    }

    private void doJsFunction(String function) {
        // A link without a function parameter arrives as null and is ignored here. Names are
        // matched exactly by the switch.
        if (function == null) return;
        switch (function) {
            case "sendLog":
                break;
            default:
                break;
        }
    }
}
