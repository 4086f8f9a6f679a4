/*
 * Inflates a layout with two image views and plays a breathing animation, loaded from resources,
 * on the foreground image. showSportAnimation and showSleepAnimation each set a background and
 * foreground drawable pair and start the animation. restartAnimation replays it on whatever images
 * are currently set.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.pritenix.app.R;

public class SmartBreathView extends FrameLayout {

	private ImageView backgroundImage;
	private ImageView animatedImage;
	private Animation breathAnimation;

	public SmartBreathView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public SmartBreathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public SmartBreathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		// attachToRoot is true, so the inflated views become children of this FrameLayout, and the
		// findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.breath_anim_layout, this, true);
		backgroundImage = (ImageView) findViewById(R.id.breath_anim_bg_view);
		animatedImage = (ImageView) findViewById(R.id.breath_anim_anim_view);
		// The same Animation instance is reused by every startAnimation call below, and each call
		// plays it again from its start.
		breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_breath);
	}

	/**
	 * A null drawable leaves the current image in place.
	 */
	private void setImages(Drawable backdrop, Drawable forground) {
		if (backdrop != null) {
			backgroundImage.setImageDrawable(backdrop);
		}
		if (forground != null) {
			animatedImage.setImageDrawable(forground);
		}
	}

	public void showSportAnimation(){
		Drawable foreground = getContext().getResources().getDrawable(R.drawable.sport_breath_anim);
		Drawable backdrop = getContext().getResources().getDrawable(R.drawable.sport_breath_bg);
		backgroundImage.setImageDrawable(backdrop);
		animatedImage.setImageDrawable(foreground);
		animatedImage.startAnimation(breathAnimation);
	}

	public void restartAnimation() {
		animatedImage.startAnimation(breathAnimation);
	}

	public void showSleepAnimation(){
		Drawable foreground = getContext().getResources().getDrawable(R.drawable.icon_sleeps_light);
		Drawable backdrop = getContext().getResources().getDrawable(R.drawable.icon_sleeps);
		backgroundImage.setImageDrawable(backdrop);
		animatedImage.setImageDrawable(foreground);
		animatedImage.startAnimation(breathAnimation);
	}
}
