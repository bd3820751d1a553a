/*
 * Shows a page listing other apps in a JavaScript-enabled WebView and chooses that page from the
 * store_name string resource. For slideme the page is handed to an external viewer and this screen
 * finishes. An unknown value, or an exception while choosing or loading, falls back to a generic
 * page. The action bar has a Share item, which sends the app's share message through a chooser,
 * and a home icon, which opens ClockHome. A child-directed banner ad loads in onCreate.
 */
package com.velmedex.kidsclockgame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MyWebView extends SherlockActivity {
    
	private WebView mWebView;
	  private ProgressBar mProgressBar;
     
	  
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	   // The theme has to be set before super.onCreate to apply to the new window.
	   setTheme(SampleList.THEME);
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.pediaweb);
	
	   getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_banner));
	   getSupportActionBar().setTitle("Free Apps");
	   getSupportActionBar().setIcon(R.drawable.home);
	   getSupportActionBar().setHomeButtonEnabled(true);
	  
	   
	   AdView ad = (AdView) findViewById(R.id.ad);
	   
	   // Initiate a generic  request to load it with an ad
	   AdRequest adRequest = new AdRequest.Builder()
	       .tagForChildDirectedTreatment(true)
	       .build();
	   ad.loadAd(adRequest);

	   mWebView = (WebView) findViewById(R.id.webview);
       // JavaScript is switched on before any URL is loaded, so it applies to the first page.
       mWebView.getSettings().setJavaScriptEnabled(true);
       
       try{
	   // Each branch reads store_name again, and the first value that matches decides the page.
	   if(getResources().getString(R.string.store_name).equals("samsung"))
	   {
		   mWebView.loadUrl("http://apps.example/samsungapps.html");
	   }
	   else if(getResources().getString(R.string.store_name).equals("googleplay"))
	   {
		   mWebView.loadUrl("http://apps.example/googleplay.html");
	   }
	   else if(getResources().getString(R.string.store_name).equals("amazon"))
	   {
		   mWebView.loadUrl("http://apps.example/amazon.html");
	   }
	   else if(getResources().getString(R.string.store_name).equals("slideme"))
	   {
		   // The page opens in whatever app handles ACTION_VIEW. finish closes this screen so Back
		   // doesn't return to a WebView that never loaded anything.
		   Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse("http://apps.example/slideme.html"));
		   startActivity(intent);
		   finish();
	   }
	   else{
		   mWebView.loadUrl("http://apps.example/androidapps.html");
	   }
       }catch(Exception e){
    	   // Any exception above, such as a missing resource, still leaves a page shown.
    	   mWebView.loadUrl("http://apps.example/androidapps.html");
       }
    }

	   @Override
		public boolean onCreateOptionsMenu(Menu menu) {
		    menu.add("Share").setIcon(R.drawable.ic_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    Intent i;
		    // Home is checked first. The Share item was added without an id, so it is matched by
		    // its title.
		    if(item.getItemId()==android.R.id.home)
		    {
		    	 i=new Intent(this, ClockHome.class);
		    	 startActivity(i);
		    }
		    else if(item.getTitle().equals("Share")){
		    		i=new Intent(android.content.Intent.ACTION_SEND);
		   
		    	if(i!=null)
		    	{
		    	i.setType("text/plain");
			    i.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
			    i.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg));
			    startActivity(Intent.createChooser(i,getResources().getString(R.string.app_name))); 
		    	}
		    	
		   	    
		    }
		    

		    
		    // Every item, matched or not, is reported as handled.
		    return true;
		}

}
