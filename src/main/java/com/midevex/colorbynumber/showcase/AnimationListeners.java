/*
 * Groups two callback interfaces, one for animation start and one for animation end.
 */
package com.midevex.colorbynumber.showcase;

public interface AnimationListeners {

	public static interface AnimationStartListener {
		public void onAnimationStart();
	}
	
	public static interface AnimationEndListener {
		public void onAnimationEnd();
	}
}
