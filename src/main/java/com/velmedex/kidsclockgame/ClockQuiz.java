/*
 * Runs a clock-reading quiz in which a ClockView shows a random time and a four-cell grid offers
 * digital readings: one is correct, and one is made by swapping the roles of the hands. initGrid
 * builds the time array, picks the correct index and sets the clock. onItemClick scores each tap,
 * blanks wrong cells, and on a correct tap posts the Runnable r so that initGrid runs again after
 * a delay. Spoken praise needs a TextToSpeech engine, which is created only after the voice-data
 * check started by initialize passes; onStop shuts the engine down and onResume repeats the check.
 */
package com.velmedex.kidsclockgame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClockQuiz extends SherlockActivity implements View.OnClickListener,TextToSpeech.OnInitListener, AdapterView.OnItemClickListener{
	
	ClockView cv;
	ImageView next,previous;
	String tempTime="01:00";
    Typeface tf;
    int currentHours=1;
    int currentMinutes=5;

    /**
     * Null until the voice-data check passes in onActivityResult and set back to null in onStop,
     * so every speak call tests it first.
     */
    private TextToSpeech mTts;
    /**
     * Request code sent with the voice-data check and matched in onActivityResult.
     */
    private int  MY_DATA_CHECK_CODE = 5;

    /**
     * One entry, picked at random, is spoken after each correct tap.
     */
    String[] praises=new String[]{"Great","Good Job","Superb","Well Done","Excellent"};
    
    /**
     * Set by onStop so the next onResume repeats the voice-data check; it is false on the first
     * resume because onCreate has already run the check.
     */
    private boolean paused=false;
    /**
     * Built while the activity is constructed on the main thread, so r runs initGrid on the UI
     * thread.
     */
    private Handler handler = new Handler();
    Runnable r= new Runnable(){	
		@Override
	    public void run() {
			initGrid();
	    }};
  
    private GridView gridView;
    private QuizAdapter quizAdapter;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme has to be set before super.onCreate to apply to the window being built.
			setTheme(SampleList.THEME);
			super.onCreate(savedInstanceState);
			
		
			setContentView(R.layout.clock_quiz);
			
	
			cv=(ClockView)findViewById(R.id.clockview);
			
			next=(ImageView)findViewById(R.id.next);
			next.setOnClickListener(this);
			
			gridView=(GridView)findViewById(R.id.quiz_grid);			
			gridView.setOnItemClickListener(this);
			
			// Must exist before initGrid below, which draws every random choice from it.
			generator = new Random();
			
			

		    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_banner));
		    getSupportActionBar().setTitle("Time Quiz");
			getSupportActionBar().setIcon(R.drawable.home);
		    getSupportActionBar().setHomeButtonEnabled(true);
		    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	     	tf = Typeface.createFromAsset(getAssets(),"digital-7.ttf");
			// The first question is built before the TTS check, so the grid and clock appear even
			// if speech never becomes available.
			initGrid();
			initialize();
			
			AdView ad = (AdView) findViewById(R.id.ad);
			  
			// Initiate a generic  request to load it with an ad
			AdRequest adRequest = new AdRequest.Builder()
			    .tagForChildDirectedTreatment(true)
			    .build();
			ad.loadAd(adRequest);
			
			
		}
	
	public void onResume() {
		super.onResume();
	if (paused) {
	 
		initialize();		
		paused = false;
	}
	}
	
	public void onPause() {
		super.onPause();
	}
	
	public void onStop() {
		super.onStop();
		 paused = true;
		// The engine is released each time the screen stops, and any exception from shutdown is
		// swallowed.
		try{
		if (mTts != null) {    
		     mTts.shutdown();
		     mTts=null;
		}
		}catch(Exception e)
		{}
	}
	
	
	protected void initialize() {
	    // The No button in onActivityResult clears this flag, and once it is cleared no further
	    // check is started here.
	    if(AppConstants.downloadtts)
	    {
	    Intent checkIntent = new Intent();
	    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	    startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
	    }
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // The item is added by title with no id, so onOptionsItemSelected matches it by its title
	    // string.
	    menu.add("Share").setIcon(R.drawable.ic_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent i;
	    if(item.getTitle().equals("Share")){
	    	i=new Intent(android.content.Intent.ACTION_SEND);
		    i.setType("text/plain");
		    i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		    i.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg));
		    startActivity(Intent.createChooser(i, getResources().getString(R.string.app_name)));
	    }
	    else if(item.getItemId()==android.R.id.home)
	    {
	    	 i=new Intent(this, ClockHome.class);
	    	 startActivity(i);
	    }
	    // Every item, matched or not, is reported as handled.
	    return true;
	}
	
	@Override
	public void onInit(int status) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == MY_DATA_CHECK_CODE) {
	        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
	        	// The activity is passed as the init listener, and its onInit ignores the status.
	        	mTts = new TextToSpeech(this, this);
	        }
	        else {
				// Without voice data, a dialog that cannot be cancelled asks whether to install
				// it.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getResources().getString(R.string.ttsinstall))
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent installIntent = new Intent();
			            installIntent.setAction(
			                TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
			           startActivity(installIntent);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Clearing the flag stops initialize from repeating the check on later
						// resumes.
						AppConstants.downloadtts=false;
						dialog.cancel();
					}
				});
				AlertDialog alert = dialog.create();
				alert.setTitle("Confirmation");
				alert.show();
			}
	    }
	}


	
	//starts on click handling 
	@Override
	public void onClick(View v) {
		
		// The next image view is the only view given this listener, and a tap on it opens
		// ClockHome.
		Intent i=new Intent(this,ClockHome.class);
		startActivity(i);
		
	}
    
    private int[] options= new int[4];
    private String[] time=new String[4];
    private Random generator;
    
    /**
     * Picks four distinct hours from 1 to 11 (nextInt(12) yields 0 to 11, and 0 is rejected), each
     * with a minute from 0 to 58. The minute is zero-padded and the hour is not, which gives
     * strings like 3:07.
     */
    private void initGrid() {
    	
    	List<Integer> list=new ArrayList<Integer>();
    	int i,n,j=0;
    	while (list.size()< 4)
		{
		 	n =  generator.nextInt(12);
		 	if(!list.contains(n) && n!=0){
			list.add(n);
			options[j]=n;
			
			i =  generator.nextInt(59);
			if(i>=10)
				time[j]=n+":"+i;
			else
				time[j]=n+":0"+i;
			j++;
		 	}
		}
    	
    	// Index of the correct cell, compared with the tapped position in onItemClick.
    	selected=generator.nextInt(4);
    	int distractor=generator.nextInt(4);
    	while(selected==distractor)
    	{
    		distractor=generator.nextInt(4);
    	}
    	String[] tokens = time[selected].split(":");
    	String other = time[distractor];
    	
		// distractor: hour and minute hands read the wrong way round
		int hr=Integer.parseInt(tokens[1])/5; 
		// Minutes 0 to 4 give 0 and are shown as 12. For 3:37 the minute hand points at 7, so hr
		// is 7.
		if(hr<1) hr=12;
    	   	
    	if(hr>=10)
    		time[distractor]=hr+":";
    	else
    		time[distractor]="0"+hr+":";

    	// minute/60 is 0 for minutes up to 58, so min is hour*5. For 3:37 this gives 15, and the
    	// distractor reads 7:15.
    	int min=Integer.parseInt(tokens[0])+(Integer.parseInt(tokens[1])/60);
    	min=(min)*5;
    	
    	
    	if(min>=10)
    		time[distractor]=hr+":"+min;
    	else
    		time[distractor]=hr+":0"+min;
    	// A minute of five times the hour, e.g. 5:25, reads the same either way round, so the
    	// slot keeps its own time.
    	if(time[distractor].equals(time[selected]))
    		time[distractor]=other;

    	// The tap count is reset so the first correct tap of this question plays the applause.
    	count=0;
    	quizAdapter=new QuizAdapter(this);
        gridView.setAdapter(quizAdapter);
        // The clock shows the correct slot's time with seconds at zero.
        cv.setTime(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]),0);
        cv.invalidate();
        
       
        
        
	 }
    
	/**
	 * Shows the outer time array as four cells and keeps no data of its own, so blanking a slot
	 * and calling notifyDataSetChanged updates its cell.
	 */
	public class QuizAdapter extends BaseAdapter {
	   
	    private Context mContext;

	    public QuizAdapter(Context c) {
	        mContext = c;
	    }

	    public int getCount() {
	        return 4;
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View MyView ;
	            // A recycled cell has its text, font and colour all set again, so nothing from its
	            // earlier position remains.
	            if(convertView==null){

	            MyView = getLayoutInflater().inflate(R.layout.grid_item2, null);
	            }
	            else
	            {
	            	 MyView=convertView;
	            	
	            }
	            TextView tv=MyView.findViewById(R.id.grid_item_text);
	            tv.setText(time[position]);
	            tv.setTypeface(tf);
	            tv.setTextColor(Color.GREEN);
	            
	       return MyView;

	    }
	    
	}
	private int selected;
	private int count;
	 private MediaPlayer player;
	 /**
	  * Plays one asset file and replaces any earlier sound. A blank or whitespace-only name does
	  * nothing.
	  */
	 public  void playSound(String sound){
	      
		if(sound.trim().length()!=0){
		 if (player != null) {
		        	player.stop();
		        	player.release();
		 }
		       AssetFileDescriptor descriptor;
		     
			try {
				descriptor = getAssets().openFd(sound);
				  // The player gets this entry's offset and byte length within the packed asset
				  // file.
				  long start = descriptor.getStartOffset();
			      long end = descriptor.getLength();
				  player = new MediaPlayer();
			      player.setDataSource(descriptor.getFileDescriptor(),start, end);
			      descriptor.close();
			      // prepare blocks until the file is ready. An IOException from opening or
			      // preparing is only printed, and no sound plays.
			      player.prepare();
			      player.start();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	     
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the last player that playSound created.
		if (player != null) {
			player.release();
		}
	}
	/**
	 * A wrong tap beeps and blanks that cell. A correct tap speaks a random praise when the engine
	 * exists and schedules the next question. Because count grows on every tap, applause and the
	 * 3000 ms wait happen only when the correct cell is the first one tapped; otherwise the wait
	 * is 2000 ms.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid has only positions 0 to 3.
		if(position<4){
		if(position==selected)
		{
			if(count==0){
				try{
				if (mTts!=null) { 
			        mTts.speak(praises[generator.nextInt(praises.length)],TextToSpeech.QUEUE_FLUSH, null);
			        }	    
				playSound("applause.mp3");
				// The next question comes once the sound has played, without blocking the UI
				// thread.
				handler.postDelayed(r, 3000);
				}catch(Exception e){  e.printStackTrace();}
			}else { 
			
			if (mTts!=null) { 
		        mTts.speak(praises[generator.nextInt(praises.length)],TextToSpeech.QUEUE_FLUSH, null);
		        }	    
				
				handler.postDelayed(r, 2000);
			}
		}
		else{
			playSound("beep4.mp3");
			time[position]="";
			quizAdapter.notifyDataSetChanged();
		 }
		count++;
		}
	}	
	
}
