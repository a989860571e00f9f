package com.quaritra.vote.activity.view.gridview;

/**
 * Lets a drag gesture scroll the grid, using the dragged icon's position.
 */
public interface ScrollingStrategy {

	/**
	 * @param x
	 *            The current X position of the icon being dragged
	 * @param y
	 *            The current Y position of the icon being dragged
	 * @return True if some scrolling occured
	 */
	public abstract boolean performScrolling(int x, int y,
			CoolDragAndDropGridView g);

}
