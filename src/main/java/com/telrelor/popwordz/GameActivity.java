/*
 * Runs one round of a word-forming game: a word is drawn from the dictionary database, its letters
 * are spread onto tappable tiles, and the player builds guesses that are checked against that
 * word's stored sub-words before a descending timer runs out. onCreate sets up views, the timer
 * and listeners, then loadGame fills the board. The overlay panels (Pause, Quit, Start, Score,
 * UserAccount) call back into runnables that are built here. The fields word, optionsLocks,
 * answers and scores hold the current guess and round, while lockOption, lockListeners and
 * buttonLock block input during feedback or after time is up. When the timer reaches zero,
 * endOfTimer reveals every word and stores the score in a local SQLite table.
 */
package com.telrelor.popwordz;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TableRow;
import android.widget.TextView;

import com.telrelor.tools.RandomUniqueNumber;
import com.telrelor.tools.SoundEffect;
import com.telrelor.tools.Task;
import com.telrelor.tools.TimerCounter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GameActivity extends Activity{
	public int screenWidth;
	public int screenHeight;
	/**
	 * foundCount counts distinct sub-words found this round; totalCount comes from the chosen
	 * word's "total" column, and the round is finished when the two are equal.
	 */
	public int foundCount;
	public int totalCount;
	/**
	 * Recomputed from scores after each accepted guess, not incremented.
	 */
	int totalScore = 0;
	int gnrCount = 0;

	/**
	 * One tile per letter of sixCharWord; optionLetters[i] holds the letter tile i shows and is
	 * read by createWord.
	 */
	Letter[] options;
	String[] optionLetters;

	LinearLayout[] linear;
	TableRow rows;
	LinearLayout gameboard;
	LinearLayout gameBoard;
	LinearLayout letterOptions;
	
	TextView wordText;
	TextView timer;
	TextView score;
	TextView wordCount;
	
	String word;
	SubWords subwords;
	String[] generatedWords;
	DictionaryAdapter dictionary;
	
	Typeface tf;
	
	Button pauseButton;
	Button deleteButton;
	Button confirmButton;
	
	Pause pause;
	Quit quit;
	Stars stars;
	Score scoreScreen;
	ImageView timeIsUp;
	ImageView star;
	Start start;
	FrameLayout root;
	private SlidingDrawer slidingDrawer;
	Animation animationUp;
	Animation animationLeft;
	Animation animationRight;
	
	
	Animation growthAndSmallEffect;
	Animation growthAndSmallEffectForStar;
	Animation[] fadeInAnimationArray;
	Animation[] fadeOutAnimationArray;
	
	/**
	 * Passed to getLetterTablet to choose between a large guess tile and a small dot cell.
	 */
	int LETTER_TYPE_OPTION=0;
	int LETTER_TYPE_EMPTY=1;
	/**
	 * Words with more sub-words than MAX_SUB_WORD are redrawn in prepareOptions; MAX_LETTER_SIZE
	 * caps the guess length, sizes optionsLocks and the animation arrays, and a guess of that
	 * length triggers the star effect.
	 */
	int MAX_SUB_WORD =28;
	int MAX_LETTER_SIZE = 6;
	String sixCharWord;
	
	Handler handler;
	
	ImageButton mixButton;
	/**
	 * lockOption is true while a confirmed guess's feedback is showing and blocks tile taps;
	 * lockListeners is true once the round has ended.
	 */
	boolean lockOption = false;
	boolean lockListeners = false;
	/**
	 * answers maps each upper-cased sub-word to its slot index in subwords; scores maps each
	 * accepted guess to its points, so confirming the same word again overwrites its entry instead
	 * of adding twice.
	 */
	HashMap<String, Integer> answers = new HashMap<String, Integer>();
	HashMap<String, Integer> scores = new HashMap<String, Integer>();
	/**
	 * optionsLocks[i] is true once tile i is used in the current guess, so each tile adds its
	 * letter at most once.
	 */
	boolean[] optionsLocks = new boolean[MAX_LETTER_SIZE];
	
	SoundEffect sound;
	Vibrator vibrator;
	
	TimerCounter timerCounter;
	Runnable nextRunnable;
	Runnable timerFrequencyAction;
	Runnable endOfTimer;
	Runnable quitYes;
	Runnable quitNo;
	Runnable pauseReplay;
	Runnable pauseResume;
	Runnable pauseQuit;
	Runnable nextGame;
	Runnable accountSave;
	Runnable startButton;
	
	UserAccount account;
	
	SharedPreferences prefs;
	
	/**
	 * Set by endOfTimer and cleared by loadGame; while true, the pause, mix, delete and confirm
	 * buttons do nothing.
	 */
	boolean buttonLock=false;
	
	/**
	 * Id of the current dictionary word; -1 asks prepareOptions for a random one, and replay
	 * passes the stored id back to reload the same word.
	 */
	int lastGameId = -1;
	
	/**
	 * After the first loadOptions call the tiles are kept and only relabelled.
	 */
	boolean isOptionsCreated =false;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activitiy_game);
		// initVars must run before loadGame, which uses the views, the timer, the dictionary
		// connection and the sound object it creates.
		initVars();
		initListeners();
		loadGame(lastGameId);
	}
	public boolean isGameFinished()
	{
		return foundCount == totalCount;
	}
    /**
     * confirmButton uses this flag so a word is counted only the first time it is guessed.
     */
    private boolean isWordFoundBefore(int subwordId)
    {
    	return subwords.getSubWord(subwordId).isShowed;
    }
	private void initListeners()
	{
		pauseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(!buttonLock)
				{	
					// The timer stays stopped until the pause panel calls pauseResume, pauseReplay
					// or nextRunnable.
					timerCounter.stopTimer();
					pause.setVisibility(View.VISIBLE);
					sound.playSound(R.raw.button_pressed_sound);
				}
			}
		});
		mixButton.setOnClickListener(new View.OnClickListener()  {
			
			@Override
			public void onClick(View v) 
			{
				if(!buttonLock)
				{
					// Clears the guess, fades all tiles back in and unlocks them, then loadOptions
					// relabels the existing tiles with a new letter order.
					word ="";
					wordText.setText(word);
					for(int i=0;i<options.length;i++)
						options[i].startAnimation(fadeInAnimationArray[i]);
					resetLocks();
					sound.playSound(R.raw.button_pressed_sound);
					loadOptions();
				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener()  {
			
			@Override
			public void onClick(View v) 
			{
				if(!buttonLock)
				{
					// Same reset as the mix button, but the tile letters stay where they are.
					word ="";
					wordText.setText(word);
					for(int i=0;i<options.length;i++)
						options[i].startAnimation(fadeInAnimationArray[i]);
					resetLocks();
					sound.playSound(R.raw.button_pressed_sound);
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if(!buttonLock)
				{
					sound.playSound(R.raw.button_pressed_sound);
					
					// Resets the guess after the feedback, and ends the round at once through
					// endOfTimer if this guess found the last sub-word.
					Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							lockOption = false;
							word ="";
							wordText.setText(word);
							for(int i=0;i<options.length;i++)
								options[i].startAnimation(fadeInAnimationArray[i]);
							resetLocks();
							wordText.setTextColor(getBaseContext().getResources().getColor(R.color.defaultWord));
							if(isGameFinished())
								handler.post(endOfTimer);
						}
					};
	
					Task timer = new Task(runnable, 0, 400);
					if(word!=null)
					{
						// Blocks tile taps until the reset runnable clears it.
						lockOption = true;
						int subWordId = isWordAvailable(word);
						// -1 from isWordAvailable means the guess is not one of this word's
						// sub-words.
						if(subWordId!=-1)
						{
							if(isWordFoundBefore(subWordId))
							{
								sound.playSound(R.raw.category_completed);
								wordText.setTextColor(getBaseContext().getResources().getColor(R.color.previousFoundWordColor));
							}
							else if(word.length() == MAX_LETTER_SIZE)
							{
								sound.playSound(R.raw.category_completed);
								star.startAnimation(growthAndSmallEffectForStar);
								if(!subwords.getSubWord(subWordId).isShowed)
									stars.showStars();
							}
							else
							{
								sound.playSound(R.raw.correct);
								wordText.setTextColor(getBaseContext().getResources().getColor(R.color.trueWord));
							}
							
							// Checked before showLetters at the end of this branch, so only the
							// first correct guess of a word raises foundCount.
							if(!isWordFoundBefore(subWordId))
								foundCount = foundCount+1;
							setWordCount();
							try
							{
								// Points are looked up by word length in SCORE_TABLE, and the
								// total is re-summed over all entries, so the label always
								// reflects the distinct words guessed; a word entered twice keeps
								// a single entry.
								scores.put(word, AppSettings.SCORE_TABLE[word.length()]);
								Set<Map.Entry<String, Integer>> s = scores.entrySet();
								Iterator<Map.Entry<String, Integer>> i = s.iterator();
								totalScore = 0;
								while(i.hasNext()){
									Map.Entry<String, Integer> me = i.next();
									totalScore += me.getValue();
								}
								score.setText(totalScore+"");
							}
							catch(Exception e)
							{
								// If the length is outside SCORE_TABLE the lookup throws and the
								// word is stored with a fixed 3 instead; totalScore and the label
								// are not refreshed on this path.
								if(word.length()>=3 || word.length()<=6)
									scores.put(word, 3);
							}
							subwords.getSubWord(subWordId).showLetters();
						}
						else
						{
							sound.playSound(R.raw.check);
							wordText.setTextColor(getBaseContext().getResources().getColor(R.color.wrongWord));
						}
						// Runs the reset runnable once, for both accepted and rejected guesses.
						timer.execute1Time();
					}
				}
			}
		});
	}
	/**
	 * Makes every tile tappable again for a new guess.
	 */
	private void resetLocks()
	{
		for(int i=0;i<optionsLocks.length;i++)
			optionsLocks[i] = false;
	}
	/**
	 * Marks every tile as used, which blocks all tile taps.
	 */
	private void unLocks()
	{
		for(int i=0;i<optionsLocks.length;i++)
			optionsLocks[i] = true;
	}
	/**
	 * Returns the sub-word slot index or -1. Matching is exact, so callers must pass upper-case
	 * text, as the keys are upper-cased in prepareOptions.
	 */
	public int isWordAvailable(String word)
	{
		int output = -1;
		if(answers.get(word)!=null)
			output = answers.get(word);
		
		return output;
	}	
	/**
	 * Creates the callbacks the panels and the timer call, then hands them to the panels; initVars
	 * calls this before timerCounter.setLimit so endOfTimer already exists when it is passed.
	 */
	private void initRunnables()
	{
		// From the pause panel: a fresh timer and a new random word.
		nextRunnable = new Runnable() {
			
			@Override
			public void run() {
				sound.playSound(R.raw.button_pressed_sound);
				pause.setVisibility(View.INVISIBLE);
				timerCounter.resetTimer();
				timerCounter.resumeTimer();
				loadGame(-1);
			}
		};
		timerFrequencyAction = new Runnable() {
			
			@Override
			public void run() 
			{
				// While more than 10 remain, the timer shows the default colour; for the last 10
				// it switches to a warning colour and vibrates 333 ms on each tick if the
				// isVibrationActive preference (default true) allows it.
				if(timerCounter.getTimerCounter()>10)
				{
					timer.setTextColor(getBaseContext().getResources().getColor(R.color.timer_default_color));
					timer.setText(timerCounter.getTimer(TimerCounter.TYPE_MM_SS));
				}
				else
				{
					boolean enabled = prefs.getBoolean("isVibrationActive", true);
					timer.setTextColor(getBaseContext().getResources().getColor(R.color.timer_last_10_seconds_color));
					timer.setText(timerCounter.getTimer(TimerCounter.TYPE_MM_SS));
					if(enabled)
						vibrator.vibrate(333);
				}
			}
		};
		// Fired when the countdown reaches its limit and also posted by confirm when every
		// sub-word has been found.
		endOfTimer = new Runnable() {
			
			@Override
			public void run() 
			{	
				// Called by the account panel once the player's details are entered, so the score
				// is saved only after that.
				accountSave = new Runnable() {
					
					@Override
					public void run() {
						account.setVisibility(View.INVISIBLE);
						slidingDrawer.animateOpen();
						addLocalScore(totalScore);
					}
				};
				// Blocks both tile taps and buttons until loadGame clears them.
				lockListeners = true;
				buttonLock = true;
				scoreScreen.setScore(totalScore);
				account.setSaveRunnable(accountSave);
				showAllWords();
				timerCounter.stopTimer();
				timeIsUp.setVisibility(View.VISIBLE);
				timeIsUp.startAnimation(growthAndSmallEffect);
				sound.playSound(R.raw.level_completed);
				
				
				// With details already set, the score drawer opens and the score is stored at
				// once; otherwise the account form is shown first.
				if(account.isUserInfoSetted)
				{
					slidingDrawer.animateOpen();
					addLocalScore(totalScore);
				}
				else
				{
					account.setVisibility(View.VISIBLE);					
				}
			}
		};
		quitYes = new Runnable() {
			
			@Override
			public void run() {
				sound.playSound(R.raw.button_pressed_sound);
		        finish();
			}
		};
		quitNo = new Runnable() {
			
			@Override
			public void run() {
				sound.playSound(R.raw.button_pressed_sound);
				quit.setVisibility(View.INVISIBLE);
				// Resumes the timer only when the pause panel is not open and the round has not
				// ended.
				if(pause.getVisibility() != View.VISIBLE && !lockListeners)
					timerCounter.resumeTimer();
			}
		};
		// Restarts the same word by passing lastGameId back to loadGame.
		pauseReplay = new Runnable() {
			
			@Override
			public void run() {
				sound.playSound(R.raw.button_pressed_sound);
				pause.setVisibility(View.INVISIBLE);
				timerCounter.resetTimer();
				timerCounter.resumeTimer();
				loadGame(lastGameId);
			}
		};
		pauseResume = new Runnable() {
			
			@Override
			public void run() {
				sound.playSound(R.raw.button_pressed_sound);
				pause.setVisibility(View.INVISIBLE);
				timerCounter.resumeTimer();
			}
		};
		pauseQuit = new Runnable() {
			
			@Override
			public void run() {
				sound.playSound(R.raw.button_pressed_sound);
				pause.setVisibility(View.INVISIBLE);
				quit.setVisibility(View.VISIBLE);
			}
		};
		// loadGame stops the timer and shows the start panel; the countdown begins only when the
		// player dismisses it.
		startButton = new Runnable() {
			
			@Override
			public void run() {
				sound.playSound(R.raw.button_pressed_sound);
				start.setVisibility(View.INVISIBLE);
				timerCounter.startTimer();
			}
		};
		// From the score drawer: closes it and starts a new random word.
		nextGame = new Runnable() {
			
			@Override
			public void run() {
				sound.playSound(R.raw.button_pressed_sound);
				slidingDrawer.animateClose();
				timerCounter.resetTimer();
				timerCounter.resumeTimer();
				loadGame(-1);
			}
		};
		
		quit.setYesRunnable(quitYes);
		quit.setNoRunnable(quitNo);
		pause.setHomeRunnable(pauseQuit);
		pause.setResumeRunnable(pauseResume);
		pause.setReplayRunnable(pauseReplay);
		pause.setNextRunnable(nextRunnable);
		start.setStartRunnable(startButton);
		scoreScreen.setNextRunnable(nextGame);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// While the start panel is showing, any key stops the timer and closes the activity;
    	// otherwise Back pauses the timer and opens the quit panel. Returning true marks every key
    	// event as handled.
    	if(start.getVisibility() == View.VISIBLE)
    	{
    		timerCounter.stopTimer();
    		finish();	
    	}
    	else if(keyCode == KeyEvent.KEYCODE_BACK) 
    	{
    		timerCounter.stopTimer();
    		sound.playSound(R.raw.button_pressed_sound);
    		quit.setVisibility(View.VISIBLE);
    	}
        return true;
    }
		
    private void initVars()
    {
    	// Finds the views and applies the asset font to the four text labels.
    	tf = Typeface.createFromAsset(getAssets(), AppSettings.FONT_APPLEBERRY_WITH_CYRILLIC);
    	score = (TextView)findViewById(R.id.score);
    	wordCount = (TextView)findViewById(R.id.wordCount);
    	timer = (TextView)findViewById(R.id.timerInfo);
    	wordText = (TextView)findViewById(R.id.wordText);
    	pause = (Pause)findViewById(R.id.pause);
    	quit = (Quit)findViewById(R.id.quit);
    	start = (Start)findViewById(R.id.start);
    	account = (UserAccount)findViewById(R.id.userAccount);
    	scoreScreen = (Score)findViewById(R.id.scoreScreen);
    	root = (FrameLayout)findViewById(R.id.FrameLayout1);
    	gameBoard = (LinearLayout)findViewById(R.id.LinearLayout1);
    	letterOptions = (LinearLayout)findViewById(R.id.lettersOptionsLayout);
    	stars = (Stars)findViewById(R.id.stars);
    	mixButton = (ImageButton)findViewById(R.id.mixButton);
    	this.dictionary = new DictionaryAdapter(this);
    	this.dictionary.prepareDbConnection();
    	pauseButton = (Button)findViewById(R.id.pauseButton);
    	deleteButton = (Button)findViewById(R.id.deleteButton);
    	confirmButton = (Button)findViewById(R.id.confirmButton);
    		
    	score.setTypeface(tf);
    	wordCount.setTypeface(tf);
    	timer.setTypeface(tf);
    	wordText.setTypeface(tf);
    	
    	// The countdown starts at position 121, counts down, fires endOfTimer at 0 and runs
    	// timerFrequencyAction on each tick.
    	timerCounter = new TimerCounter();
    	
    	vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    	initListeners();
    	initRunnables();
    	
		timerCounter.setLimit(0, endOfTimer);
		timerCounter.setStartTimerPosition(121);
		timerCounter.setFrequencyType(TimerCounter.DESCENDING);
		timerCounter.setTimerFrequencyAction(timerFrequencyAction);

		WindowManager wm = (WindowManager)  getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
	    
		// Screen width sizes the board: guess tiles are width/6, dot cells width/16 and the mix
		// button width/10; on a 720-pixel-wide screen that gives 120, 45 and 72 pixels.
		screenWidth = display.getWidth();
	    screenHeight = display.getHeight();
	    

		mixButton.getLayoutParams().width=(screenWidth/10);
		mixButton.getLayoutParams().height=(screenWidth/10);
    	// Two vertical columns, each half the screen width, placed side by side in one TableRow.
    	linear = new LinearLayout[2];
    	rows = new TableRow(this);
    	TableRow.LayoutParams vp =new TableRow.LayoutParams( 
    			screenWidth / 2, TableRow.LayoutParams.WRAP_CONTENT);

    	linear[0]= new LinearLayout(this);
    	linear[0].setOrientation(LinearLayout.VERTICAL);
    	linear[1]= new LinearLayout(this);
    	linear[1].setOrientation(LinearLayout.VERTICAL);

    	linear[0].setLayoutParams(vp);
    	linear[1].setLayoutParams(vp);

    	rows.addView(linear[0]);
    	rows.addView(linear[1]);
    	generatedWords=new String[720];
    	gnrCount=0;
    	// Each tile has its own animation instances, so fading one tile does not restart the
    	// animation on another.
    	fadeInAnimationArray = new Animation[MAX_LETTER_SIZE];
    	fadeInAnimationArray[0] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadein);
    	fadeInAnimationArray[1] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadein);
    	fadeInAnimationArray[2] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadein);
    	fadeInAnimationArray[3] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadein);
    	fadeInAnimationArray[4] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadein);
    	fadeInAnimationArray[5] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadein);
    	
    	fadeOutAnimationArray = new Animation[MAX_LETTER_SIZE];
    	fadeOutAnimationArray[0] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadeout);
    	fadeOutAnimationArray[1] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadeout);
    	fadeOutAnimationArray[2] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadeout);
    	fadeOutAnimationArray[3] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadeout);
    	fadeOutAnimationArray[4] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadeout);
    	fadeOutAnimationArray[5] = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fadeout);
    	
    	growthAndSmallEffect = AnimationUtils.loadAnimation(this, R.anim.zoomeffect);
    	growthAndSmallEffectForStar = AnimationUtils.loadAnimation(this, R.anim.zoomeffect);
    	
    	// Shows the "time is up" image only while its zoom animation plays.
    	growthAndSmallEffect.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				timeIsUp.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				timeIsUp.setVisibility(View.INVISIBLE);
			}
		});
    	
    	// Same for the star image on a full-length guess.
    	growthAndSmallEffectForStar.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				star.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				star.setVisibility(View.INVISIBLE);
			}
		});
        		
    	timeIsUp = (ImageView)findViewById(R.id.timeIsUp);
    	star = (ImageView)findViewById(R.id.star);
		timeIsUp.setVisibility(View.INVISIBLE);

		subwords = (SubWords)findViewById(R.id.subWords);
		// The "PopWordz" preferences hold isSoundActive and isVibrationActive, both read with a
		// default of true.
		prefs = getSharedPreferences("PopWordz", Context.MODE_PRIVATE);
    	
		handler = new Handler();
		
		animationUp = AnimationUtils.loadAnimation(this, R.anim.layout_up_animation);
		animationLeft = AnimationUtils.loadAnimation(this, R.anim.layout_left_animation);
		animationRight = AnimationUtils.loadAnimation(this, R.anim.layout_right_animation);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.drawer);
		
        // Plays the upward animation each time the score drawer starts to move.
        slidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			
			@Override
			public void onScrollStarted() {
				slidingDrawer.startAnimation(animationUp);
				
			}
			
			@Override
			public void onScrollEnded() {
			}
		});
		sound = new SoundEffect(this);
		sound.setPlayable(prefs.getBoolean("isSoundActive", true));

    }
    
    /**
     * Inserts one row into local_scores with the player name and country from the account panel
     * and the given score.
     */
    public void addLocalScore(int score)
    {
    	// The folder comes from the app's own database path for that file name.
    	String DB_PATH = getDatabasePath("mobyportgames.db").getParent() + "/";
    	SQLiteDatabase db = null;
    	try
    	{
    		// The file is opened by its path under the app's databases folder. Any failure is only
    		// logged, and the score is not stored.
    		db = SQLiteDatabase.openDatabase(DB_PATH + "mobyportgames.db", null, SQLiteDatabase.OPEN_READWRITE);
    		ContentValues values = new ContentValues();
    		values.put("user", account.getUserText());
    		values.put("score", score);
    		values.put("country", account.getCountry());
    		values.put("facebookid", "YOUR_FACEBOOK_APP_ID");
    		db.insert("local_scores", "_id", values);
    		db.close();
    	}catch(Exception e){
    		Log.e("", e.toString());
    	}
    }
    
    public void resetSubWords()
    {
    	// Clears every sub-word slot on the board before new words are assigned.
    	for(int i=0;i<subwords.getSubwords().length;i++)
    		subwords.getSubWord(i).resetCells();
    }
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
	}
    /**
     * Reveals the letters not yet found for each slot, using answers.size() as the count of filled
     * slots.
     */
    public void showAllWords()
    {
    	for(int i=0;i<answers.size();i++){
    		subwords.getSubWord(i).showNotFoundLetters();
    	}
    }
    /**
     * Resets the board in order: slots cleared first, then new words and tiles loaded, then stars
     * and timer reset and the start panel shown. Score, guess and input locks are cleared last, so
     * the round cannot be played until the start panel is dismissed.
     */
    private void loadGame(int _gameId)
    {
    	RandomUniqueNumber backgroundSelector = new RandomUniqueNumber(0, AppSettings.IMG_BACKGROUND_SOURCES.length);
    	
    	backgroundSelector.getUniqueNumber();  
    	resetSubWords();
    	
    	prepareOptions(_gameId);
    	stars.resetCells();
    	timerCounter.stopTimer();
    	timerCounter.resetTimer();
    	
    	start.showStartButton();
    	totalScore =0;
    	score.setText(totalScore+"");
		word = "";
		wordText.setText(word);
			
		wordText.setTextColor(getBaseContext().getResources().getColor(R.color.defaultWord));
		lockListeners = false;
		buttonLock = false;
    }
    /**
     * Builds a half-screen-wide row with one small dot cell per letter of the given word.
     */
    private LinearLayout createVerticalLinearLayout(String word)
    {
    	int imgSource = AppSettings.IMG_DOT[0];
    	
    	TableRow.LayoutParams vp =new TableRow.LayoutParams( 
    			screenWidth / 2, TableRow.LayoutParams.WRAP_CONTENT);
    	
    	LinearLayout layout = new LinearLayout(this);
    	layout.setLayoutParams(vp);
    	
    	for(int i=0;i<word.length();i++)
    	{
    		Letter letter = getLetterTablet(LETTER_TYPE_EMPTY, imgSource, word.charAt(i));
    		layout.addView(letter);
    	}
    	
    	return layout;
    }
	/**
	 * Shows found and total as "found - total", for example "3 - 17".
	 */
	public void setWordCount() {
		this.wordCount.setText(this.foundCount+" - "+this.totalCount);
	}
	
	
	private void loadOptions()
	{
		if(sixCharWord!=null)
		{
			// Upper-cases the word and maps U+00DD to "I", the same mapping prepareOptions applies
			// to sub-words, so guesses built from these tiles compare equal to the keys in
			// answers.
			sixCharWord = sixCharWord.toUpperCase();
			sixCharWord = sixCharWord.replace("\u00dd", "I");
	    	
			// Tile i takes the letter at the next index drawn from randomNumbers; one bubble image
			// is drawn per call and used for every tile.
			RandomUniqueNumber randomNumbers = new RandomUniqueNumber(0, sixCharWord.length());
	    	RandomUniqueNumber imgNumbers = new RandomUniqueNumber(0, AppSettings.IMG_BUBBLE_SOURCES.length); 
	    	int imgSource = AppSettings.IMG_BUBBLE_SOURCES[imgNumbers.getUniqueNumber()];
	    	
	    	// Only the first call clears the layout and creates the tile views; later calls
	    	// relabel the same views and attach new listeners.
	    	if(!isOptionsCreated)
	    	{
	    		letterOptions.removeAllViews();
	    		options = new Letter[MAX_LETTER_SIZE];
	    	}
	    	optionLetters = new String[MAX_LETTER_SIZE];
	    	for(int i=0;i<sixCharWord.length();i++)
	    	{
	    		if(!isOptionsCreated)
	    		{
		    		options[i] = getLetterTablet(LETTER_TYPE_OPTION, imgSource, sixCharWord.charAt(randomNumbers.getUniqueNumber()));
		    		options[i].setOnClickListener(createListener(i));
		    		letterOptions.addView(options[i]);
	    		}
	    		else
	    		{
	    			String c = sixCharWord.charAt(randomNumbers.getUniqueNumber())+"";
	    			options[i].setLetterChar(imgSource, c);
	    			options[i].setOnClickListener(createListener(i));
	    		}
	    		// createWord reads the letter from here by slot, so it must match what the tile
	    		// shows.
	    		optionLetters[i] = options[i].getLetterChar();
	    	}
	    	isOptionsCreated = true;
		}
	}
	/**
	 * Picks the round's word, by the given id or at random below AppSettings.WORDSIZE, and loads
	 * its sub-words into the board and answers.
	 */
	private void prepareOptions(int _gameId)
	{
		try
		{
			Cursor c;
	    	int totalWord = 0;
	    	int count=0;
	    	Cursor o;
	    	RandomUniqueNumber random = new RandomUniqueNumber(0, AppSettings.WORDSIZE); 		
			
	    	int id;
	    	if(_gameId!=-1)
	    		id = _gameId;
	    	else
	    		id = random.getUniqueNumber();
	    	c = dictionary.getWord(id);
	    	totalWord = c.getInt(c.getColumnIndex("total"));
	    	startManagingCursor(c);
	    	// pick another word while this one has too many sub-words
	    	while(totalWord>MAX_SUB_WORD)
	    	{
	    		id = random.getUniqueNumber();
	    		c = dictionary.getWord(id);
	    		totalWord = c.getInt(c.getColumnIndex("total"));
	    		startManagingCursor(c);
	    	}
	    	lastGameId = id;
	    	Log.i("WORD_ID", ""+lastGameId);
	    	
    		// Resets the found count and takes the total from the accepted row before the board is
    		// filled.
    		this.foundCount = 0;
    		this.totalCount = totalWord;
    		o = dictionary.getSubWords(id);
    		sixCharWord = c.getString(c.getColumnIndex("word"));
    		loadOptions();	    
    		answers.clear();
	    	scores.clear();
    		if (o != null && o.moveToFirst()) {
    			do {
    				String word = o.getString(o.getColumnIndex("subword"));
    				word = word.toUpperCase();
    				word = word.replace("\u00dd", "I");
    				// Sub-words fill slots 0, 1, 2 and onward in cursor order, and each slot index
    				// is stored in answers under the upper-cased word.
    				subwords.getSubWord(count).setWord(word);
    				answers.put(word, count);
    				count++;
    			} while (o.moveToNext());
    		}
    		startManagingCursor(o);
    		setWordCount();
		}
		catch(Exception e)
		{
			
		}
	}
	
 
	
	/**
	 * Appends the tapped tile's letter; taps beyond MAX_LETTER_SIZE letters leave the guess
	 * unchanged.
	 */
	private void createWord(int optionsIndex)
	{
		if(word ==null)
			word="";
		if(word.length()<MAX_LETTER_SIZE)
		{
			word+= optionLetters[optionsIndex];
			wordText.setText(word);			
		}
	}
    /**
     * A tap counts only when the tile is unused in this guess, the round is running and no
     * feedback is pending. The fade-out keeps the tile hidden via setFillAfter until a reset fades
     * it back in.
     */
    private View.OnClickListener createListener(final int optionsIndex)
	{
		View.OnClickListener _listener = new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				if(!optionsLocks[optionsIndex] && !lockListeners && !lockOption)
				{
					fadeOutAnimationArray[optionsIndex].setFillAfter(true);
					optionsLocks[optionsIndex] = true;
					v.startAnimation(fadeOutAnimationArray[optionsIndex]);
					createWord(optionsIndex);
				}
			}
		};
		return _listener;
	}
	/**
	 * Guess tiles are square at screen width / MAX_LETTER_SIZE; dot cells are square at screen
	 * width / 16, with letter size 13 and the dot colour.
	 */
	private Letter getLetterTablet(int type, int imgSource, char letter)
	{
		Letter output = new Letter(this);
			
		int length;
		LinearLayout.LayoutParams vp;
		if(LETTER_TYPE_OPTION == type)
			length = screenWidth / MAX_LETTER_SIZE;
		else{
			length = screenWidth / 16;
			output.setLetterSize(13);
			output.setLetterColor(getBaseContext().getResources().getColor(R.color.dotColor));
		}
		vp =new LinearLayout.LayoutParams( 
				length , length);
		String c = letter+"";
		output.setLetterChar(imgSource, c);
		output.setLayoutParams(vp);	

		return output;
	}
	
	@Override
	protected void onDestroy() 
	{
		// Stops the timer, releases the sound thread and closes the dictionary database when the
		// activity goes away.
		super.onDestroy();
		timerCounter.kill();
		sound.resetThread();
		dictionary.closeDb();
	}
    
}
