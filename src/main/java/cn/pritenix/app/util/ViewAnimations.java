/*
 * Factory methods that return unstarted ObjectAnimators for common view effects: shakes, fades,
 * slides, stretches and a wobble. Each method only sets target, property, values, duration and
 * repeat, so callers must call start() themselves.
 */
package cn.pritenix.app.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Some animations for some views.
 *
 */
public class ViewAnimations {
	/**
	 * Shakes the view.
	 */
	public static ObjectAnimator shake(View target) {
		// The keyframes swing translationX between -20 and 20 pixels three times and return to 0.
		// For example, fraction 0.1 of the 500 ms duration, which is 50 ms, reaches -20.
		return ObjectAnimator.ofPropertyValuesHolder(target, PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
				Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.100f, -20),
				Keyframe.ofFloat(0.260f, 20), Keyframe.ofFloat(0.420f, -20),
				Keyframe.ofFloat(0.580f, 20), Keyframe.ofFloat(0.740f, -20),
				Keyframe.ofFloat(0.900f, 20), Keyframe.ofFloat(1f, 0f)))
				.setDuration(500);
	}

	public static ObjectAnimator shakeRepeating(View target, long duration) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
				PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
						Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.100f, -20),
						Keyframe.ofFloat(0.260f, 20), Keyframe.ofFloat(0.420f, -20),
						Keyframe.ofFloat(0.580f, 20), Keyframe.ofFloat(0.740f, -20),
						Keyframe.ofFloat(0.900f, 20), Keyframe.ofFloat(1f, 0f)))
				.setDuration(duration);
		// REVERSE with a repeat count of Integer.MAX_VALUE runs the shake back and forth until
		// cancelled; since the keyframes start and end at 0, each reversal causes no jump.
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.setRepeatCount(Integer.MAX_VALUE);
		return animator;
	}

	/**
	 * Fades in the view. Appearance.
	 *
	 * @param target the view to animate
	 * @param duration in milliseconds
	 */
	public static ObjectAnimator fadeIn(View target, long duration) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f);
		animator.setDuration(duration);
		return animator;
	}

	/**
	 * Fades out the view. Disappearance
	 *
	 * @param target the view to animate
	 * @param duration in milliseconds
	 */
	public static ObjectAnimator fadeOut(View target, long duration) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f);
		animator.setDuration(duration);
		return animator;
	}

	/**
	 * X translation
	 *
	 * @param target the view to animate
	 */
	public static ObjectAnimator slideX(View target, float offset, long duration) {
		// The slide starts from the current translation, so chained slides continue from where the
		// view sits. The end value is the negated offset, so offset 100 ends at -100, which is
		// leftward.
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX",
				target.getTranslationX(), -offset);
		animator.setDuration(duration);
		return animator;
	}

	public static ObjectAnimator stretchX(View target, float scale, long duration) {
		// Always starts from scale 1.0, whatever the view's current scaleX.
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, scale);
		animator.setDuration(duration);
		return animator;
	}

	public static ObjectAnimator stretchY(View target, float scaleY, long duration) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, scaleY);
		animator.setDuration(duration);
		return animator;
	}

	/**
	 * Y translation
	 *
	 * @param target the view to animate
	 */
	public static ObjectAnimator slideY(View target, int offset, long duration) {
		// Same as slideX on the Y axis: offset 50 ends at translationY -50, which moves the view
		// up.
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY",
				target.getTranslationY(), -offset);
		animator.setDuration(duration);
		return animator;
	}

	public static ObjectAnimator rotateWobble(View target, long duration) {
		// Swings rotation between 10 and -10 degrees, reversing each cycle, until cancelled.
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", 10f, -10f);
		animator.setDuration(duration);
		animator.setRepeatCount(Integer.MAX_VALUE);
		animator.setRepeatMode(ObjectAnimator.REVERSE);
		return animator;
	}
}
