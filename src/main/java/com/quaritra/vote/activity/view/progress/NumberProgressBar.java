/*
 * Draws a horizontal bar along the bottom edge of the view, a rounded label bubble at the top and
 * a triangular pointer between them, all placed at the same x position derived from progress/max.
 * Sizes start as pixel defaults and the constructor scales them once against screen height.
 * getSuggestedMinimumHeight stacks the bubble, pointer and bar heights so onMeasure can size the
 * view. setProgress redraws the view, and start() animates the scale field that createNewRectf
 * applies to the bubble.
 */
package com.quaritra.vote.activity.view.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.quaritra.vote.util.usu.ScreenUtils;

public class NumberProgressBar extends View{

    /**
     * Label font size in pixels; it also sets the bubble height, the pointer height (half of it)
     * and the bubble corner radius (a quarter of it).
     */
    private int textSize= 40;

    private int textPaddingTop= 8;

    private int textPaddingLeft= 15;

    private int textPaddingRight= 15;

    private int textPaddingButtom= 8;

    /**
     * Height of the bar band at the bottom of the view, and the diameter of its round end cap.
     */
    private int progressStokeWidth= 20;

    /**
     * Raw progress in the same units as max; it is not clamped, so a value above max puts the
     * marker past 100% of the width.
     */
    private int progress = 0;

    private int max=100;

    private int progressColor=0xFF00CEEA;
    private int textColor=0xFFFFFFFF;

    /**
     * Fill color shared by the label bubble and the pointer.
     */
    private int roundColor=0xFF00CEEA;

    /**
     * Bubble size factor animated by start(); at 1 the bubble is full size and below 1
     * createNewRectf shrinks it inward.
     */
    private float scale=1;

