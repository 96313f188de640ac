/*
 * Draws a row of equal-width tab titles over a translucent bar that follows a ViewPager, and draws
 * a touch ripple on the pressed tab. Scroll callbacks from the pager move the bar through offsetX.
 * Scroll-state changes animate sizeAnimationProgress, which shrinks the bar while dragging and
 * grows it back when the pager settles. A touch records the pressed tab and starts an endless
 * animator whose setter only forces redraws, so the ripple keeps growing; releasing over the same
 * tab smoothly scrolls the pager there. Both setTitles and setViewPager must be called before
 * anything is drawn.
 */
package com.evnolin.gramwidget.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;

public class TabIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Tab labels, one per equal-width slot; the scroll and touch handlers divide the width by
     * their count, so they must be set before either kind of event arrives.
     */
    private String[] titles;

    /**
     * Screen density from the display metrics, used to turn the 12dp minimum bar height into
     * pixels.
     */
    private float density = 1;

    private Paint paint;
    private ViewPager viewPager;
    /**
     * Bar height as a fraction between the minimum height (0) and the full view height (1), driven
     * by sizeAnimator.
     */
    private float sizeAnimationProgress = 1f;
    private int indicatorColor = 0xff000000;
    private int textColor = 0xff000000;

    /**
     * Horizontal pixel offset of the bar, recomputed on every pager scroll callback.
     */
    private int offsetX = 0;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint(context);
    }
    
    /**
     * Reads the display metrics once, keeping the density and sizing the bold, antialiased text at
     * 18sp; onDraw reapplies the colors on every draw, so the color set here only holds until the
     * first draw.
     */
    private void initPaint(Context context){
    
    	DisplayMetrics metrics = new DisplayMetrics();
    	((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
    	
    	density = metrics.density;

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics);
        
    	paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Example: width 300 with 3 titles gives 100px slots, and position 1 with offset 0.5 puts the
     * bar at 100 + 50 = 150px; the slot width comes from integer division, so leftover pixels are
     * ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //move the indicator along with the scrolled page
        offsetX = (int) ((getWidth() / titles.length) * position + (getWidth() / titles.length) * positionOffset);
        invalidate();
    }

    /**
     * Redraws only; the bar position itself comes from onPageScrolled.
     */
    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    /**
     * Dragging shrinks the bar toward 0 and settling or idle grows it back to 1, each over 250ms.
     * Each run starts from the current sizeAnimationProgress, so an interrupted animation continues
     * smoothly.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    	Log.v(getClass().getName(), "onPageScrollStateChanged - " + state);
    	
        if(state == ViewPager.SCROLL_STATE_DRAGGING){
            //User initialized swipe
            if(sizeAnimator != null)
                sizeAnimator.cancel();
            // The previous animator is cancelled first so two animators never write sizeAnimationProgress at once.
            // The property name must match get/setSizeAnimationProgress.
            sizeAnimator =  ObjectAnimator.ofFloat(this, "SizeAnimationProgress", sizeAnimationProgress, 0.0f).setDuration(250);
            sizeAnimator.start();
        }
        else if(state == ViewPager.SCROLL_STATE_SETTLING || state == ViewPager.SCROLL_STATE_IDLE){
            // Settling after a finger release or after setCurrentItem both lead here, so the bar
            // regains full height whenever the pager comes to rest.
            if(sizeAnimator != null)
                sizeAnimator.cancel();
            sizeAnimator =  ObjectAnimator.ofFloat(this, "SizeAnimationProgress", sizeAnimationProgress, 1.0f).setDuration(250);
            sizeAnimator.start();
        }

    }

    /*
     * Generates the resize Animation
     */
    private ObjectAnimator sizeAnimator;

    //x, y are the touch points
    private float x, y;

    //The animation value is here, because a custom setValueFloat setter is invoked by ValueAnimator
    private float animInterpolatedValue;

    //Interpolator for the animation
    private Interpolator interpolator = new AnticipateInterpolator();

    /*
     * Getter - Setter for sizeAnimationProgress
     */
    public float getSizeAnimationProgress() {
        return sizeAnimationProgress;
    }

    /**
     * Read back by the ObjectAnimator for the "valueFloat" property; onDraw never uses this value.
     */
    public float getValueFloat() {
        return animInterpolatedValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a pager and at least one title are set, which also keeps the
        // slot-width division below from dividing by zero.
        if(this.viewPager == null || this.titles == null || this.titles.length == 0){
            return;
        }

        canvas.drawColor(Color.GRAY);

        int width = getWidth();
        int height = getHeight();

        // Floor for the bar height is 12dp, which is 24px at density 2.
        int minHeight = (int) (12f * density);

        // Example: height 48px, density 2 gives a minHeight of 24; sizeAnimationProgress 0.5 then
        // gives a bar 36px tall.
        float viewHeight = minHeight + ((height - minHeight) * sizeAnimationProgress);


        // Integer slot width: with 320px and 3 titles each slot is 106px, and the last 2px stay
        // unused.
        int indicatorWidth = width / titles.length;

        paint.setColor(indicatorColor);


        // The save/restore pair limits the translation to the bar, so the titles are drawn in
        // unshifted slot coordinates.
        int checkPoint = canvas.save();
        canvas.translate(offsetX, 0);
        int base = paint.getAlpha();
        // The bar is drawn at half the alpha carried by indicatorColor, and the alpha is then
        // restored.
        paint.setAlpha((int) (base * 0.5f));
        canvas.drawRect(0, height-viewHeight, indicatorWidth, height, paint);
        paint.setAlpha(base);
        canvas.restoreToCount(checkPoint);

        float tempTextWidth, tempStartX;


        /* Paint all tabs */
        for (int i = 0; i < titles.length; i++){
            // Only the tab pressed by the current touch gets the ripple; selectedIndex is -1 while
            // no finger is down.
            if(selectedIndex == i){
                int checkpoint = canvas.save();

                // Example: 300ms after the touch, timeSpan is 0.2, so the interpolator input is
                // 0.65.
                float timeSpan = (System.currentTimeMillis() - touchTime) / 1500f;

                // The curve is entered partway, at 0.45, and reaches input 1.0 (a radius equal to
                // the view height) 825ms after the touch; later inputs keep the radius growing.
                float expandProgress = interpolator.getInterpolation(0.45f + timeSpan) * height;

                paint.setColor(Color.argb(120, 255, 255, 255));

                // The clip keeps the circle inside the pressed tab's slot.
                canvas.clipRect(i*indicatorWidth,0, (i+1)*indicatorWidth, getHeight());

                canvas.drawCircle(x, y, expandProgress, paint);

                canvas.restoreToCount(checkpoint);

            }

            tempTextWidth = paint.measureText(titles[i]);
            tempStartX = i*indicatorWidth + (indicatorWidth - tempTextWidth)/2f;

            // Baseline that centres the text by treating the text size as glyph height: height 96
            // and size 36 give 30 + 36 = 66.
            float startYAxis = (  (height - paint.getTextSize() ) / 2 + (paint.getTextSize())  );

            paint.setAlpha(255);
            paint.setColor(textColor);
            canvas.drawText(titles[i], tempStartX, startYAxis, paint); //x, y
        }

    }

    private int selectedIndex = -1;
    private long touchTime = -1;
    private ValueAnimator animator;

    /**
     * Touch down picks the tab under the finger and starts the ripple. Up or cancel clears it, and
     * up over the same tab also switches the pager. The method always returns true, so this view
     * receives the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {

            x = motionEvent.getX();
            y = motionEvent.getY();

            touchTime = System.currentTimeMillis();

            // Hit test with strict bounds: a touch exactly on a slot edge, or past the last full
            // slot, matches no tab and leaves index 0.
            int indicatorWidth = getWidth() / titles.length;
            int selectedIndexTmp = 0;
            for (int i = 0; i < titles.length; i++) {
                if (i * indicatorWidth < motionEvent.getX() && (i + 1) * indicatorWidth > motionEvent.getX()) {
                    selectedIndexTmp = i;
                    break;
                }
            }

            selectedIndex = selectedIndexTmp;

            //We have not include an endless circle for invalidating the view but have to animate the corresponding custom setter
            animator = ObjectAnimator.ofFloat(this, "valueFloat", 0.0f, 1.0f);
            // Repeats forever with a 0-to-1 value. Each step calls setValueFloat, which
            // invalidates the view, so the ripple radius, computed from touchTime, keeps growing
            // while the finger is down.
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setRepeatCount(ObjectAnimator.INFINITE);

            animator.start();

        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL || motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {

            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {

                //a drag state change is simulated before switching the page
                //so the size animation runs like on a user swipe

                int indicatorWidth = getWidth() / titles.length;
                int selectedIndexTmp = 0;
                for (int i = 0; i < titles.length; i++){
                    if(i * indicatorWidth < motionEvent.getX() && (i + 1) * indicatorWidth > motionEvent.getX()){
                        selectedIndexTmp = i;
                        break;
                    }
                }

                // The pager switches only when the finger is released over the tab it went down on
                // and that tab is not already current; the faked drag state shrinks the bar, and
                // the pager's later settling state grows it back.
                if(selectedIndexTmp == selectedIndex && viewPager.getCurrentItem() != selectedIndex){
                    onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
                    viewPager.setCurrentItem(selectedIndexTmp, true);
                }

            }

            // Resetting these makes onDraw stop drawing the ripple.
            selectedIndex = -1;
            touchTime = -1;

            // Stopping the endless animator ends the redraw loop started on touch down.
            animator.cancel();
            animator = null;
        }

        Log.v(getClass().getName(), "motionEvent - " + motionEvent.toString());

        invalidate();
        return true;
    }


    /**
     * Takes effect at the next redraw, since nothing is invalidated here; the same holds for
     * setTextColor and setTitles.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    /**
     * Setter that sizeAnimator finds by name; redrawing here is what makes each animation step
     * visible.
     */
    public void setSizeAnimationProgress(float value) {
        this.sizeAnimationProgress = value;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setValueFloat(float value) {
        animInterpolatedValue = value;
        invalidate();

        Log.v(getClass().getName(), "setValueFloat");
    }

    /**
     * Registers this view for the pager's scroll, selection and state callbacks, which move and
     * resize the bar.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
    }
}
