/*
 * Supplies the animators for switching between two views on a pull up or pull down, and for
 * deleting an item.
 */
package com.mingle.pulltonextlayout.anim;

import android.animation.Animator;
import android.view.View;

public  interface PullToNextAnimationI {
	 Animator getPullUpAnim(View sender, View receiver);
	 Animator getPullDownAnim(View sender, View receiver);
	 Animator getDeleteItemAnim(View deletedItem,View bottomView);

}
