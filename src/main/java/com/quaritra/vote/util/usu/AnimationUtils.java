/*
 * Builds a horizontal shake animation that moves a view between -5 and +5 pixels over 500 ms.
 */
package com.quaritra.vote.util.usu;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具类
 */
public class AnimationUtils {

    // CycleTimes动画重复的次数
    public static Animation shakeAnimation(int CycleTimes) {
        //改平移动画的终点坐标，就能调整摇晃的方向
        Animation translateAnimation = new TranslateAnimation(-5.0f, 5.0f, 0.0f, 0.0f);
        // CycleInterpolator(n) runs n full sine swings within the 500 ms, so CycleTimes sets how
        // many shakes happen.
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

}
