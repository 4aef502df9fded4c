/*
 * Runs an OAuth implicit-grant sign-in in a WebView inside a dialog and hands the resulting access
 * token to a listener. Every URL the page loads or starts loading is checked. Once one starts with
 * the redirect address and carries the token fragment, the token is delivered and the dialog
 * dismissed. The listener fires at most once: with the token on success, or with null when the
 * dialog closes any other way.
 */
package pyra.naijayan.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AuthenticationDialog extends Dialog {
    private static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    private static final String REDIRECT_URL = "https://app-backend.example/instagram/";
    private static final String TOKEN_MARK = "#access_token=";
    private final AuthenticationListener listener;
    /**
     * This flag is set on the first delivery and is shared by both WebViewClient callbacks and
     * dismiss, so whichever reaches deliver first decides what the listener gets.
     */
    private boolean delivered;

    public AuthenticationDialog(Context context, AuthenticationListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(getContext());
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checking here as well as in shouldOverrideUrlLoading catches the redirect
                // however the WebView reports it. The delivered flag keeps a second match from
                // calling the listener twice.
                handleUrl(url);
            }
        });
        // The authorize host comes from the "instagram.url" system property when it is set, so the
        // tests can serve the sign-in page themselves. response_type=token asks for the token to
        // come back in the URL fragment.
        webView.loadUrl(System.getProperty("instagram.url", "https://api.instagram.com/")
                + "oauth/authorize/?client_id=" + CLIENT_ID
                + "&redirect_uri=" + REDIRECT_URL
                + "&response_type=token");
    }

    private boolean handleUrl(String url) {
        if (url.startsWith(REDIRECT_URL) && url.contains(TOKEN_MARK)) {
            // Everything after the mark becomes the token: for example, REDIRECT_URL +
            // "#access_token=abc" yields "abc". The token must be delivered before dismiss() runs,
            // because dismiss delivers null and would otherwise reach the listener first.
            deliver(url.substring(url.indexOf(TOKEN_MARK) + TOKEN_MARK.length()));
            dismiss();
            return true;
        }
        return false;
    }

    private void deliver(String token) {
        if (!delivered) {
            delivered = true;
            listener.onTokenReceived(token);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs on every close, and Dialog.cancel() also ends up here. After a successful
        // sign-in the flag turns it into a no-op.
        deliver(null);
    }
}
