/*
 * A swipeable stack of cards built from an Adapter. Up to STACK_SIZE adapter views are each
 * wrapped in a RootView and layered, so earlier items draw on top while deeper ones sit higher and
 * narrower. Only the top card, the first entry of stackView, reacts to drags; on release it either
 * springs back or flies off screen. After a fly-off the card leaves the layout, the listener is
 * told which item was swiped, the remaining cards slide forward in resetAnimate, and popView adds
 * the next adapter item at the bottom. The field index counts the adapter items loaded so far.
 */
package com.quaritra.vote.activity.discoveryabout.test;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.LinkedList;

public class CardStackView extends RelativeLayout {

    private final static String TAG = "CardStackView";

    /**
     * Cards that finished flying off are appended here with rotation and translation reset to
     * zero.
     */
    private LinkedList<View> recycledView = new LinkedList<View>();
    /**
     * Visible cards in stack order: the first element is the top card, and it is the only one
     * MyOnTouchListener moves.
     */
    private LinkedList<View> stackView = new LinkedList<View>();

    ListView sdf;

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Callback fired from the fly-off end handler, once per card that completes its exit
     * animation.
     */
    public interface CardStackListener {

        /**
         * The value is index - stackView.size() - 1, which is the adapter position of the card
         * just removed; with 10 items the first swipe gives 4 - 3 - 1 = 0.
         */
        void onItemSlide(int currentIndex);
    }

    public CardStackListener getCardStackListener() {
        return cardStackListener;
    }

    public void setCardStackListener(CardStackListener cardStackListener) {
        this.cardStackListener = cardStackListener;
    }

    private CardStackListener cardStackListener;

    Adapter adapter;
    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * The whole stack is rebuilt at once; a null adapter leaves the view empty.
     */
    public void setAdapter(Adapter mAdapter) {
        adapter = mAdapter;
        init();
    }

    /**
     * Each card is inserted at child position 0, so the first adapter item ends up as the last
     * child and draws on top, while stackView keeps it first.
     */
    private void init() {
        removeAllViews();
        stackView.clear();
        recycledView.clear();

        index = 0;

        // Stops at the smaller of STACK_SIZE and the adapter count; a null adapter makes the bound
        // 0.
        while (index < STACK_SIZE && index < (adapter ==null ? 0 : adapter.getCount())){
            View card = adapter.getView(index, null, null);
            // The RootView wrapper lets a drag that starts on the card's own children be taken
            // over once it moves far enough.
            RootView root = new RootView(getContext());
            root.addView(card);
            card = root;
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.setMargins(40,100,40,80);

            //if it is the last one will set its attribute different
            int diff = index == STACK_SIZE -1? index -1 :index;
            // Diff runs 0, 1, 2 and the fourth card also gets 2, so it sits exactly behind the
            // third; diff 2 gives translationY -40 and scaleX 0.9.
            card.setTranslationY(-diff*20);
            card.setScaleX((float)(1-0.05*diff));

            card.setOnTouchListener(new MyOnTouchListener());
            stackView.add(card);
            addView(card,0, params);
            index++;
        }
    }

    /**
     * Next adapter position to load; it grows in init and popView and is reset to 0 only by init.
     */
    int index;
    /**
     * When true, canRemove refuses to fling the card if it is the only child left.
     */
    private boolean notRemoveLast = false;

    /**
     * Maximum visible cards, also used for the depth of new cards and in resetAnimate.
     */
    int STACK_SIZE = 4;
    /**
     * Spring-back duration in milliseconds.
     */
    private int fduration = 200;

    /**
     * Every card gets its own instance, so the start point, card size, velocity tracker and
     * animming flag belong to one card.
     */
    class MyOnTouchListener implements OnTouchListener {
        float x, y;
        int w, h;
        float diagonal;

        VelocityTracker vTracker;

        boolean touching;

