/*
 * Buffers pedometer samples (time, step, angle) and pressure samples in two separate lists in
 * insertion order. Callers read the live lists, find the earliest start time, and drop samples up
 * to a cutoff.
 */
package com.autonavi.indoor.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SensorDataList {
	private List<PedData> odo_list;
	private List<PressData> press_list;
	
	public SensorDataList() {
		odo_list = new ArrayList<PedData>();
		press_list = new ArrayList<PressData>();
	}
	
	public int GetSensorLength() {
		return odo_list.size() + press_list.size();
	}
	
	public void AddStepAngle(long t, int step, double angle) {
		odo_list.add(new PedData(t, step, angle));
	}
	
	public void AddPress(long t, double press) {
		press_list.add(new PressData(t, press));
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller alter this buffer.
	 */
	public List<PedData> GetOdoList() {
		return odo_list;
	}
	
	public List<PressData> GetPressList() {
		return press_list;
	}
	
	/**
	 * Returns -1 when both lists are empty. Only each list's first-added element is compared, so
	 * samples must be added in time order; odo 1000 and press 900 give 900.
	 */
	public long GetStartTime() {
		long start_t = -1;
		if ( odo_list.size() > 0 ) {
			if ( start_t < 0 ) {
				start_t = odo_list.get(0).mTime;
			}
		}
		if ( press_list.size() > 0 ) {
			if ( start_t < 0 ) {
				start_t = press_list.get(0).mTime;
			} else {
				start_t = Math.min(press_list.get(0).mTime, start_t);
			}
		}
		return start_t;		
	}
	
	/**
	 * Removal is inclusive (mTime equal to t is dropped), and every element is checked, so
	 * out-of-order samples are handled.
	 */
	public void RemoveDataBefore( long t ) {
		Iterator<PedData> iter = odo_list.iterator();
		while( iter.hasNext() ) {
			PedData d = iter.next();
			if ( d.mTime <= t ) {
				iter.remove();
			}
		}
		Iterator<PressData> iter2 = press_list.iterator();
		while ( iter2.hasNext() ) {
			PressData d = iter2.next();
			if ( d.mTime <= t ) {
				iter2.remove();
			}
		}
	}
	
	public void reset(){
		odo_list.clear();
		press_list.clear();
	}
}
