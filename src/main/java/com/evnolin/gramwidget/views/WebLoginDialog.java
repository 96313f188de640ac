/*
 * Shows a translucent, untitled dialog whose WebView loads the given URL and hands page events to
 * DialogWebViewClient. The client matches loaded URLs against redirectPrefix and reports them to
 * the LinkListener. The listener is held only weakly. The progress dialog is created in onCreate,
 * shown and dismissed by the client as pages load, and closed in onStop if it is still visible.
 */
package com.evnolin.gramwidget.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evnolin.gramwidget.logic.listeners.LinkListener;

import java.lang.ref.WeakReference;

/**
 * Dialog displaying a WebView for web authentication.
 * Initialization includes the url to be loaded, a listener for success/failure handling
 * and a redirect prefix for terminating the flow.
 */
public class WebLoginDialog extends Dialog {

    private String url = null;
    /**
     * Package-visible so that DialogWebViewClient can match loaded URLs against it.
     */
    String redirectPrefix = null;
    private Context context = null;
    private DialogWebViewClient client = null;
    /**
     * Weak reference to the LinkListener; the client checks it for null first, so a collected
     * listener just closes the dialog without a callback.
     */
    WeakReference listener = null;
    private WebView webView = null;
    /**
     * Created in onCreate, then shown and dismissed by DialogWebViewClient as pages start and
     * finish.
     */
    ProgressDialog progressDialog = null;
    
    
    public WebLoginDialog(final Context context, final String url, final String redirectPrefix, final LinkListener callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
        this.url = url;
        this.redirectPrefix = redirectPrefix;
        this.listener = new WeakReference(callback);
	}
	 
    @Override
    public void onBackPressed() {
               super.onBackPressed();
   }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	progressDialog = new ProgressDialog(context);
    	progressDialog.setTitle("Please wait");
    	progressDialog.setMessage("Loading...");
    	
    	client = new DialogWebViewClient(this);
    	
    	webView = new WebView(context);
    	
    	// The client is set before loadUrl, so the very first page load already goes through
    	// redirect handling.
    	webView.setWebViewClient(client);
    	webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url); 

        //set padding
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        float mDensity = metrics.density;
        // Padding is 16dp, so density 2 gives 32px on each side.
        int mPadding = (int) (mDensity * 16);
        
        LinearLayout mLayout = new LinearLayout(context);
        mLayout.setPadding(mPadding,mPadding,mPadding,mPadding);
    	LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
    															LinearLayout.LayoutParams.MATCH_PARENT,
    															LinearLayout.LayoutParams.MATCH_PARENT);
    	
    	mLayout.addView(webView, mParams);
    	
    	setContentView(mLayout);
    }
    
    @Override
    protected void onStop() {
            // Closes a progress dialog that was left open because the dialog stopped mid-load.
            if (progressDialog.isShowing()) {
            	progressDialog.dismiss();
            }
            super.onStop();
    }
   }
