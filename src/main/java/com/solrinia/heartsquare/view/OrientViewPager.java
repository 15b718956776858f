/*
 * A ViewPager that keeps its own page change listener installed to track whether the current
 * scroll moves forward or backward and whether the user is dragging, and passes every callback on
 * to an optional outside listener. Outside code must register through setOnPageChangedListener,
 * because the internal listener is installed with setOnPageChangeListener and another call to that
 * setter would replace it. The direction flags come from comparing each scroll offset with the
 * previous one.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class OrientViewPager extends ViewPager {
    private ViewPager.OnPageChangeListener pageListener;
    
    //表明当前是否往前滑动
    private boolean scrollingForward = false;
    //表明当前是否往后滑动
    private boolean scrollingBackward = false;
    private boolean dragging = false;
    /**
     * Holds the pixel offset from the previous onPageScrolled call; starting at -1 makes a first
     * report with offset 0 count as forward.
     */
    private int lastPosition = -1;
    
    private ViewPager.OnPageChangeListener internalListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
            if (pageListener != null) {
                pageListener.onPageSelected(position);
            }
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of 80 followed by 120 sets forward; 120 followed by 60 sets backward; an
            // equal offset clears both flags.
            if(lastPosition > positionOffsetPixels){
                scrollingBackward = true;
                scrollingForward = false;
            }else if(lastPosition < positionOffsetPixels) {
                scrollingBackward = false;
                scrollingForward = true;
            }else {
                scrollingBackward = scrollingForward = false;
            }
            
            lastPosition = positionOffsetPixels;
            if (pageListener != null) {
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
            // dragging is true only while the state is SCROLL_STATE_DRAGGING; the idle and
            // settling states both clear it.
            if(state == ViewPager.SCROLL_STATE_DRAGGING){
                dragging = true;
            }else{
                dragging = false;
            }
            
            if(state == ViewPager.SCROLL_STATE_SETTLING){
                // Entering the settling state clears both direction flags; the next onPageScrolled
                // call sets them again from the offsets.
                scrollingBackward = scrollingForward = false;
            }
            
            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }
    };
    
    public OrientViewPager(Context context) {
        super(context);
        setupPageListener();
    }
    
    public OrientViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPageListener();
    }
    
    public void setOnPageChangedListener(ViewPager.OnPageChangeListener listener){
        pageListener = listener;
    }
    
    /**
     * Called from both constructors, so the tracking listener is in place before any page change
     * happens.
     */
    private void setupPageListener(){
        setOnPageChangeListener(internalListener);
    }
}
