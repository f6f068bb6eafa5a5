/*
 * A button screen that sets up AppBrain when a network is connected, shows AppBrain interstitial
 * ads on back, "more apps" and set-wallpaper actions when connected, and sends the user to the
 * system live-wallpaper screen for TemplateWallpaper. Once that screen returns, the activity
 * closes itself.
 */
package com.belrobex.fruits;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.appbrain.AppBrain;

public class  Preview extends Activity {
	
	ProgressDialog progressAppWall;
        @Override
        public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
		setContentView(R.layout.buttons);
		  // Initialization happens only when connected, and every later showInterstitial call in
		  // this class is gated by the same check.
		  if(isNetworkAvailable()){
        	AppBrain.initApp(this);
          }
	}
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // False both when there is no active network (null) and when one exists but is not
	    // connected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	
	public void onMoreAppsButtonClick(View view){
		  if(isNetworkAvailable()){
		   AppBrain.getAds().showInterstitial(this);
	      }
		
	}
	
	@Override
    public void onBackPressed() {
		  if(isNetworkAvailable()){
        	AppBrain.getAds().showInterstitial(this);
	      }
		  // The interstitial is requested before super, whose default behavior finishes the
		  // activity.
		  super.onBackPressed();
		    
    }
	 
	public void onSetWallpaperButtonClick(View view){
	    Intent intent = new Intent();
	    // From API 16 the intent names this app's wallpaper component directly, so the system can
	    // open its preview instead of a full chooser.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    	  if(isNetworkAvailable()){
	    		AppBrain.getAds().showInterstitial(this);
	   	      }
	    	intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			// The component is built from the wallpaper class's package and canonical name, which
			// must match the service declared for the app.
			String packageName = TemplateWallpaper.class.getPackage().getName();
			String className = TemplateWallpaper.class.getCanonicalName();
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(packageName, className));
		} else {
			// Before API 16 the wallpaper can't be preselected, so open the chooser
		  intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		  Resources res = getResources(); 
		  String string = "Choose '" + res.getString(R.string.app_name) + "' from the list of live wallpapers";
		  Toast toast = Toast.makeText(this, string, Toast.LENGTH_LONG);            
                  toast.show();
		}
		// Request code 0; onActivityResult ignores it and the result.
		startActivityForResult(intent, 0);
	 }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	       super.onActivityResult(requestCode, resultCode, data);
	       // Finishes whatever the result code, so cancelling the wallpaper screen also closes
	       // this activity.
	       finish();
	    }
	    public void onMoreWallpaperButtonClick(View v){
	    	// Opens the developer page of the app store in whatever app handles the link.
	    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper"));
			startActivity(browserIntent);
		}
	
}
