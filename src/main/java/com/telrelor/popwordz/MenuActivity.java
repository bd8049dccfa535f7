/*
 * Runs the game's main menu. On creation it makes sure the local score database can be opened,
 * prepares the app's DbAdapter, and restores a saved profile and the sound setting from the
 * "PopWordz" preferences. It then wires the four menu buttons and shows an ad. The settings dialog
 * and its toggle methods share the prefs object and the isSoundActive field: soundOn and soundOff
 * keep the button image, field, preference and SoundEffect in step, while vibration state lives
 * only in preferences. The user info dialog reads the stored name and country position from
 * DbAdapter and writes them back together with AppSettings, and onDestroy releases the database
 * and the sound thread.
 */
package com.telrelor.popwordz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrelor.dao.ScoreProvider;
import com.telrelor.tools.AnimationEffect;
import com.telrelor.tools.SoundEffect;
import com.pontiflex.mobile.webview.sdk.AdManagerFactory;
import com.pontiflex.mobile.webview.sdk.IAdConfig;
import com.pontiflex.mobile.webview.sdk.IAdManager;

public class MenuActivity extends Activity {
	DbAdapter database;
	Button exerciseButton;
	Button optionsButton;
	Button scoreButton;
	Button moreApps;
	Typeface tf;
	SharedPreferences prefs;
	/**
	 * Starts as true and is reloaded from the "isSoundActive" preference in onCreate; after that
	 * only soundOn and soundOff change it.
	 */
	Boolean isSoundActive = true;
	SoundEffect sound;
	/**
	 * Both sizes are filled once in onCreate from the default display, in pixels.
	 */
	public int screenHeight;
	public int screenWidth;
	public AnimationEffect animations;
	Runnable runnable;
	
	
	/**
	 * Probes for mobyportgames.db with a read-only open. An SQLiteException leaves checkDB null,
	 * so a missing file and one that fails to open both give false. A successful probe handle is
	 * closed at once.
	 */
	private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        boolean fileExists = true;
        // Takes the folder the platform assigns to that database name and appends the file name
        // again to rebuild the full path.
        String DB_PATH = getDatabasePath("mobyportgames.db").getParent() + "/";
        try {
            String myPath = DB_PATH + "mobyportgames.db";
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        } else {
            fileExists = false;
        }
        return fileExists;
    }

	/**
	 * creates local table
	 */
	public void createLocalTable() {
		try {
			// The score provider's helper is opened only when the probe fails, and the database
			// handle and helper are closed straight away. Any exception here is ignored, so
			// onCreate carries on regardless.
			if (!checkDataBase()) {
				ScoreProvider.ScoreOpenHelper helper = new ScoreProvider.ScoreOpenHelper(this);
				helper.getReadableDatabase().close();
				helper.close();
			}
			
		} catch (Exception e) {
			
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		sound = new SoundEffect(this);
		// The local database check runs before DbAdapter prepares its connection a few lines
		// below.
		createLocalTable();
		exerciseButton = (Button) findViewById(R.id.exerciseButton);
		scoreButton = (Button) findViewById(R.id.scoresButton);		
		optionsButton = (Button) findViewById(R.id.optionsButton);
		moreApps = (Button) findViewById(R.id.noAdsButton);
		database = new DbAdapter(this);
		database.prepareDbConnection();
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// The font is loaded once here and reused for the settings dialog's text views.
		tf = Typeface.createFromAsset(getAssets(), AppSettings.FONT_APPLEBERRY_WITH_CYRILLIC);
		prefs = getSharedPreferences("PopWordz", Context.MODE_PRIVATE);		
		// A profile saved in UserAccount's form (a name or a country) reaches AppSettings at start.
		String userText = prefs.getString("PopWordzUserName", "");
		int countryId = prefs.getInt("PopWordzCountry", -1);
		// The profile counts as set when either a name is non-empty or a country index was saved.
		// With neither, the AppSettings fields are left untouched.
		if (userText.length() != 0 || countryId != -1) {
			String[] countries = getResources().getStringArray(R.array.countries);
			AppSettings.USER_NAME = userText;
			// An index outside the array becomes an empty country instead of an exception. For
			// example, -1 (only a name was saved), or 250 with a 200-entry array, both give "".
			AppSettings.USER_COUNTRY = countryId >= 0 && countryId < countries.length ? countries[countryId] : "";
			AppSettings.USER_SET = true;
		}
		// Sound defaults to on when the preference was never written. The value reaches
		// SoundEffect before any button can play a click.
		isSoundActive = prefs.getBoolean("isSoundActive", true);
		sound.setPlayable(isSoundActive);
		exerciseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sound.playSound(R.raw.button_pressed_sound);
					Intent intent = new Intent();
					intent.setClass(MenuActivity.this, GameActivity.class);
					// The TYPE extra is set to 0 for GameActivity to read.
					intent.putExtra("TYPE", 0);
					startActivity(intent);
			}
		});
		scoreButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent();
				sound.playSound(R.raw.button_pressed_sound);
				intent.setClass(MenuActivity.this, ScoreListActivity.class);
				startActivity(intent);						
			}
		});
		optionsButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {	
				sound.playSound(R.raw.button_pressed_sound);
				showSettingsDialog();
			
			}
		});
		moreApps.setOnClickListener(new View.OnClickListener() {			
			
			public void onClick(View v) {
		    	 sound.playSound(R.raw.button_pressed_sound);
		        
		        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
				// ACTION_VIEW with a market: URI opens a store search by publisher. startActivity
				// throws ActivityNotFoundException if no installed app handles that scheme.
				i.setData(Uri.parse("market://search?q=pub:Sample Puzzle Studio"));
		        startActivity(i); 
				
			}
		});
		// The ad manager is created from the Application object rather than from this activity.
		IAdManager adManager = AdManagerFactory.createInstance(this.getApplication());
		IAdConfig config=adManager.getAdConfig();
		
		config.setLaunchInterval(2);
		config.setRegistrationMode(IAdManager.RegistrationMode.RegistrationAfterIntervalInLaunches);
		// Both branches show the ad with the same config. The only difference is that, with valid
		// registration data, single-offer mode is switched off first.
		if(adManager.hasValidRegistrationData()){
			config.setWithSingleOffer(false);
			adManager.showAd(config);
		}else{
			adManager.showAd(config);
		}
		
	}
	
	/**
	 * Changes the image, field, preference and SoundEffect together so the dialog, toggleSound and
	 * later launches agree. commit writes synchronously before returning.
	 */
	private void soundOff(Button soundButton){
		soundButton.setBackgroundResource(R.drawable.menu_soundoff);
		isSoundActive = false;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isSoundActive", isSoundActive);
		editor.commit();		
		sound.setPlayable(isSoundActive);
	}
	
	/**
	 * Same steps as soundOff, with the on image and true.
	 */
	private void soundOn(Button soundButton){
		soundButton.setBackgroundResource(R.drawable.menu_soundon);
		isSoundActive = true;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isSoundActive", isSoundActive);
		editor.commit();
		sound.setPlayable(isSoundActive);
	}
	
	
	/**
	 * No field holds the vibration state; toggleVibration and the settings dialog read it back
	 * from prefs each time, defaulting to on.
	 */
	private void vibrationOff(Button vibButton){
		vibButton.setBackgroundResource(R.drawable.menu_vibrateoff);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isVibrationActive", false);
		editor.commit();
	}
	
	private void vibrationOn(Button vibButton){
		vibButton.setBackgroundResource(R.drawable.menu_vibrateon);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isVibrationActive", true);
		editor.commit();
	}

	/**
	 * shows user name form
	 */
	public void showUserInfoDialog(final Dialog anotherDialog) {
		// The spinner adapter below is built from this same array resource, so a spinner position
		// indexes straight into it when saving.
		final String[] countries = getResources().getStringArray(R.array.countries);
		final Dialog dialog = new Dialog(MenuActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.user_name_form);
		ImageButton saveButton = (ImageButton) dialog.findViewById(R.id.saveButton);
		Button closeButton = (Button) dialog.findViewById(R.id.close);	
		final Spinner s = (Spinner) dialog.findViewById(R.id.spinner);
		final EditText userName = (EditText) dialog.findViewById(R.id.userNameInput);
		
		// populate list of spinner data
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.countries, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		
		// fill in information from database
		Cursor c = database.getUserInfo();
		// Column 0 is read as the name and column 1 as the spinner position without any move call,
		// so getUserInfo must hand back a cursor already on its first row. An empty cursor leaves
		// the form blank.
		if (c.getCount()>0) {
			userName.setText(c.getString(0));
			s.setSelection(c.getInt(1));				
		}
		c.close();
		
		closeButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				sound.playSound(R.raw.button_pressed_sound);
				dialog.dismiss();								
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				
				// Both branches save alike: name and country name go into AppSettings, and name
				// plus spinner position into the database. With a non-null anotherDialog, that
				// dialog is shown again after this one is dismissed.
				if (anotherDialog == null) {
					sound.playSound(R.raw.button_pressed_sound);
					AppSettings.USER_NAME = userName.getText().toString();
					AppSettings.USER_COUNTRY = countries[s.getSelectedItemPosition()];
					AppSettings.USER_SET = true;
					database.updateUserInfo(userName.getText().toString(), s.getSelectedItemPosition());
					dialog.dismiss();	
					
				} else {
					sound.playSound(R.raw.button_pressed_sound);
					AppSettings.USER_NAME = userName.getText().toString();
					AppSettings.USER_COUNTRY = countries[s.getSelectedItemPosition()];
					AppSettings.USER_SET = true;
					database.updateUserInfo(userName.getText().toString(), s.getSelectedItemPosition());
					dialog.dismiss();	
					anotherDialog.show();
				}
			}	
		});
		dialog.show();
	}

	public void showSettingsDialog(){
		// A fresh dialog is built each time settings open. Button images are set from current
		// state before any listener is attached.
		final Dialog dialog = new Dialog(MenuActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.settings);
		final Button createButton = (Button) dialog.findViewById(R.id.createButton);
		final Button soundButton = (Button) dialog.findViewById(R.id.soundButton);
		final Button vibrationButton = (Button) dialog.findViewById(R.id.vibrationButton);
		Button closeButton = (Button) dialog.findViewById(R.id.close);
		TextView howTo = (TextView) dialog.findViewById(R.id.howToPlay);
		TextView info = (TextView) dialog.findViewById(R.id.info);
		// UserAccount is a view inside the settings layout; the create button only makes it
		// visible.
		final UserAccount account = (UserAccount) dialog.findViewById(R.id.userAccount);
		howTo.setTypeface(tf);
		info.setTypeface(tf);
		
		// Besides setting the image, this rewrites the unchanged preference and SoundEffect flag.
		if (isSoundActive) {
			soundOn(soundButton);
		} else {
			soundOff(soundButton);
		}
		// Vibration only needs its image here, read from prefs with the same default of on.
		vibrationButton.setBackgroundResource(prefs.getBoolean("isVibrationActive", true) ? R.drawable.menu_vibrateon : R.drawable.menu_vibrateoff);
		
		createButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				sound.playSound(R.raw.button_pressed_sound);
				account.setVisibility(View.VISIBLE);								
			}
		});
		
		soundButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				sound.playSound(R.raw.button_pressed_sound);
				toggleSound(soundButton);								
			}
		});
		
		vibrationButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				sound.playSound(R.raw.button_pressed_sound);
				toggleVibration(vibrationButton);								
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				sound.playSound(R.raw.button_pressed_sound);
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * toggle sound
	 * @param soundButton 
	 */
	private void toggleSound(Button soundButton) {
		// Decides from the field rather than the preference; both stay equal because soundOn and
		// soundOff always change them together.
		if (isSoundActive) {		
			soundOff(soundButton);
		} else {
			soundOn(soundButton);
		}
	}

	
	/**
	 * toggle vibration
	 * @param vibButton
	 */
	private void toggleVibration(Button vibButton) {
		// Reads the current value from preferences, defaulting to on, because no field holds it.
		boolean isVibrationActive = prefs.getBoolean("isVibrationActive", true);
		if (isVibrationActive) {
			vibrationOff(vibButton);
		} else {
			vibrationOn(vibButton);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy while this is still usable as a Context. The DbAdapter
		// connection prepared in onCreate is then closed and SoundEffect's thread reset.
		AppRater.app_launched(this);
		database.closeDb();
		sound.resetThread();
	}
}
