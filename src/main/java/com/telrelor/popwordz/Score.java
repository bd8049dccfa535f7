/*
 * Score is the end-of-level overlay. Its two-argument constructor inflates nextlevel, applies the
 * app font to the score text and loads the scoreInfo template. setScore fills that template and
 * sets the text on the UI thread, while the next and replay setters post their actions through a
 * Handler created at construction.
 */
package com.telrelor.popwordz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Score extends FrameLayout {
	Button next;
	Button replay;
	TextView score;
	Handler handler;
	Runnable replayRunnable;
	Runnable nextRunnable;
	Typeface font;
	String scoreTextTemplate;
	TextView cong;

	/**
	 * Only the two-argument constructor inflates the layout and loads the template. The other
	 * constructors leave the views and scoreTextTemplate null. The replay button shows once a
	 * replay action is set.
	 */
	public Score(Context context) {
		super(context);
	}
	public Score(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



	
	public Score(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new Handler();
		View view = layoutInflater.inflate(R.layout.nextlevel, this);
		score = (TextView)view.findViewById(R.id.score);
		next = (Button) view.findViewById(R.id.next);
		replay = (Button) view.findViewById(R.id.replay);
		font = Typeface.createFromAsset(view.getContext().getAssets(), AppSettings.FONT_APPLEBERRY_WITH_CYRILLIC);
		score.setTypeface(font);
		scoreTextTemplate = view.getContext().getString(R.string.scoreInfo);
	}
	
	/**
	 * Reads nextRunnable at click time, while setNextRunnable's listener captures its parameter.
	 */
	private void initListeners() {
		
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (nextRunnable != null) {
					handler.post(nextRunnable);
				}
			}
		});
	}
	/**
	 * Replaces every literal "{0}" with the number. For a template "Score: {0}" and 120 the result
	 * is "Score: 120"; a template without "{0}" comes back unchanged.
	 */
	private String formatScore(String source, int score) {
		return source.replace("{0}", score +"");
	}
	
	
	public void setScore(int score) {
		// The text is built on the calling thread and only setText goes through runOnUiThread, so
		// callers off the UI thread are fine. The cast requires the view's context to be an
		// Activity.
		final String source = formatScore(scoreTextTemplate, score);
		((Activity)(getContext())).runOnUiThread(new Runnable() {			
			public void run() {
				// Score.this is needed because the int parameter named score shadows the TextView
				// field inside this Runnable.
				Score.this.score.setText(source);
			}
		});
		
	}
	public void setReplayRunnable(final Runnable replayRunnable) {
		this.replayRunnable = replayRunnable;
		replay.setVisibility(View.VISIBLE);
		replay.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if (replayRunnable != null) {
					// Posting lets the click handler return before the replay action runs on the
					// Handler's looper.
					handler.post(replayRunnable);
				}
			}
		});
	}
	
	public void setNextRunnable(final Runnable nextRunnable) {
		this.nextRunnable = nextRunnable;
		// Calling this again replaces the previous listener, so only the latest Runnable runs.
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (nextRunnable != null) {
					handler.post(nextRunnable);
				}
			}
		});
	}
	
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
}
