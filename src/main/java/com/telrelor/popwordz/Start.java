package com.telrelor.popwordz;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Start overlay shown before each round. Like Pause and Quit, its button posts its Runnable to a
 * Handler instead of running it inline.
 */
public class Start extends FrameLayout {
	Button startButton;
	Handler handler;

	public Start(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.activity_game_start, this);
		startButton = (Button) view.findViewById(R.id.startButton);
		handler = new Handler();
	}

	public void setStartRunnable(final Runnable startRunnable) {
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (startRunnable != null) {
					handler.post(startRunnable);
				}
			}
		});
	}

	public void showStartButton() {
		setVisibility(View.VISIBLE);
	}
}
