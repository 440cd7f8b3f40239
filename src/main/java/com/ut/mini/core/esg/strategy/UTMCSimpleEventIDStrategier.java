/*
 * Decides per event ID whether a log is sampled, using a percentage taken from a map of strategies
 * keyed by event ID string. addEventIDStrategy registers the strategies. isOK finds the most
 * specific one: the exact ID, then its hundreds bucket, then its thousands bucket, then the "-3",
 * "-2" and "-1" level keys chosen by the ID's range. esRandomResult rolls a random number against
 * that percentage. Both isOK and addEventIDStrategy hold the static S_OPT_LOCK, so they serialize
 * across all instances.
 */
package com.ut.mini.core.esg.strategy;

import com.taobao.verify.Verifier;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class UTMCSimpleEventIDStrategier{
	private static final String S_LEVEL_ONE = "-1";
	private static final String S_LEVEL_TWO = "-2";
	private static final String S_LEVEL_THREE = "-3";

	/**
	 * Static, so calls on different instances also wait on each other.
	 */
	protected static final Object S_OPT_LOCK = new Object();
	
	private Random mRandom;

	/**
	 * isOk is the decision and CP the percentage used. isExist is true only when esRandomResult
	 * built the result. CPResult becomes true only when the random roll passes.
	 */
	public static class UTMCStrategyResult{
		private boolean mIsOk;
		private int mCP;
		private boolean mIsExist;
		private boolean mCPResult;
		
		public UTMCStrategyResult(){
			if (Boolean.FALSE) {
				String.valueOf(Verifier.class);
			}
			mIsExist = false;
			mCPResult = false;
		}
		
		public void setCPSuccess(){
			mCPResult = true;
		}
		
		public boolean getCPResult(){
			return mCPResult;
		}
		
		public boolean isOk() {
			return mIsOk;
		}

		public void setIsOk(boolean isOk) {
			this.mIsOk = isOk;
		}

		public int getCP() {
			return mCP;
		}

		public void setCP(int cP) {
			mCP = cP;
		}
		
		public void setIsEixst(boolean isExist){
			mIsExist = isExist;
		}
		
		public boolean isExist(){
			return mIsExist;
		}
	}
	
	class EventStrategy{
		private int eventId;
		private int percentage;
		
		EventStrategy(){
			if (Boolean.FALSE) {
				String.valueOf(Verifier.class);
			}
		}
		
		public void setEventId(int eventId) {
			this.eventId = eventId;
		}
		public void setPercentage(int percentage) {
			this.percentage = percentage;
		}
	}
	
	/**
	 * Keys are decimal event IDs, bucket IDs such as "12300", or the level keys "-1", "-2" and
	 * "-3".
	 */
	protected Map<String,EventStrategy> mEventStrategyDict;
	
	public UTMCSimpleEventIDStrategier() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
		mEventStrategyDict = new HashMap<String,EventStrategy>();
		mRandom = new Random();
	}
	
	public void addEventIDStrategy(int eventID,int perentage){
		synchronized (S_OPT_LOCK) {
			// A negative percentage is ignored, so any strategy already stored for the ID stays in
			// place.
			if(perentage >= 0){
				String key = String.valueOf(eventID);
				if(mEventStrategyDict.get(key) != null){
					mEventStrategyDict.remove(key);
				}
				EventStrategy s = new EventStrategy();
				s.setEventId(eventID);
				s.setPercentage(perentage);
				mEventStrategyDict.put(key,s);
			}
		}
	}
	
	public UTMCStrategyResult esRandomResult(EventStrategy eventStrategy){
		UTMCStrategyResult result = new UTMCStrategyResult();
		result.setIsEixst(true);
		if(eventStrategy != null){
			// A strategy outside 1..100 always fails and leaves CP at 0. A percentage of 0 can be
			// registered but never passes.
			if(eventStrategy.percentage >100 || eventStrategy.percentage <= 0) {
				result.setIsOk(false);
			}else{
				result.setCP(eventStrategy.percentage);
				// nextInt(100) returns 0..99, so a percentage of 30 passes for the 30 values
				// 0..29, and 100 always passes.
				if(mRandom.nextInt(100)%100 < eventStrategy.percentage){
					result.setIsOk(true);
					result.setCPSuccess();
				}else{
					result.setIsOk(false);
				}
			}
		}else{
			result.setIsOk(false);
		}
		return result;
	}
	
	public UTMCStrategyResult isOK(int eventID){
		synchronized (S_OPT_LOCK) {
			// Negative IDs fail at once and keep isExist false.
			if(eventID < 0){
				UTMCStrategyResult result = new UTMCStrategyResult();
				result.setIsOk(false);
				return result;
			}else{
				EventStrategy eventStrategy;
				String sEventID = String.valueOf(eventID);
				
				eventStrategy = mEventStrategyDict.get(sEventID);
	
				if(eventStrategy != null)
					// 找到第一个
					return esRandomResult(eventStrategy);
				else{
					//找第二层
					String key10 = String.valueOf(eventID - eventID%100);
					eventStrategy = mEventStrategyDict.get(key10);
					if(eventStrategy != null)
						// 找到第二个
						return esRandomResult(eventStrategy);
					else{
						// 第三层
						String key100 = String.valueOf(eventID - eventID%1000);
						eventStrategy = mEventStrategyDict.get(key100);
						if(eventStrategy != null)
							// 找到第三个
							return esRandomResult(eventStrategy);
						else{
							// 第四层
							if(eventID > 20000){
								eventStrategy =  mEventStrategyDict.get(S_LEVEL_THREE);
								if(eventStrategy != null)
									// 找到第四个
									return esRandomResult(eventStrategy);
							}
							
							// 第五层
							if(eventID > 10000){
								eventStrategy = mEventStrategyDict.get(S_LEVEL_TWO);
								if(eventStrategy != null)
									return esRandomResult(eventStrategy);
							}
							eventStrategy = mEventStrategyDict.get(S_LEVEL_ONE); // 第一层采集率			
							// With no default strategy, CP is 0 and isExist stays false. This
							// tells "no strategy at all" apart from a failed roll.
							if(eventStrategy == null){
								UTMCStrategyResult result = new UTMCStrategyResult();
								result.setIsOk(false);
								result.setCP(0);
								return result;
							}
							else
								return esRandomResult(eventStrategy);
						}
					}
				}
			}
		}
	}
}
