/*
 * Steps an analog and a digital clock by one hour or five minutes per tap and speaks each new
 * value aloud. onCreate picks the start time from AppConstants.HAND_MODE and calls initialize,
 * which asks the platform to check its text-to-speech data. onActivityResult then either creates
 * the TextToSpeech engine, whose onInit speaks the start value, or offers to install voice data.
 * onStop shuts the engine down and sets paused so that onResume runs the check again. The next and
 * previous buttons update currentHours and currentMinutes, rebuild the zero-padded text and pass
 * the time to the ClockView.
 */
package com.velmedex.kidsclockgame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ClockBasics extends SherlockActivity implements View.OnClickListener,TextToSpeech.OnInitListener{
	ClockView cv;
	TextView dClock;
	/**
	 * Digital text kept as zero-padded HH:MM and rebuilt from the two counters on each tap.
	 */
	String tempTime = "01:00";
	ImageView next,previous;
	/**
	 * Both counters are overwritten in onCreate by the hand mode, so these initial values are
	 * never what the screen starts with.
	 */
	int currentHours = 1;
	int currentMinutes = 5;
	private TextToSpeech mTts;
	Typeface tf;
	/**
	 * Set by onStop, which discards the engine, and cleared by onResume after it restarts the
	 * speech check.
	 */
	boolean paused = false;
	private int MY_DATA_CHECK_CODE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(SampleList.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_basics);
		cv = (ClockView) findViewById(R.id.clockview);
		dClock = (TextView)findViewById(R.id.dclock);
		dClock.setTextColor(Color.GREEN);
		next = (ImageView)findViewById(R.id.next);
		previous = (ImageView)findViewById(R.id.previous);
		next.setOnClickListener(this);
		previous.setOnClickListener(this);
		
		// Hour mode starts at 1:00 and changes only the hour; minute mode starts at 3:05 and
		// changes the minutes, carrying into the hour.
		if(AppConstants.HAND_MODE == AppConstants.HOURS){
			currentHours = 1;
			currentMinutes = 0;
			cv.setTime(1, 0, 0);
			dClock.setText(tempTime);
			getSupportActionBar().setTitle("Hours Hand");
		}else{
			currentHours = 3;
			currentMinutes = 5;
			tempTime = "03:05";
			cv.setTime(3, 5, 0);
			dClock.setText(tempTime);
			getSupportActionBar().setTitle("Minutes Hand");
		}
		
		AdView ad = (AdView)this.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder()
        .tagForChildDirectedTreatment(true)
        .build();
		ad.loadAd(adRequest);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_banner));
		getSupportActionBar().setIcon(R.drawable.home);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		tf = Typeface.createFromAsset(getAssets(),"digital-7.ttf");
		dClock.setTypeface(tf);
		
		// Speech is not ready yet; the start value is spoken later, once onActivityResult creates
		// the engine and the engine calls onInit.
		initialize();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The first onResume after onCreate skips this because paused starts false and onCreate
		// has already started the check.
		if(paused){
			initialize();
			paused = false;
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
		paused = true;
		
		try{
			if(mTts != null){
				mTts.shutdown();
				mTts = null;
			}
		}catch(Exception e){
			
		}
	}

	protected void initialize() {
		
		// Cleared for the whole process when the user declines to install voice data, after which
		// neither clock screen starts the check or creates an engine.
		if(AppConstants.downloadtts){
			Intent checkIntent = new Intent();
	        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	        startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// onOptionsItemSelected matches this item by its title, so the two strings must stay
		// equal.
		MenuItem item = menu.add("Share");
		item.setIcon(R.drawable.ic_share);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().equals("Share")){
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
			i.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.share_msg));
			
			startActivity(Intent.createChooser(i,getResources().getString(R.string.app_name)));
		}else if(item.getItemId()==android.R.id.home){
			Intent i = new Intent(this,ClockHome.class);
			startActivity(i);
		}

		return true;
	}

	@Override
	public void onInit(int status) {
		// status is not checked; speech is tried whenever an engine exists, using the words of the
		// current hand mode.
		if(mTts!=null){
			switch(AppConstants.HAND_MODE){
			case AppConstants.HOURS:
				mTts.speak(currentHours+" O clock",TextToSpeech.QUEUE_FLUSH,null);
				break;
			case AppConstants.MINUTES:
				mTts.speak(currentMinutes+" minutes",TextToSpeech.QUEUE_FLUSH,null);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == MY_DATA_CHECK_CODE) {
	        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
	        	// Passing this as the listener makes the engine call onInit, which speaks the
	        	// current value.
	        	mTts = new TextToSpeech(this,this);
	        }
	        else {
	        	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	        	dialog.setMessage(getResources().getString(R.string.ttsinstall)).setCancelable(false)
	        	.setPositiveButton("Yes", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent installIntent = new Intent();
						installIntent.setAction(
								TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
						startActivity(installIntent);
					}
	        		
	        	})
	        	.setNegativeButton("No",new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Without an engine the screen keeps working silently, because every speak
						// call sits behind a null check.
						AppConstants.downloadtts = false;
						dialog.cancel();
					}
	        		
	        	});
	        	AlertDialog aDialog = dialog.create();
	        	aDialog.setTitle("Confirmation");
	        	aDialog.show();
	        }
	    }
	}

	@Override
	public void onClick(View v) {
			// previous steps back, next steps forward
			int step = (v == previous) ? -1 : 1;
			switch(AppConstants.HAND_MODE){
			case AppConstants.HOURS:
				currentHours += step;
				// Hours wrap in both directions, e.g. 12 + 1 = 13 becomes 1 and 1 - 1 = 0 becomes
				// 12.
				if(currentHours == 13){
					currentHours = 1;
				}else if(currentHours == 0){
					currentHours = 12;
				}
				if(mTts!=null){
					mTts.speak(currentHours+" O clock",TextToSpeech.QUEUE_FLUSH,null);
				}
				break;
			case AppConstants.MINUTES:
				currentMinutes+=5*step;
				// Minutes move in steps of five from 0 or 5 and always hit 60 or -5 exactly, e.g.
				// 3:55 becomes 4:00 and back.
				if(currentMinutes == 60){
					currentMinutes = 0;
					// The carried hour wraps as well, so 12:55 forward gives 1:00, and in the
					// borrow branch below 1:00 back gives 12:55.
					currentHours++;
					if(currentHours == 13){
						currentHours = 1;
					}
				}else if(currentMinutes == -5){
					currentMinutes = 55;
					currentHours--;
					if(currentHours == 0){
						currentHours = 12;
					}
				}
				if(mTts!=null){
					mTts.speak(currentMinutes+" minutes",TextToSpeech.QUEUE_FLUSH,null);
				}
				break;
			}
			// Pads single digits, e.g. hour 4 and minute 0 give "04:00", while hour 11 and minute
			// 35 give "11:35".
			if(currentHours < 10){
				tempTime = "0"+currentHours+":";
			}else{
				tempTime = currentHours+":";
			}
			if(currentMinutes < 10){
				tempTime = tempTime +"0"+ currentMinutes;
			}else{
				tempTime +=  currentMinutes;
			}
			dClock.setText(tempTime);
			// Seconds are always 0 on this screen; invalidate asks the view to redraw with the new
			// time.
			cv.setTime(currentHours, currentMinutes, 0);
			cv.invalidate();
	}
	
}
