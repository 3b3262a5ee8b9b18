/*
 * Keeps only the direction of a fling and replaces its horizontal speed with a fixed value.
 */
package com.mc.invisiblestudio.malta.fragments.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The image slider: a Gallery whose fling runs at the speed that the fragments set from the screen width.
 */
@SuppressWarnings("deprecation")
public class SliderGallery extends Gallery {

	private float speed = 0;

	public SliderGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Example: velocityX -2400 with speed 900 flings at -900; until setSpeed is called, speed
		// is 0 and every fling runs at 0.
		return super.onFling(e1, e2, Math.signum(velocityX) * speed, velocityY);
	}
}
