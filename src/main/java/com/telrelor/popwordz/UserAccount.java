/*
 * Shows a form for a player name and a country, saves both to the private SharedPreferences file
 * "PopWordz", and mirrors them into the static AppSettings fields. On XML inflation it reads the
 * saved values. If neither is stored, it pre-fills the name from the first Google account and
 * marks the info as unset. Otherwise it restores the name and spinner position and publishes them
 * to AppSettings at once. The save button writes both values, publishes them again, and posts the
 * save runnable, which by default hides the form and closes the keyboard. The name field stays
 * non-focusable until it is tapped.
 */
package com.telrelor.popwordz;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class UserAccount extends FrameLayout {
    /**
     * True once a name or a country has been stored. It is false only when the name is empty and
     * the country is -1.
     */
    boolean isUserInfoSetted = false;
    EditText userName;
    TextView userNameLabel;
    TextView countryLabel;
    Button saveButton;
    Spinner spinner;
    SharedPreferences prefs;
    String userText;
    /**
     * Position in R.array.countries; -1 means no country has been saved.
     */
    int countryId;
    String scoreTextTemplate;
    /**
     * Posted after a successful save. The constructor installs a default, and setSaveRunnable can
     * replace it.
     */
    Runnable save;
    Handler handler;
    View view;

    /**
     * Creates a bare view: nothing is inflated, so every widget, prefs and handler stay null.
     */
    public UserAccount(Context context) {
        super(context);
    }

    public UserAccount(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A Handler made with no arguments binds to the constructing thread's Looper, which is the
        // UI thread for inflated views. Runnables posted to it therefore run on that thread after
        // the click handler returns.
        handler = new Handler();

        view = layoutInflater.inflate(R.layout.user_account, this);
        userNameLabel = (TextView)view.findViewById(R.id.username);
        countryLabel = (TextView)view.findViewById(R.id.country);
        userName = (EditText)view.findViewById(R.id.userNameInput);
        saveButton = (Button)view.findViewById(R.id.saveButton);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(), R.array.countries, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), AppSettings.FONT_APPLEBERRY_WITH_CYRILLIC);
        userNameLabel.setTypeface(typeface);
        countryLabel.setTypeface(typeface);
        userName.setTypeface(typeface);

        prefs = view.getContext().getSharedPreferences("PopWordz", Context.MODE_PRIVATE);

        userText = prefs.getString("PopWordzUserName", "");
        countryId = prefs.getInt("PopWordzCountry", -1);
        
       // Both values must be missing for the form to count as unset. For example, a stored name ""
       // with a stored country 3 is treated as set.
       if (userText.length()==0 && countryId==-1){
            isUserInfoSetted = false;
            // The suggested name only fills the field; it reaches prefs and AppSettings only when
            // the user presses save.
            userText = getUsername(context);
            userName.setText(userText);
       }else{
           isUserInfoSetted = true;
           userName.setText(userText);
           AppSettings.USER_NAME = userText;
           // getCountry reads the countryId just loaded, so that assignment must come first.
           AppSettings.USER_COUNTRY = getCountry();
           AppSettings.USER_SET = true;
           // The saved value is a position, so it selects the correct country only while
           // R.array.countries keeps the same order.
           spinner.setSelection(countryId);
       }

        save = new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
                // view is this container, so the whole form is hidden and the field loses its
                // ability to take focus again.
                setEditTextFocus(userName, false);
            }
        };

        // Starting non-focusable keeps the soft keyboard from opening as soon as the form appears.
        setEditTextFocus(userName, false);

        OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap restores focusability, because setEditTextFocus(false) turned it off for
                // both touch and non-touch modes.
                setEditTextFocus(userName, true);

                InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(userName, 0);
            }
        };
        
        userName.setOnClickListener(clickListener);
        
        initListener();
        
    }

    public UserAccount(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Turns the cursor, focusability and touch focusability on or off together. Enabling requests
     * focus; disabling closes the soft keyboard for the field's window.
     */
    public void setEditTextFocus(EditText editText, boolean isFocused) {
        editText.setCursorVisible(isFocused);
        editText.setFocusable(isFocused);
        editText.setFocusableInTouchMode(isFocused);
        if (isFocused) {
            editText.requestFocus();
        } else {
            InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Suggests the part before '@' of the first Google account name, or "" if none.
    private String getUsername(Context con) {
        AccountManager manager = AccountManager.get(con);
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
          possibleEmails.add(account.name);
        }

        String username = "";

        // With no accounts, or a null first name, the method returns "".
        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String mail = possibleEmails.get(0);
            // Everything before the first '@' becomes the name. A name with no '@' is returned
            // whole, and a name that starts with '@' yields "".
            String[] parts = mail.split("@");
            if (parts.length>0 && parts[0] != null)
                username = parts[0];
        }
        return username;
    }

    public boolean isUserInfoSetted() {
        return isUserInfoSetted;
    }

    /**
     * Must run after saveButton is assigned, which the XML constructor does before calling it.
     */
    public void initListener(){
        saveButton.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                try{
                    SharedPreferences.Editor editor = prefs.edit();
                    userText = userName.getText().toString();
                    // getSelectedItemPosition returns -1 when nothing is selected, which matches
                    // the -1 meaning "no country" used elsewhere.
                    countryId = spinner.getSelectedItemPosition();
                    
                    editor.putString("PopWordzUserName", userName.getText().toString());
                    editor.putInt("PopWordzCountry", spinner.getSelectedItemPosition());
                    // commit writes synchronously, so the values are on disk before AppSettings is
                    // updated and before save is posted.
                    editor.commit();
                    AppSettings.USER_NAME = userText;
                    AppSettings.USER_COUNTRY = getCountry();
                    AppSettings.USER_SET = true;
                    
                    if (userText.length()==0 && countryId==-1){
                        isUserInfoSetted = false;
                    }else{
                        isUserInfoSetted = true;
                    }
                    
                    // A null runnable from setSaveRunnable skips the post, so the form then stays
                    // visible after saving.
                    if(save != null)
                        handler.post(save);
                }catch(Exception e){                }
            }
        });            
    }

    /**
     * Replaces the default runnable completely, so the default hiding and keyboard closing no
     * longer happen unless the new runnable does them itself.
     */
    public void setSaveRunnable(Runnable save) {
        this.save = save;
    }

    public String getUserText() {
        return userText;
    }
    
    /**
     * Maps countryId to its name in R.array.countries. An id of -1 or one past the array end
     * throws inside the try, and the method then returns "".
     */
    public String getCountry(){

        String[] countries = getResources().getStringArray(R.array.countries);
        String output = "";
        try{
            output = countries[countryId];
        }catch(Exception e){        }

        return output;
    }
}
