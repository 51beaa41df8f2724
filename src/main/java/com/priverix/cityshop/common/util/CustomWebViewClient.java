/*
 * Keeps no state: each WebView event becomes calls on the abstract methods, which a subclass
 * implements for one screen. Links whose scheme is neither app: nor http return false, so the
 * WebView loads them itself.
 */
package com.priverix.cityshop.common.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The shop's pages talk to the app through links. A link "app:Name:argument" (argument
 * percent-encoded, may be empty) calls the callback of that name with the decoded argument;
 * any other http(s) link is handed to LoadUrl, so it opens with the app's headers.
 * Page start and finish drive the progress view; a finished page gets AddInteractive.
 */
public abstract class CustomWebViewClient extends WebViewClient {
    static final String SCHEME = "app:";

    public abstract void showProgress();

    public abstract void dismissProgress();

    public abstract void onStarted(WebView view, String url);

    /** The page is loaded: it may offer a button for the title bar. */
    public abstract void AddInteractive(WebView view);

    public abstract void LoadUrl(String url);

    public abstract void OpenNew(String url);

    public abstract void Call(String phone);

    public abstract void Pay(String type);

    public abstract void NewOrder(String orderString);

    /** "aid||count" */
    public abstract void AddToCart(String idString);

    public abstract void GoCart();

    public abstract void GoShop(int id);

    public abstract void GoDetails(int id);

    /** "page path:question" */
    public abstract void GetAlert(String data);

    /** The gift card's code. */
    public abstract void Recharge(String data);

    /** A JSON object of the sign-up form. */
    public abstract void Registration(String data);

    /** A JSON object of the binding form. */
    public abstract void Binding(String data);

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        showProgress();
        onStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        dismissProgress();
        AddInteractive(view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The check is case-sensitive and also matches https.
        if (!url.startsWith(SCHEME)) {
            if (url.startsWith("http")) {
                LoadUrl(url);
                // Returning true stops the WebView's own load, so LoadUrl must load the page
                // itself or nothing opens.
                return true;
            }
            return false;
        }
        String call = url.substring(SCHEME.length());
        // Only the first colon splits the link, so the argument may contain colons:
        // "app:GetAlert:a%2Fb:why" gives the name GetAlert and the argument "a/b:why".
        int colon = call.indexOf(':');
        String name = colon < 0 ? call : call.substring(0, colon);
        // With no colon, as in "app:GoCart", the argument is empty.
        String arg = colon < 0 ? "" : Uri.decode(call.substring(colon + 1));
        switch (name) {
            case "OpenNew": OpenNew(arg); break;
            case "Call": Call(arg); break;
            case "Pay": Pay(arg); break;
            case "NewOrder": NewOrder(arg); break;
            case "AddToCart": AddToCart(arg); break;
            case "GoCart": GoCart(); break;
            // The argument must be a decimal integer; otherwise parseInt throws
            // NumberFormatException out of this method.
            case "GoShop": GoShop(Integer.parseInt(arg)); break;
            case "GoDetails": GoDetails(Integer.parseInt(arg)); break;
            case "GetAlert": GetAlert(arg); break;
            case "Recharge": Recharge(arg); break;
            case "Registration": Registration(arg); break;
            case "Binding": Binding(arg); break;
            // Unknown names are still consumed, so the WebView never navigates to them.
            default: break;
        }
        return true;
    }
}
