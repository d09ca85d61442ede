package com.jalvilix.yueyoo.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and icon setters for the loading view, with one label for each state (pulling, releasing,
 * refreshing).
 */
public interface ILoadingLayout {

	/**
	 * Call when pulling state.
	 * @param label text to show
	 */
	void setPullLabel(CharSequence label);

	/**
	 * Call when refreshing state.
	 * @param label text to show
	 */
	void setRefreshingLabel(CharSequence label);

	/**
	 * Call when releasing state.
	 * @param label text to show
	 */
	void setReleaseLabel(CharSequence label);

	/**
	 * Set last update time label.
	 * @param label text to show
	 */
	void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set loading icon.
	 * @param drawable icon to show
	 */
	void setLoadingDrawable(Drawable drawable);

	/**
	 * Set the typeface for texts.
	 * @param tf typeface to set.
	 */
	void setTextTypeface(Typeface tf);

}
