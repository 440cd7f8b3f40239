/*
 * Records a series of samples. Each sample is the summed pixel area of the views added between
 * startSample and finishSample, stamped with the time of finishSample. computeTimeForPercent then
 * steps back through earlier samples to the earliest run whose areas all stay above a threshold
 * fraction of the latest area. Callers must use the order startSample, then addViewArea for each
 * view, then finishSample. Every method is a no-op when the threshold is within 0.0001 of 1.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.view.View;

import com.taobao.monitor.impl.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PagePercentCalculate {

    public final float threshold;
    public final boolean enabled;

    public List<Sample> samples = new ArrayList<>();
    public Sample currentSample = null;

    public PagePercentCalculate(float threshold){
        this.threshold = threshold;
        // A threshold of 1 would only accept the latest sample, so sampling is skipped entirely.
        enabled = Math.abs(1-threshold)>0.0001F;
    }

    public void finishSample(){
        if(!enabled){
            return;
        }
        // startSample must have run first, because currentSample is used here without a null
        // check.
        Sample.setTime(currentSample, TimeUtils.currentTimeMillis());
        samples.add(currentSample);
    }

    public void startSample(){
        if(enabled){
            currentSample = new Sample();
        }
    }

    public void addViewArea(View view){
        if(enabled) {
            // Adds width times height of the view as laid out; a view not yet measured adds zero.
            Sample.setArea(currentSample,Sample.getArea(currentSample) + (view.getWidth() * view.getHeight()));
        }
    }

    // Walks back over earlier samples while their area still exceeds the threshold share of the current one.
    public long computeTimeForPercent(long originTime){
        if(!enabled){
            return originTime;
        }
        Sample finalSample = currentSample;
        // Starts at size minus 2, because after finishSample the last entry is currentSample
        // itself. Example: areas 40, 90 and 100 with threshold 0.8. Index 1 gives 90/100 = 0.9,
        // which is taken; index 0 gives 0.4, which stops the walk. The result is the time of the
        // 90 sample.
        int index = samples.size()-2;
        while (index >= 0){
            Sample sample = samples.get(index);
            if(Sample.getArea(sample)/Sample.getArea(currentSample)>threshold){
                finalSample = sample;
                index--;
            }else{
                break;
            }
        }
        return Sample.getTime(finalSample);
    }

    public static class Sample{
        public float area;
        public long time;

        public Sample(){
        }

        public static float getArea(Sample sample){
            return sample.area;
        }

        /**
         * Both setters return the value they wrote.
         */
        public static float setArea(Sample sample, float area){
            sample.area = area;
            return area;
        }

        public static long getTime(Sample sample){
            return sample.time;
        }

        public static long setTime(Sample sample, long time){
            sample.time = time;
            return time;
        }
    }

}
