/*
 * Shows the home grid of seven tiles and starts the learning screen the child taps. onResume gives
 * the grid a new HomeImageAdapter, which pairs each icon with the label at the same index, and
 * makes this activity the click listener. onItemClick sets the static AppConstants flags before
 * starting the target screen, which reads them when it is created. displayErrorMessage is reached
 * through handler, which shows it for messages whose what is 1.
 */
package com.velmedex.kidsclockgame;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ClockHome extends SherlockActivity implements AdapterView.OnItemClickListener{
	private Display display;
	private GridView gridView;
	private ProgressDialog mProgressDialog;
	private TextView moreApps;

	/**
	 * Parallel to labels; getCount uses this length, so labels needs at least as many entries.
	 * Indexes 3 and 4 share one icon.
	 */
	private int[] icons = {R.drawable.cockh,R.drawable.cockm,R.drawable.cockhm,R.drawable.cockhmn,R.drawable.cockhmn,R.drawable.cockhmq,R.drawable.apps};
		
	/**
	 * Order must match the position cases in onItemClick, e.g. position 5 is "Quiz" and opens
	 * ClockQuiz.
	 */
	private String[] labels = {"Hours", "Minutes", "Time H:M", "Time H:M:S","Time 24hr","Quiz","Apps"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setTheme(SampleList.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_math);
		gridView = (GridView)findViewById(R.id.home_grid);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_banner));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Kids Clock Time Teacher");		

		AdView ad = (AdView)this.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder()
            .tagForChildDirectedTreatment(true)
            .build();
		ad.loadAd(adRequest);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	@Override
	public void onResume(){
		super.onResume();
		// A fresh adapter on every resume makes the grid rebuild its tiles.
		gridView.setAdapter(new HomeImageAdapter(this));
		gridView.setOnItemClickListener(this);		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuItem item = menu.add("Share");
		item.setIcon(R.drawable.ic_share);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only Share is handled here; the home button is enabled but falls through and is simply
		// consumed by returning true.
		if(item.getTitle().equals("Share")){
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
			i.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.share_msg));
			
			startActivity(Intent.createChooser(i,getResources().getString(R.string.app_name)));
		}

		return true;
	}

	/**
	 * Writes nothing to outState and does not call super; the grid is rebuilt in onResume anyway.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	
	/**
	 * getItem returns null and getItemId returns 0, so clicks are told apart only by position.
	 */
	public class HomeImageAdapter extends BaseAdapter {
		Context mContext;

		public HomeImageAdapter(Context ctx) {
			mContext = ctx;
		}

		@Override
		public int getCount() {
			return icons.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View MyView = convertView;

			// Reuses the view the grid hands back and inflates a new tile only when there is none.
			if (convertView == null) {
				MyView = getLayoutInflater().inflate(R.layout.grid_item,null);
			}

			TextView tv = MyView.findViewById(R.id.grid_item_text);

			tv.setText(labels[position]);

			// Labels of at most one visible character get a transparent background; every label
			// here is longer, e.g. "Quiz" trims to length 4, so each gets bg_purple1.
			if (labels[position].trim().length() <= 1) {
				tv.setBackgroundColor(Color.TRANSPARENT);
			} else {
				tv.setBackgroundResource(R.drawable.bg_purple1);
			}

			ImageView iv = MyView.findViewById(R.id.grid_item_image);

			iv.setImageResource(icons[position]);
			return MyView;
		}

	}

	/**
	 * Builds a non-cancelable alert with a single button; it is shown from handler.
	 */
	public void displayErrorMessage(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Unable to connect to network. Please check network settings")
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// OK only closes the dialog; nothing is retried.
			public void onClick(DialogInterface dialog, int id) {
				
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the main
	 * thread that creates the activity. Messages with what 1 show the network error, and any other
	 * code is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				displayErrorMessage();
				break;
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// Cases 0 and 1 open ClockBasics and differ only in HAND_MODE; cases 2 and 3 open
		// ClockMain and differ only in SHOW_SECONDS. The flags are static and outlive each screen,
		// so cases 0 to 5 each set SHOW_SECONDS afresh.
		switch(position){
		case 0:
			Intent intent = new Intent(this,ClockBasics.class);
			AppConstants.SHOW_SECONDS = false;
			AppConstants.HAND_MODE = AppConstants.HOURS;
			intent.putExtra("imageURI", "file:///android_asset/bg.png");
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(this,ClockBasics.class);
			AppConstants.SHOW_SECONDS = false;
			AppConstants.HAND_MODE = AppConstants.MINUTES;
			intent.putExtra("imageURI", "file:///android_asset/bg.png");
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(this,ClockMain.class);
			AppConstants.SHOW_SECONDS = false;
			intent.putExtra("imageURI", "file:///android_asset/bg.png");
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(this,ClockMain.class);
			AppConstants.SHOW_SECONDS = true;
			intent.putExtra("imageURI", "file:///android_asset/bg.png");
			startActivity(intent);
			break;
		case 4:
			intent = new Intent(this,Clock24.class);
			AppConstants.SHOW_SECONDS = false;
			intent.putExtra("imageURI", "file:///android_asset/bg.png");
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(this,ClockQuiz.class);
			AppConstants.SHOW_SECONDS = false;
			intent.putExtra("imageURI", "file:///android_asset/bg.png");
			startActivity(intent);
			break;
		case 6:
			// The Apps tile leaves the flags untouched.
			intent = new Intent(this,MyWebView.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back on the home screen ends the whole app process
		if(keyCode == KeyEvent.KEYCODE_BACK){
			try{
				android.os.Process.killProcess(android.os.Process.myPid());
			}catch(Exception e){}
		}
		return super.onKeyDown(keyCode, event);
	}
}