        boolean animming;
        float touchOffsetX;
        float touchOffsetY;
        @Override
        public boolean onTouch(final View v, MotionEvent e) {
            boolean consume = false;
            // Touches on any card other than the top one are not consumed and fall through to the
            // views beneath.
            if(stackView.size() == 0 || stackView.getFirst() != v){
                return consume;
            }

            consume = true;
            // animming is set when a fly-off starts, so a card already leaving cannot be grabbed
            // again.
            if(animming){
                return false;
            }

            // Every event, DOWN included, feeds the tracker before the switch, so the velocity
            // read on UP covers the whole gesture.
            acquireVelocityTracker(e);
            switch (e.getAction()){
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    x = e.getRawX();
                    y = e.getRawY();
                    touchOffsetX = e.getX();
                    touchOffsetY = e.getY();

                    init(v);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // When RootView intercepts after a child took the DOWN, this listener first
                    // sees a MOVE; it records the start point and size and skips moving on that
                    // event.
                    if(!touching){    //我们分派事件，所以我们手动截获事件
                        touching = true;
                        x = e.getRawX();
                        y = e.getRawY();
                        touchOffsetX = e.getX();
                        touchOffsetY = e.getY();

                        init(v);
                        break;
                    }

                    final float rawX = e.getRawX();
                    final float rawY = e.getRawY();
                    float distX = rawX - x;
                    float distY = rawY - y;

                    // Translation is the raw finger displacement since the start point, so the
                    // card follows the finger exactly.
                    v.setTranslationX(distX);
                    v.setTranslationY(distY);
                    // Tilt is -0.2 * dx * dy / distance: dx 300 and dy 400 give 120000 / 500 * 0.2
                    // = -48 degrees; a purely horizontal or vertical drag gives 0, and 0/0 becomes
                    // NaN, which casts to 0.
                    v.setRotation( (int)(-0.2 * distX * distY / Math.sqrt(distX * distX + distY * distY)) );

                    break;
                // Cancel only ends tracking and releases the velocity tracker.
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    releaseVelocityTracker();
                    break;
                case MotionEvent.ACTION_UP:
                    final float currentTX = v.getTranslationX();
                    final float currentTY = v.getTranslationY();
                    final float currentTR = v.getRotation();

                    // A card snaps back unless it moved fast enough (over 200 px/s) or moved left
                    // or right by more than a third of the view width. On a 1080 px view that
                    // threshold is 360 px.
                    if(!canRemove() || (getSpeed() <=200 && 3 * Math.abs(currentTX)  <= getWidth())){
                        //don't remove
                        Log.i(TAG, "fduration" + fduration);
                        // Spring-back animates translation and rotation to zero with an overshoot.
                        AnimatorSet set = new AnimatorSet();
                        startAnim(set, v, currentTX, currentTY, currentTR, 0, 0, 0, fduration, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                            }
                        }, new OvershootInterpolator());

                        touching = false;
                        releaseVelocityTracker();
                        break;
                    }

                    //remove
                    float endTX = (currentTX < 0 ? -1 : 1) * ((getWidth() + w) / 2);
                    // The exit point keeps the drag's slope: with a 1080 px parent and a 900 px
                    // card, endTX is 990, so a release at (400, 200) aims at (990, 495).
                    float endTY = endTX * currentTY / currentTX;

                    long duration;
                    // If that point lies beyond (getHeight() + h) / 2 below center, the card would
                    // leave through the bottom first, so y is clamped there and x is scaled to
                    // keep the slope.
                    if(endTY > (getHeight() + h) / 2){
                        endTX = currentTX * (getHeight() + h) / 2 / currentTY;
                        endTY = (getHeight() + h) / 2;
                        // Duration in milliseconds is half the remaining pixel distance: 590 px
                        // left on x gives 295 ms.
                        duration = (int) Math.abs((endTY - currentTY) / 2);
                    }else{
                        duration = (int) Math.abs((endTX - currentTX) / 2);
                    }
                    Log.i(TAG, "duration" + duration);

