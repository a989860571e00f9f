// Stand-in for SwitchButton2 of the SwitchButton library: the served com.kyleduo.switchbutton:library:2.1.0 has
// only SwitchButton, which does all the work; the app calls nothing on SwitchButton2 that SwitchButton lacks.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchButton2 extends SwitchButton {
	public SwitchButton2(Context context) {
		super(context);
	}

	public SwitchButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchButton2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
