/*
 * Lets the child set a time on hour, minute and optional second pickers, mirrors it on a ClockView
 * and a digital text, and speaks each change. onCreate fixes the picker ranges, starts everything
 * at 1:30:15 and hides the seconds picker unless AppConstants.SHOW_SECONDS is set. onValueChange
 * zeroes the units below the changed picker, rebuilds the text and the spoken phrase, and passes
 * all three values to the clock. Speech follows the same cycle as ClockBasics: initialize requests
 * a data check, onActivityResult creates the engine or offers installation, onInit speaks the
 * current pickers, and onStop shuts the engine down so onResume checks again.
 */
package com.velmedex.kidsclockgame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ClockMain extends SherlockActivity implements View.OnClickListener,NumberPicker.OnValueChangeListener,TextToSpeech.OnInitListener{
	ClockView cv;
	TextView dClock;
	/**
	 * Starts in step with the pickers' initial 1 and 30; seconds are appended only when shown.
	 */
	String tempTime = "01:30";
	NumberPicker hours;
	NumberPicker minutes;
	NumberPicker seconds;
	Typeface tf;
	private ImageView next;
	private int MY_DATA_CHECK_CODE = 5;
	private TextToSpeech mTts;
	/**
	 * Rebuilt from the pickers in onInit and onValueChange before each speak call.
	 */
	private String speechTxt = "1 hour 30 minutes";
	private boolean paused = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(SampleList.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_main);
		cv = (ClockView) findViewById(R.id.clockview);
		dClock = (TextView)findViewById(R.id.dclock);
		// Matches the picker values set below; with seconds hidden the text stays "01:30".
		cv.setTime(1, 30, 15);
		dClock.setText(tempTime);
		dClock.setTextColor(Color.GREEN);
		
		hours = (NumberPicker)findViewById(R.id.numberPicker1);
		hours.setMaxValue(12);
		hours.setMinValue(1);
		minutes = (NumberPicker)findViewById(R.id.numberPicker2);
		minutes.setMaxValue(59);
		minutes.setMinValue(0);
		seconds = (NumberPicker)findViewById(R.id.numberPicker3);
		TextView seconds_lbl = (TextView) findViewById(R.id.textView3);
		seconds.setMaxValue(59);
		seconds.setMinValue(0);
		
		next = (ImageView)findViewById(R.id.next);
		next.setOnClickListener(this);
		
		// Blocking descendant focus keeps each picker's inner text field from being focused, so
		// values change by scrolling rather than typing.
		hours.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minutes.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		seconds.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		// Displayed values must cover max - min + 1 entries: 12 labels for 1 to 12 here, then 60
		// labels for 0 to 59 shared by minutes and seconds.
		String[] nums = new String[12];
		
		for(int i=1; i<=nums.length;i++){
			nums[i-1] = Integer.toString(i);
		}
		hours.setDisplayedValues(nums);
		
		hours.setValue(1);
		
		nums = new String[60];
		for(int i=0; i<nums.length;i++){
			nums[i] = Integer.toString(i);
		}
		// Minutes and seconds stop at 0 and 59 instead of rolling over; the hours picker keeps its
		// default wrapping.
		minutes.setWrapSelectorWheel(false);
		minutes.setDisplayedValues(nums);
		minutes.setValue(30);
		seconds.setWrapSelectorWheel(false);
		seconds.setDisplayedValues(nums);
		seconds.setValue(15);
		hours.setOnValueChangedListener(this);
		minutes.setOnValueChangedListener(this);
		seconds.setOnValueChangedListener(this);
		
		tf = Typeface.createFromAsset(getAssets(),"digital-7.ttf");
		dClock.setTypeface(tf);
		
		// With seconds shown the text starts as "01:30:15".
		if(AppConstants.SHOW_SECONDS){
			seconds.setVisibility(View.VISIBLE);
			seconds_lbl.setVisibility(View.VISIBLE);
			dClock.setText(tempTime+":15");
		}else{
			seconds.setVisibility(View.GONE);
			seconds_lbl.setVisibility(View.GONE);
		}
		
		AdView ad = (AdView)this.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder()
        .tagForChildDirectedTreatment(true)
        .build();
		ad.loadAd(adRequest);
		getSupportActionBar().hide();
		
		initialize();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The first resume skips this because onCreate has already started the check.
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
		
		if(AppConstants.downloadtts){
			Intent checkIntent = new Intent();
	        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	        startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
		}
	}
	
	@Override
	public void onInit(int status) {
		// "hour" is singular only for 1, e.g. 1 gives "1 hour " and 7 gives "7 hours ".
		if(hours.getValue() == 1){
			speechTxt = hours.getValue() + " hour ";
		}else{
			speechTxt = hours.getValue() + " hours ";
		}
		// A zero minute replaces the whole phrase, so 3 and 0 give "3 O clock " without the hours
		// text built above.
		if(minutes.getValue() == 0){
			speechTxt = hours.getValue() + " O clock ";
		}else if(minutes.getValue() == 1){
			speechTxt += minutes.getValue() + " minute ";
		}else{
			speechTxt += minutes.getValue() + " minutes ";
		}
		// Seconds are spoken only when shown and the minute is not zero, e.g. 2:05:30 gives "2
		// hours 5 minutes 30 seconds ".
		if(AppConstants.SHOW_SECONDS){
			if(minutes.getValue() == 0){
			}else{
				speechTxt += seconds.getValue() + " seconds ";
			}
		}
		

		if(mTts != null){
			mTts.speak(speechTxt, TextToSpeech.QUEUE_FLUSH, null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == MY_DATA_CHECK_CODE) {
	        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
	        	// The engine calls onInit, which reads the pickers and so speaks whatever time is
	        	// currently set.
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
						// Declining leaves mTts null, so every speak call in this activity is
						// skipped by its null check.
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
	public boolean onCreateOptionsMenu(Menu menu) {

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

	/**
	 * Writes nothing to outState; if the activity is recreated, onCreate puts the pickers back at
	 * 1:30:15.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	
	@Override
	public void onClick(View v) {
		// Only next is registered as a click listener here; it opens a new ClockHome.
		if(v == next){
			Intent i = new Intent(this,ClockHome.class);
			startActivity(i);
		}else{
			cv.setTime(hours.getValue(), minutes.getValue(), 0);
		}
	}
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Changing a larger unit zeroes the smaller ones so the clock lands on an exact value,
		// e.g. turning hours to 4 gives 4:00:00. setValue does not call the listener, so these
		// resets do not re-enter this method.
		if(picker == hours){
			minutes.setValue(0);
			seconds.setValue(0);
		}else if(picker == minutes){
			seconds.setValue(0);
		}
		
		// Pads each part to two digits, e.g. 9, 7 and 5 give "09:07" and, with seconds shown,
		// "09:07:05".
		if(hours.getValue() < 10){
			tempTime = "0"+hours.getValue()+":";
		}else{
			tempTime = hours.getValue()+":";
		}
		if(minutes.getValue() < 10){
			tempTime = tempTime+"0"+minutes.getValue();
		}else{
			tempTime += minutes.getValue();
		}
		
		if(AppConstants.SHOW_SECONDS){
			if(seconds.getValue() < 10){
				tempTime = tempTime+":0"+seconds.getValue();
			}else{
				tempTime += ":"+seconds.getValue();
			}
		}
		
		dClock.setText(tempTime);
		
		// Same phrase rules as onInit; a change to one must be copied to the other.
		if(hours.getValue() == 1){
			speechTxt = hours.getValue() + " hour ";
		}else{
			speechTxt = hours.getValue() + " hours ";
		}
		if(minutes.getValue() == 0){
			speechTxt = hours.getValue() + " O clock ";
		}else if(minutes.getValue() == 1){
			speechTxt += minutes.getValue() + " minute ";
		}else{
			speechTxt += minutes.getValue() + " minutes ";
		}
		if(AppConstants.SHOW_SECONDS){
			if(minutes.getValue() == 0){
			}else{
				speechTxt += seconds.getValue() + " seconds ";
			}
		}
		

		if(mTts != null){
			mTts.speak(speechTxt, TextToSpeech.QUEUE_FLUSH, null);
		}
		// Seconds go to the clock even when hidden; the hidden picker keeps 15 until the first
		// hour or minute change resets it to 0.
		cv.setTime(hours.getValue(), minutes.getValue(), seconds.getValue());
		cv.invalidate();
	}
}