    /**
     * Optional label formatter; when null the label is the integer percentage followed by "%".
     */
    private ShowStringType showStringType;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs in the constructor so the sizes are already scaled before the first measure.
        init();
    }

    public ShowStringType getShowStringType() {
        return showStringType;
    }

    public void setShowStringType(ShowStringType showStringType) {
        this.showStringType = showStringType;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Setters other than setProgress call neither invalidate nor requestLayout, so new sizes and
     * colors appear on the next layout or draw, and values set here skip the screen-height scaling
     * that init applies.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextPaddingTop() {
        return textPaddingTop;
    }

    public void setTextPaddingTop(int textPaddingTop) {
        this.textPaddingTop = textPaddingTop;
    }

    public int getTextPaddingLeft() {
        return textPaddingLeft;
    }

    public void setTextPaddingLeft(int textPaddingLeft) {
        this.textPaddingLeft = textPaddingLeft;
    }

    public int getTextPaddingRight() {
        return textPaddingRight;
    }

    public void setTextPaddingRight(int textPaddingRight) {
        this.textPaddingRight = textPaddingRight;
    }

    public int getTextPaddingButtom() {
        return textPaddingButtom;
    }

    public void setTextPaddingButtom(int textPaddingButtom) {
        this.textPaddingButtom = textPaddingButtom;
    }

    public int getProgressStokeWidth() {
        return progressStokeWidth;
    }

    public void setProgressStokeWidth(int progressStokeWidth) {
        this.progressStokeWidth = progressStokeWidth;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getRoundColor() {
        return roundColor;
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    // 按屏幕高度（以 1776 为基准）缩放各尺寸
    private void init(){
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        // Example: a 1920-pixel-high screen gives a rate of about 1.081, so textSize 40 becomes 43
        // after truncation.
        float rate = (float)screenHeight / (float)1776;
        textSize = (int)(textSize * rate);
        textPaddingTop = (int)(textPaddingTop * rate);
        textPaddingLeft = (int)(textPaddingLeft * rate);
        textPaddingRight = (int)(textPaddingRight * rate);
        textPaddingButtom = (int)(textPaddingButtom * rate);
        progressStokeWidth = (int)(progressStokeWidth * rate);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return super.getSuggestedMinimumWidth();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // With the unscaled defaults this is 40+8+8=56 for the text block, plus 20 for the pointer
        // and 20 for the bar, so 96 pixels before padding.
        int textHight = textSize + textPaddingTop + textPaddingButtom;
        int arrowHight = getArrowHight();
        return textHight + arrowHight + progressStokeWidth;
    }

    private int getArrowHight(){
        return (int)(0.5f * textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                measure(widthMeasureSpec, true),
                measure(heightMeasureSpec, false));
    }

    /**
     * EXACTLY returns the given size; otherwise the suggested minimum plus padding is used, and
     * under AT_MOST the width takes the larger of that and the limit while the height takes the
     * smaller, so the height never exceeds the parent's limit.
     */
    private int measure(int measureSpec, boolean isWidth){
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int padding = isWidth?(getPaddingLeft()+getPaddingRight())
                :(getPaddingTop()+getPaddingBottom());

        if(mode == MeasureSpec.EXACTLY){
            result = size;
        }else{

            if(isWidth){
                result = getSuggestedMinimumWidth();
            }else {
                result = getSuggestedMinimumHeight();
            }

            result += padding;

            if(mode == MeasureSpec.AT_MOST){
                if(isWidth){//wrap_content
                    result = Math.max(result, size);
                }else {
                    result = Math.min(result, size);
                }
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers go bar, then bubble, then pointer, so a later shape paints over an earlier one
        // where they overlap.
        canvas.drawColor(android.graphics.Color.TRANSPARENT);
        drawProgress(canvas);
        drawText(canvas);
        drawArrow(canvas);
    }

    private void drawArrow(Canvas canvas){

        int currentPercent = getNowPercent();
        int nowX = getWidth() * currentPercent / 100;

        // The pointer tip touches the top of the bar and its base rises by half the text size,
        // ending where the bubble's text block ends.
        int startY = getHeight() - progressStokeWidth;
        //就是这个点在变更，
        Point p1 = new Point(nowX, startY);
        Point p2 = new Point(nowX - 10, startY - getArrowHight());
        Point p3 = new Point(nowX + 10, startY - getArrowHight());
        //消除出去边缘的异样
        if(p3.x > getWidth() - getRadius()){
            p3.x = getWidth() - getRadius();
            p2.x = p3.x - 20;
        }else if(p2.x < getRadius()){
            p2.x = getRadius();
            p3.x = p2.x + 20;
        }

        Path arrowPath = new Path();
        arrowPath.moveTo(p1.x,p1.y);
        arrowPath.lineTo(p2.x,p2.y);
        arrowPath.lineTo(p3.x,p3.y);
        arrowPath.close();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(roundColor);
        canvas.drawPath(arrowPath, paint);
    }

    private void drawText(Canvas canvas){
        Paint celarPaint = new Paint();
        celarPaint.setAntiAlias(true);
        celarPaint.setTextSize(textSize);
        celarPaint.setColor(textColor);
        celarPaint.setTextAlign(Paint.Align.LEFT);

        String text = getShowStr();
        float textWidth = celarPaint.measureText(text);

        int currentPercent = getNowPercent();
        int nowX = getWidth() * currentPercent / 100;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(roundColor);

        int l = (int)(nowX - textWidth/2) - textPaddingLeft;
        int r = (int)(nowX + textWidth/2) + textPaddingRight;
        // The bubble is centered on the progress x but kept inside the view. Example: width 1000,
        // text width 60, paddings 15 and x=990 give r=1035, so r becomes 1000 and l becomes 910.
        if(r >= getWidth()){
            r = getWidth();
            l = (int)(r - (textPaddingLeft + textWidth + textPaddingRight));
        }else if(l <= 0){
            l = 0;
            r = (int)(textPaddingLeft + textWidth + textPaddingRight);
        }
        int t = 0;
        int b = textSize + textPaddingTop + textPaddingButtom;

        RectF bgRect = new RectF(l, t, r, b);
        // The animated scale resizes only the background; the text is still placed from the
        // unscaled l.
        bgRect = createNewRectf(bgRect);
        int radius = getRadius();
        canvas.drawRoundRect(bgRect, radius, radius, paint);

        // Subtracting half of ascent+descent centers the glyphs vertically in the bubble instead
        // of putting the baseline at the center.
        int y = (int) ((t + b) / 2f - (celarPaint.descent() + celarPaint.ascent()) / 2);
        canvas.drawText(text, l+textPaddingLeft, y, celarPaint);
    }

    /**
     * Each side moves inward by the full width times (1 - scale) and the top moves down by bottom
     * times (1 - scale), with the bottom fixed. Example: width 100, bottom 56, scale 0.9 gives an
     * 80-pixel-wide rect whose top is 5.6 lower.
     */
    private RectF createNewRectf(RectF rectF){
        RectF newRectF = null;
        float deltaX = rectF.right - rectF.left;

        newRectF = new RectF(
                rectF.left + deltaX * (1 - scale),
                rectF.top + rectF.bottom * (1 - scale),
                rectF.right - deltaX * (1 - scale),
                rectF.bottom);
        return newRectF;
    }
    /**
     * Bubble corner radius, also used by drawArrow as its margin from the view edges.
     */
    private int getRadius(){
        return textSize/4;
    }

    private void drawProgress(Canvas canvas){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(progressColor);
        paint.setStrokeCap(Paint.Cap.ROUND);

        int currentPercent = getNowPercent();
        int nowX = getWidth() * currentPercent / 100;

        //在 onDraw 中，(0,0) 在左上角
        //进度条在下边
        canvas.drawRect(0, getHeight() - progressStokeWidth, nowX, getHeight(), paint);
        // A circle as tall as the band rounds off the leading end; at x=0 it is skipped, so an
        // empty bar draws nothing visible.
        if(nowX != 0){
            canvas.drawCircle(nowX, getHeight() - progressStokeWidth/2, progressStokeWidth/2, paint);
        }
    }

    /**
     *
     * @return 进度(百分比)
     */
    private int getNowPercent(){
        // Integer division truncates: progress 37 of max 80 gives 3700/80 = 46. A max of 0 throws
        // ArithmeticException, and progress*100 exceeds int range above about 21 million.
        return progress * 100 / max;
    }

    /**
     *
     * @return 获取需要显示的字符串
     */
    private String getShowStr(){
        if(showStringType != null){
            // The formatter receives raw progress and max, not the percentage.
            return showStringType.getShowStr(progress,max);
        }
        return getNowPercent() + "%";
    }

    public void start(){
        // Animates scale from 0.2 to 1 over 250 ms; the overshoot interpolator passes above 1
        // before settling, so the bubble briefly grows wider than full size, and each frame calls
        // invalidate.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.2f,1f);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                scale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    /**
     * Supplies the bubble label from the current progress and max.
     */
    public interface ShowStringType{
        public String getShowStr(int now,int max);
    }
}
