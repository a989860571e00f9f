/*
 * Builds in code the colour selectors and rounded-rectangle state drawables that XML resources
 * would otherwise declare. Each static factory creates new GradientDrawable instances and
 * registers them in a StateListDrawable or ColorStateList. In both of these, the first state set
 * that matches the view's current state wins, so the order of entries decides which look is shown.
 */
package com.quaritra.vote.util.usu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;

/**
 * 用代码创建XML中定义的选择器与形状的工具类
 */
public class XMLDrawableUtil extends View {

    /**
     * The private constructor keeps the class from being instantiated; callers use only the static
     * factories.
     */
    private XMLDrawableUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 动态生成颜色选择器
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // colors[i] belongs to states[i]: pressed, focused, normal, focused again, then unable.
        // Matching stops at the first fit, so a disabled but focused view gets focused from row 3,
        // and any other disabled view falls through to the empty row 4 and gets unable.
        int[] colors = new int[]{pressed, focused, normal, focused, unable};
        // Each two-element row allocated here is replaced below by an array of the length it
        // needs.
        int[][] states = new int[5][2];
        //表示把“按下并且可用”状态的颜色值放在数组的第一个
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        //可用并获取焦点
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        //可用
        states[2] = new int[]{android.R.attr.state_enabled};
        //获取焦点
        states[3] = new int[]{android.R.attr.state_focused};
        //开始的默认状态
        states[4] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * 创建状态切换的Drawable
     */
    private static StateListDrawable createStateListDrawable() {
        //默认显示的View，是红色到蓝色的渐变
        GradientDrawable gradientStateNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffff0000, 0xff0000ff});
        gradientStateNormal.setShape(GradientDrawable.RECTANGLE);   //设置形状为矩形
        gradientStateNormal.setCornerRadius(15);    //设置矩形的四个圆角半径为15像素
        gradientStateNormal.setStroke(1, Color.WHITE);  //设置View边界为1个像素的白色

        //被按下的时候显示的View，是绿色到粉色的渐变
        GradientDrawable gradientStatePressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff00ff00, 0xffff00ff});
        gradientStatePressed.setShape(GradientDrawable.RECTANGLE);  //设置形状为矩形
        gradientStatePressed.setCornerRadius(15);   //设置矩形的四个圆角半径为15像素
        gradientStatePressed.setStroke(1, Color.WHITE);  //设置View边界为1个像素的白色

        StateListDrawable states = new StateListDrawable();
        // Pressed is added before the wildcard because the wildcard matches every state; if it
        // were added first, the pressed gradient would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, gradientStatePressed);
        //StateSet.WILD_CARD表示通配符的意思，0x是16进制的转换
        //new int[]{0xffff0000,0xff0000ff}，表示任意状态都展示的View为红色到蓝色的渐变
        states.addState(StateSet.WILD_CARD, gradientStateNormal);

        return states;
    }

    /**
     * 创建状态切换的Drawable
     * @param radius            圆角大小
     * @param strokeWidth       边框大小
     * @param strokeColor       边框颜色
     */
    public static StateListDrawable createStateListDrawable(int radius, int strokeWidth, int strokeColor, int color) {
        // There is a single entry under the empty state set, which matches any state, so the
        // result draws this one rectangle whatever the view's state; EMPTY_STATE_SET is View's
        // inherited static field.
        StateListDrawable bg = new StateListDrawable();
        GradientDrawable gradientStateNormal = new GradientDrawable();
        gradientStateNormal.setColor(color);  //设置内部颜色的颜色值
        gradientStateNormal.setShape(GradientDrawable.RECTANGLE);
        gradientStateNormal.setCornerRadius(radius);  //设置矩形的圆角半径
        gradientStateNormal.setStroke(strokeWidth, strokeColor);    //设置边界

        //EMPTY_STATE_SET 表示均没有使用任何状态，normal状态，控件无法监测
        bg.addState(EMPTY_STATE_SET, gradientStateNormal);
        return bg;
    }

    /**
     * 创建状态切换的Drawable
     * @param radius            圆角大小
     * @param strokeWidth       边框大小
     * @param strokeColor       边框颜色
     * @param nomalColor        正常颜色
     * @param pressedColor      按下颜色
     * @param enableColor       不可用颜色
     */
    public static StateListDrawable createStateListDrawableSelector(int radius, int strokeWidth, int strokeColor, int pressedColor, int nomalColor, int enableColor) {

        // Arguments are read by position: pressedColor fills gPressed, nomalColor fills gNormal
        // and enableColor fills gEnable, while all three shapes share the same radius and stroke.
        GradientDrawable gPressed = new GradientDrawable();
        gPressed.setColor(pressedColor);  //设置内部颜色的颜色值
        gPressed.setShape(GradientDrawable.RECTANGLE);
        gPressed.setCornerRadius(radius);  //设置矩形的圆角半径
        gPressed.setStroke(strokeWidth, strokeColor);    //设置边界

        GradientDrawable gNormal = new GradientDrawable();
        gNormal.setColor(nomalColor);  //设置内部颜色的颜色值
        gNormal.setShape(GradientDrawable.RECTANGLE);
        gNormal.setCornerRadius(radius);  //设置矩形的圆角半径
        gNormal.setStroke(strokeWidth, strokeColor);    //设置边界

        GradientDrawable gEnable = new GradientDrawable();
        gEnable.setColor(enableColor);  //设置内部颜色的颜色值
        gEnable.setShape(GradientDrawable.RECTANGLE);
        gEnable.setCornerRadius(radius);  //设置矩形的圆角半径
        gEnable.setStroke(strokeWidth, strokeColor);    //设置边界

        // Entries go from most to least specific. An enabled, pressed view shows gPressed; an
        // enabled, unpressed view matches ENABLED_STATE_SET and shows gNormal; a disabled view
        // matches only the empty set and shows gEnable. Swapping the first two entries would leave
        // gPressed unreachable.
        StateListDrawable bg = new StateListDrawable();
        // 这里有2个注意点;
        // 1.背景，此处背景需要用图片或者shape的布局来制作，
        // 如果直接使用color，则会出现按下和未按下背景都显示同一个颜色；
        // 2.shape记得设置固定大小，否则会出现被压缩的效果
        // View.PRESSED_ENABLED_STATE_SET 表示按下时的状态，为pressed状态
        bg.addState(View.PRESSED_ENABLED_STATE_SET, gPressed);
        // View.ENABLED_STATE_SET  表示未按下是的状态，为enable状态
        bg.addState(View.ENABLED_STATE_SET, gNormal);
        // EMPTY_STATE_SET 表示均没有使用任何状态，normal状态，控件无法监测
        bg.addState(View.EMPTY_STATE_SET, gEnable);

        return bg;
    }

}
