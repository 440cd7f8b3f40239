/*
 * Holds a min/max range with a step; the getters report the bounds in step units by dividing by
 * step, and return them unchanged when step is zero.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

public class EcsBaseMinMaxEntity {

    public int min;
    public int max;
    public int step;

    public int getMin() {
        if(step == 0){
            return min;
        }
        return min / step;
    }

    public int getMax() {
        if(step == 0){
            return max;
        }
        return max / step;
    }

    public void setMin(int min){
        // Scales the step count back up, so with step 10, setMin(3) stores 30 and getMin returns
        // 3.
        this.min = min * step;
    }

    public int getStep() {
        return step;
    }

    public void clear(){
        min = 0;
        max = 0;
        step = 0;
    }
}
