/*
 * Links a list item to the SlideView currently drawing it, so code that holds the item can reach
 * its row.
 */
package com.solvolin.Sliding;

/**
 * A list row that can be slid open to show its delete button; it knows the row view showing it.
 */
public class SlideItem {
	/** transient: the row view never goes into the item's JSON. */
	private transient SlideView slideView;

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
}
