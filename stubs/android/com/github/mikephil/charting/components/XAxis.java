// Stand-in for MPAndroidChart's XAxis (not served by a registry): where a BarChart writes its x labels and how much room it keeps between them.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
	public enum XAxisPosition {
		BOTTOM
	}

	private XAxisPosition mPosition = XAxisPosition.BOTTOM;
	private int mSpaceBetweenLabels = 4;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}

	/** Free room kept between two drawn labels, in characters; labels that would come closer are skipped. */
	public void setSpaceBetweenLabels(int characters) {
		mSpaceBetweenLabels = Math.max(0, characters);
	}

	public int getSpaceBetweenLabels() {
		return mSpaceBetweenLabels;
	}
}
