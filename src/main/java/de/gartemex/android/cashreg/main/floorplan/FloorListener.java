/*
 * Tracks a pinch-zoom scale for the floor plan, multiplying in each gesture step and clamping the
 * result to 0.1–2.0. For example, 1.5 × 1.6 = 2.4 is stored as 2.0. IsScaleTouch shows that the
 * scale changed since the last getScaleFactor call, which clears it.
 */
package de.gartemex.android.cashreg.main.floorplan;

import android.view.ScaleGestureDetector;

import de.gartemex.android.cashreg.tools.LogCat;

public class FloorListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public float scale = 1f;
    public boolean IsScaleTouch = false;

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        this.scale *= detector.getScaleFactor();
        this.scale = Math.max(0.1f, Math.min(scale, 2.0f)); 
        IsScaleTouch=true;
        return true;
    }
    
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        LogCat.LogDebug("onScaleBegin " + scale);

        return super.onScaleBegin(detector);
    }
    
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        LogCat.LogDebug("onScaleEnd " + scale);
        super.onScaleEnd(detector);
    }
    
    public float getScaleFactor(){
    	IsScaleTouch=false;
        return scale;
    }
    public boolean IsScaleTouched(){
    	return IsScaleTouch;
    }
}
