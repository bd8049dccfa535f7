/*
 * Quit is a yes/no overlay. The two-argument constructor inflates activity_game_quit, applies the
 * app font to the prompt and creates a Handler. setYesRunnable and setNoRunnable attach listeners
 * that post the given action through that Handler, and the last setter called for a button decides
 * its action.
 */
package com.telrelor.popwordz;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Quit extends FrameLayout {
	Button yes;
	Button no;
	TextView quit;
	Handler handler;
	Runnable yesRunnable;
	Runnable noRunnable;
	Typeface font;

	/**
	 * Leaves every field null, including the Handler and buttons; the setters need an instance
	 * made by the two-argument constructor.
	 */
	public Quit(Context context) {
		super(context);
	}

	public Quit(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new Handler();
		View view = layoutInflater.inflate(R.layout.activity_game_quit, this);
		quit = (TextView)view.findViewById(R.id.quitText);
		yes = (Button) view.findViewById(R.id.yes);
		no = (Button) view.findViewById(R.id.no);
		// The font asset is loaded per instance from the inflated view's context.
		font = Typeface.createFromAsset(view.getContext().getAssets(), AppSettings.FONT_APPLEBERRY_WITH_CYRILLIC);
		quit.setTypeface(font);
	}
	
	/**
	 * These listeners read yesRunnable and noRunnable at click time, while the setters' listeners
	 * capture the Runnable passed in.
	 */
	private void initListeners() {
		yes.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if (yesRunnable != null) {
					handler.post(yesRunnable);
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (noRunnable != null) {
					handler.post(noRunnable);
				}
			}
		});
	}
	
	public void setYesRunnable(final Runnable yesRunnable) {
		// The field is stored as well, but the listener below uses the captured parameter.
		this.yesRunnable = yesRunnable;
		yes.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if (yesRunnable != null) {
					handler.post(yesRunnable);
				}
			}
		});
	}
	
	public void setNoRunnable(final Runnable noRunnable) {
		this.noRunnable = noRunnable;
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (noRunnable != null) {
					handler.post(noRunnable);
				}
			}
		});
	}
	
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
}
