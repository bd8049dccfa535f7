/*
 * Pause is an overlay view: the two-argument constructor inflates activity_game_pause into itself
 * and keeps its resume, replay, home and next buttons. Each setter stores a Runnable and wires the
 * matching button to post it through a Handler made in the constructor, so the action runs after
 * the click returns. applyGaussianBlur returns the bitmap produced by a 3x3 Gaussian-weighted
 * convolution.
 */
package com.telrelor.popwordz;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class Pause extends FrameLayout {
	Button homeButton;
	Button replayButton;
	Button nextButton;
	Button resumeButton;
	Handler handler;
	Runnable nextRunnable;
	Runnable resumeRunnable;
	Runnable replayRunnable;
	Runnable homeRunnable;

	/**
	 * Only the two-argument constructor inflates the layout; with this one the buttons and Handler
	 * stay null, so the setters need an instance built from XML.
	 */
	public Pause(Context context) {
		super(context);
		
	}

	public Pause(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.activity_game_pause, this);
		resumeButton = (Button) view.findViewById(R.id.resumeButton);
		replayButton = (Button) view.findViewById(R.id.replayButton);
		homeButton = (Button) view.findViewById(R.id.homeButton);
		nextButton = (Button) view.findViewById(R.id.nextButton);
		// A Handler made with no arguments binds to the looper of the thread running the
		// constructor.
		handler = new Handler();
	}
	
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public void setNextRunnable(final Runnable nextRunnable) {
		this.nextRunnable = nextRunnable;
		nextButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// A setter given null leaves a listener that does nothing on click.
				if (nextRunnable != null) {
					handler.post(nextRunnable);
				}
			}
		});
	}
	
	public void setResumeRunnable(final Runnable resumeRunnable) {
		this.resumeRunnable = resumeRunnable;
		resumeButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if (resumeRunnable != null) {
					handler.post(resumeRunnable);
				}
			}
		});
	}
	
	public void setReplayRunnable(final Runnable replayRunnable) {
		this.replayRunnable = replayRunnable;
		replayButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if (replayRunnable != null) {
					handler.post(replayRunnable);
				}
			}
		});
	}
	
	public void setHomeRunnable(final Runnable homeRunnable) {
		this.homeRunnable = homeRunnable;
		homeButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if (homeRunnable != null) {
					handler.post(homeRunnable);
				}
			}
		});
	}
	
	public static Bitmap applyGaussianBlur(Bitmap src) {
        // The weights add up to 1+2+1+2+4+2+1+2+1 = 16, the same value set as Factor below, with
        // an Offset of 0.
        double[][] gaussianBlurConfig = new double[][]{{1, 2, 1},{2, 4, 2},{1, 2, 1}};
        ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
        convMatrix.applyConfig(gaussianBlurConfig);
        convMatrix.Factor = 16;
        convMatrix.Offset = 0;
        return ConvolutionMatrix.computeConvolution3x3(src, convMatrix);
    }
}
