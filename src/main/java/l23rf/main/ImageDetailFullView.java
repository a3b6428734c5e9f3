package l23rf.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Shows one image enlarged in a WebView with zoom, progress in the title bar and a close button.
 * It needs a network connection and an "imgUrl" extra.
 */
public class ImageDetailFullView extends Activity{

	WebView mWebView;
	String url = null;
	String imgId = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
       
		super.onCreate(savedInstanceState);
        if(Appstatus.getInstance(this).isOnline(this)){
        	this.getWindow().requestFeature(Window.FEATURE_PROGRESS); // must be requested before setContentView
        														
        	setContentView(R.layout.imagedetail_fullview);
	        url = getIntent().getExtras().getString("imgUrl"); // get the url of the image to show
	        // One fixed path prefix is swapped for another. Then the last segment is dropped and
	        // ".jpg" is added, e.g. ".../ab/12345/name.jpg" becomes ".../ab/12345.jpg". If the
	        // prefix does not match, only the trimming applies.
	        url = url.replace("http://us.123rf.com/400wm/400/400/","http://img-cdn.123rf.com/1000wm/");
	        url = url.substring(0, url.lastIndexOf("/"));
	        url = url  +  ".jpg";
	       
	        
	        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);  //Displays the progress bar on the title.
	        mWebView = (WebView) findViewById(R.id.webView);
	        mWebView.getSettings().setSupportZoom(true);
	        mWebView.getSettings().setBuiltInZoomControls(true);
	        mWebView.getSettings().setLoadWithOverviewMode(true);
	        mWebView.getSettings().setUseWideViewPort(true);
	        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	        mWebView.setScrollbarFadingEnabled(true);
	        mWebView.loadUrl(url);
	        	       
	        
	        final WebViewClient client = new WebViewClient(){

				@Override
				public void onPageFinished(WebView view, String url) {
					((ProgressBar) findViewById(R.id.webProgress)).setVisibility(View.GONE);
				}
				
			};
			mWebView.setWebViewClient(client);
			final Activity view1 = this;
			mWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // Activities and WebViews measure progress with different scales.
                	// The progress meter will automatically disappear when we reach 100%
                    view1.setTitle("Loading...");
                    // WebView reports 0 to 100 and the window bar takes 0 to 10000, so 37 becomes
                    // 3700.
                    view1.setProgress(progress * 100);
                    
                    if(progress == 100){
                    	// imgId is set only when progress reaches 100, to the last path segment of
                    	// the final url. The title shows the loading text before that and this
                    	// segment afterwards.
                    	imgId = url.substring(url.lastIndexOf("/") + 1, url.length());
                    	view1.setTitle(imgId);
                    }
                }
            });
			
			ImageView closeView = (ImageView) findViewById(R.id.detail_close);
			closeView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					        // finish() is called right after the animation starts.
					        mWebView.startAnimation(AnimationUtils.loadAnimation(ImageDetailFullView.this, R.anim.shrink_from_top));
					        finish(); // close this full view and go back
					        
				}
			});
        
        }
        else
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
	 
				// set title
				alertDialogBuilder.setTitle("Internet Connection");
	 
				// set dialog message
				alertDialogBuilder
					.setMessage("There is no internet connection, connect now?")
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							
							startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
							
						}
					  })
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
	 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
	 
					// show it
					alertDialog.show();
		}
	}

}
