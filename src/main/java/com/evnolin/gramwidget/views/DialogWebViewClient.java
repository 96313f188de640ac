package com.evnolin.gramwidget.views;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnolin.gramwidget.logic.listeners.LinkListener;

/**
 * Works on one dialog, reading its redirectPrefix, listener and progressDialog.
 */
class DialogWebViewClient extends WebViewClient {

    final WebLoginDialog dialog;

    
    DialogWebViewClient(final WebLoginDialog dialog) {
		this.dialog = dialog;
	}

	/**
     * Handles the redirect URIs requested during the login flow.
     * A URI starting with the dialog's redirect prefix is passed to the
     * listener (if still present) and closes the dialog.
     *
     * @param redirectUri  the URI of the redirect as intercepted by this WebViewClient
     * @return  <code>true</code> if the URI was handled as a redirect
     *          <code>false</code> otherwise
     */
    private boolean handleRedirect(String redirectUri) {
        // A null or empty URI is never a redirect. redirectPrefix must be non-null, since
        // startsWith(null) throws. The dialog is dismissed whether or not the listener still
        // exists.
        if (!TextUtils.isEmpty(redirectUri) && redirectUri.startsWith(dialog.redirectPrefix)) {

            // a URI containing "error" is reported as a failure, anything else as a success
            if(dialog.listener.get() != null) {
                // Matches "error" anywhere in the URI, including query values.
                if(redirectUri.contains("error")){
                    ((LinkListener) dialog.listener.get()).onLinkShared(redirectUri);
                }
                else{
                    ((LinkListener) dialog.listener.get()).onLinkOpened(redirectUri);
                }
                dialog.dismiss();
            }
            else {
                dialog.dismiss();
            }
            return true;
        } else {
            return false;
        }
    }

	@Override
    public void onPageFinished(WebView view, String url) { 
		dialog.progressDialog.dismiss();
		// Also checked here so that a prefix URL loaded without passing through
		// shouldOverrideUrlLoading still ends the flow.
		handleRedirect(url);
        super.onPageFinished(view, url); 
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	dialog.progressDialog.show();
        super.onPageStarted(view, url, favicon);
    }
    
    /**
        * Handles the redirect URIs requested during the login flow.
        * @return <code>true</code> if the URI was handled as a redirect
    */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        super.shouldOverrideUrlLoading(view, url);
        // Returning true stops the WebView from loading the redirect URI. The result of super is
        // ignored.
        return handleRedirect(url);
    }

}