                    AnimatorSet set = new AnimatorSet();
                    // Kept so the end handler can delay popView until about 500 ms after release,
                    // when resetAnimate's 500 ms animations end.
                    final long d = duration;
                    // Rotation finishes at twice the angle the card had on release.
                    startAnim(set, v, currentTX, currentTY, currentTR, endTX, endTY, currentTR * 2,
                            (int) duration, new AnimatorListenerAdapter(){
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    animming = true;

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                    animming = false;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    animming = false;
                                    // The card leaves the layout and stackView before the listener
                                    // runs, so stackView.size() in the index formula already
                                    // excludes it.
                                    removeView(v);
                                    stackView.remove(v);

                                    v.setRotation(0);
                                    v.setTranslationX(0);
                                    v.setTranslationY(0);
                                    recycledView.add(v);

                                    if(cardStackListener != null){
                                        cardStackListener.onItemSlide(index - stackView.size() - 1);
                                    }


                                    // A 295 ms fly-off waits another 205 ms; a flight longer than
                                    // 500 ms pops the next card at once.
                                    if(d > 500){
                                        popView(v);
                                    } else {
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                popView(v);
                                            }
                                        }, 500-d);
                                    }
                                }
                            }, new LinearInterpolator());
                    // Started while the departing card is still the last child, which is why
                    // resetAnimate stops before it.
                    resetAnimate();
                    touching = false;
                    releaseVelocityTracker();
                    break;

                default:
                    break;
            }

            return consume;
        }

        private boolean canRemove() {
            // Removal is allowed unless notRemoveLast is set and only one child remains.
            return !notRemoveLast || getChildCount() > 1;
        }

        /**
         * The three animators share one set so the listener fires once; translation uses the given
         * interpolator and rotation is always linear.
         */
        private void startAnim(AnimatorSet set, final View v, final float currentTX,
                                      final float currentTY, float currentTR, final float endTX, final float endTY, final float endTR, int duration, AnimatorListenerAdapter endListener, TimeInterpolator interpolator){
            ValueAnimator ax = ValueAnimator.ofFloat(currentTX, endTX);
            ax.setDuration(duration);
            ax.setInterpolator(interpolator);
            ValueAnimator ay = ValueAnimator.ofFloat(currentTY, endTY);
            ay.setDuration(duration);
            ay.setInterpolator(interpolator);
            ValueAnimator ar = ValueAnimator.ofFloat(currentTR, endTR);
            ar.setDuration(duration);
            ar.setInterpolator(new LinearInterpolator());
            set.playTogether(ax,ay,ar);

            ax.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.setTranslationX((Float) animation.getAnimatedValue());
                }
            });
            ay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
            ar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.setRotation((Float) animation.getAnimatedValue());
                }
            });

            if(endListener != null)
                set.addListener(endListener);

            set.start();
        }

        /**
         * The card's size is captured at drag start and later bounds the exit point.
         */
        private void init(View v) {
            w = v.getWidth();
            h = v.getHeight();

            diagonal = (float) Math.sqrt(w * w + h * h);
        }

        private double getSpeed(){
            // Units of 1000 give pixels per second; the result is the magnitude of the x and y
            // velocities.
            vTracker.computeCurrentVelocity(1000);
            float sx = vTracker.getXVelocity();
            float sy = vTracker.getYVelocity();

            return Math.sqrt(sx*sx + sy*sy);
        }

        LinkedList<Double> speedHistory = new LinkedList<Double>();
        private void acquireVelocityTracker(MotionEvent event) {
            if (null == vTracker)
                vTracker = VelocityTracker.obtain();
            vTracker.addMovement(event);
        }

        /**
         * After release the next event obtains a fresh tracker through acquireVelocityTracker.
         */
        private void releaseVelocityTracker(){
            if (vTracker != null){
                vTracker.clear();
                vTracker.recycle();
                vTracker = null;
            }
        }

    }

    private void resetAnimate(){
        final int duration = 500;
        final int max = getChildCount()-1;
        // With a full stack, child 0 is skipped because it already sits at the depth it will keep
        // after the top card leaves.
        int first = getChildCount() == STACK_SIZE ? 1:0;
        for(int i = first; i < max; i++){
            final View v = getChildAt(i);

            final float ty = v.getTranslationY();
            final float sx = v.getScaleX();
            // Targets count from the card just under the top: with 4 children, max is 3, so child
            // 2 moves to 0 and scale 1 and child 1 moves to -20 and scale 0.95.
            final float ey = -(max-1-i)*20;
            final float ex = (float) (1-0.05*(max-1-i));

            AnimatorSet set = new AnimatorSet();
            ValueAnimator ay = ValueAnimator.ofFloat(ty, ey);
            ay.setDuration(duration);
            ay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.setTranslationY((Float) animation.getAnimatedValue());
                }
            });

            ValueAnimator as = ValueAnimator.ofFloat(sx, ex);
            as.setDuration(duration);
            as.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.setScaleX((Float) animation.getAnimatedValue());
                }
            });

            set.playTogether(ay, as);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            set.start();
        }
    }


    /**
     * Only adds a card while the adapter has items left; it goes in at child 0, the bottom, and at
     * the end of stackView.
     */
    protected void popView(View v) {

        if (index < adapter.getCount()) {
            View recycleView;
            if (recycledView.size() > 0) {
                recycleView = recycledView.removeFirst();
            }
            recycleView = adapter.getView(index, null, null);
            RootView root = new RootView(getContext());
            root.addView(recycleView);
            recycleView = root;

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.setMargins(40, 100, 40, 80);

            // Depth STACK_SIZE - 2 matches where resetAnimate leaves the bottom card: with 4 it
            // gives translationY -40 and scaleX 0.9.
            int diff = STACK_SIZE - 2;
            recycleView.setTranslationY(-diff * 20);
            recycleView.setScaleX((float) (1 - 0.05 * diff));

            recycleView.setOnTouchListener(new MyOnTouchListener());
            addView(recycleView, 0,params);
            stackView.add(recycleView);
            index++;
        }
    }

    /**
     * Children receive taps, but once the finger moves more than 15 px from the down point on
     * either axis, the container takes the rest of the gesture.
     */
    class RootView extends RelativeLayout{

        boolean Intercept;
        float dx, dy;
        public RootView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Once intercepting, later events skip the slop check until a new DOWN resets the
            // flag.
            if( Intercept &&  ev.getAction() != MotionEvent.ACTION_DOWN         ) {
                return super.dispatchTouchEvent(ev);
            }

            Log.i(TAG, "dispatchTouchEvent");
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Intercept = false;
                    dx = ev.getRawX();
                    dy = ev.getRawY();
                    break;
                default:
                    float x = ev.getRawX();
                    float y = ev.getRawY();



                    // Slop is measured in raw screen coordinates, so it holds even while the card
                    // itself moves.
                    if(Math.abs(dx - x) > 15 || Math.abs(dy - y) > 15 )
                        Intercept = true;

                    break;
            }


            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            Log.i(TAG, "onInterceptTouchEvent");

            // Returning true makes the framework cancel the child and send the remaining events to
            // this view's own touch listener, the card's MyOnTouchListener.
            return Intercept;
        }
    }

}
