/*
 * Detects main-thread stalls. A Printer on the main Looper stamps when each message dispatch
 * starts and clears the stamp when it finishes. This thread polls that stamp every half interval
 * and reports any dispatch open longer than intervalTime to the listener once.
 * ApplicationIdleMonitor shares intervalTime and widens it when activities stop, and samplingCal
 * uses the public flags to decide whether polling is skipped. The constructor installs the Printer
 * before start() is called, and the loop ends on interrupt or when the watch config closes the
 * monitor.
 */
package com.alibaba.motu.watch.mainRunLoop;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.util.Printer;

import com.alibaba.motu.watch.ApplicationIdleMonitor;
import com.alibaba.motu.watch.MotuWatch;
import com.alibaba.motu.watch.WatchConfig;

/**
 * monitor mainLooper, if mainLooper handle message more than 5 seconds, we think it's maybe ANR
 *
 */
public final class MainLooperMonitor extends Thread {
	
	private MainLooperListener _mainLooperListener = DEFAULT_ANR_LISTENER;
	private InterruptionListener _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;
    private String _namePrefix = "";
	/**
	 * Written by the Printer on the main thread and read by this thread, hence volatile; 0 means
	 * no dispatch is in progress.
	 */
	private volatile long _loopTimeStamp = 0;
	/**
	 * Start stamp of the last stall reported, so the same stuck dispatch is reported only once.
	 */
	private long _reportedTimeStamp = 0;
	public long _baseInterval = 5 * 1000; //5s 
	/**
	 * Current stall threshold in ms; lifecycle callbacks reset it to _baseInterval or double it,
	 * up to 10000.
	 */
	public long intervalTime = _baseInterval;
    public boolean _isStopMonitor = false;
    public boolean _isCloseSampling = false;
    public boolean _isBetaVersion = false;
    public ApplicationIdleMonitor _applicationIdleMonitor = null;
    
    // equals new MainLooperMonitor(5 * 1000, context)
	public MainLooperMonitor(Context context) {
	    this(5 * 1000, context);
	}
	
	public MainLooperMonitor(long interval,Context context) {
	    this._baseInterval = interval;
	    this.intervalTime = _baseInterval;
		// The Looper calls this Printer before and after every dispatched message; it replaces any
		// printer set on the main Looper earlier.
		Looper.getMainLooper().setMessageLogging(printer);
	}
	
	public final MainLooperMonitor setMainLooperListener(MainLooperListener listener) {
	    if (null == listener) {
	      _mainLooperListener = DEFAULT_ANR_LISTENER;
	    }
	    else {
	      _mainLooperListener = listener;
	    }
	    return this;
	}
	
	public final MainLooperMonitor setInterruptionListener(InterruptionListener listener) {
		if (null == listener) {
		  _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;
		}
		else {
		  _interruptionListener = listener;
		}
		return this;
	}
	
	public final MainLooperMonitor setReportThreadNamePrefix(String prefix) {
	    _namePrefix = prefix == null ? "" : prefix;
	    return this;
	}
	
	public final MainLooperMonitor setReportMainThreadOnly() {
	    _namePrefix = null;
	    return this;
	}
	
	public final void setiSStopMonitor(boolean isStop) {
	    _isStopMonitor = isStop;
	}
	
	@Override
  public final void run() {
	    setName("MainLooper_Monitor");
	    // Runs first so that the stop flag reflects the sampling and beta flags before polling
	    // begins.
	    samplingCal();
	    while(!isInterrupted() && !MotuWatch.getInstance().getWatchConfig().closeMainLooperMonitor) {
	      try {
	          if(!_isStopMonitor) {
	              final long startTimeStamp = _loopTimeStamp;
	              long currentTimeStamp = System.currentTimeMillis();
	              long interval = Math.abs(currentTimeStamp - startTimeStamp);
	              // A dispatch still open after intervalTime is reported once. Remembering its
	              // start keeps the same stuck message from being reported again. With half-interval
	              // polling, a stall is seen between 1x and 1.5x intervalTime after it starts.
	              if ((startTimeStamp > 0) && (startTimeStamp != _reportedTimeStamp) && (interval >= intervalTime)) {
	                  _reportedTimeStamp = startTimeStamp;
	                  _mainLooperListener.onAppNotResponding(_namePrefix);
	              }
	              
	              // When idle, the cycle is stretched to a random length; e.g. at intervalTime
	              // 10000 a draw of 7000 adds 2000 before the regular 5000 sleep, 7000 in all.
	              if(_applicationIdleMonitor!= null && _applicationIdleMonitor.isIdleStatus()) {
	                  // is idle status, to ease the CPU
	                  long targetSleepInterval = 0;
	                  // The random range always runs from the smaller of intervalTime and 5000 to
	                  // the larger; e.g. intervalTime 2000 draws from 2000 to 5000.
	                  if(intervalTime < 5 * 1000) {
	                      targetSleepInterval = getRandomNumber((int)intervalTime, 5 * 1000);
	                  } else {
	                      targetSleepInterval = getRandomNumber(5 * 1000, (int)intervalTime);
	                  }
	                  
	                  // Only the part of the draw beyond the regular half-interval sleep is added.
	                  if(targetSleepInterval > (intervalTime / 2)) {
	                      Thread.sleep(targetSleepInterval - (intervalTime / 2));
	                  }
	              }
	          }
	          // This sleep runs even while monitoring is stopped, so the loop still rechecks its
	          // exit conditions.
	          Thread.sleep(intervalTime / 2);
	      } catch (InterruptedException e) {
	          _interruptionListener.onInterrupted(e);
	          break;
	      }
	  }
	  
	 Log.w(WatchConfig.TAG, "stuck is close");
	}
	
	/**
	 * With sampling open, polling stops unless _isBetaVersion is set; with _isCloseSampling set,
	 * polling runs. Either way it overwrites any value given to setiSStopMonitor.
	 */
	public final void samplingCal() {
	    try {
	        if (!_isCloseSampling) {
	            if (!_isBetaVersion) {
	                _isStopMonitor = true;
	            } else {
	                _isStopMonitor = false;
	            }
	        } else {
	            _isStopMonitor = false;
	        }
	    } catch (Exception ex) {
	        Log.e(WatchConfig.TAG, "sampling cal err", ex);
	    }
	}
	
	private static int getRandomNumber(int min,int max){ 
	    int random = 0; 
	    try {
	        // Inclusive range; e.g. min 5000 and max 10000 give 6001 possible values.
	        random = (int)(Math.random()*(max-min+1))+min;  
	    } catch (Exception e) {
          Log.e(WatchConfig.TAG, "get random number err", e);
        } 
	    return random; 

	}

  private final Printer printer = new Printer() {
	    @Override
			public final void println(String x) {
			    // Only the Looper's dispatch-start and dispatch-finish log lines matter; all other
			    // lines are ignored.
			    if (x.startsWith(">>>>> Dispatching to")) {
				    _loopTimeStamp = System.currentTimeMillis();
			    } else if (x.startsWith("<<<<< Finished to")) {
				    _loopTimeStamp = 0;
			    }
			}
	};
	
	public static interface MainLooperListener {
		public void onAppNotResponding(String tags);
		public void onAppMonitorStat(String measureName, int errorCode);
  }
	
	public static interface InterruptionListener { public void onInterrupted(InterruptedException ie); }
	
	/**
	 * Used whenever a null listener is set, so the run loop can call it without a null check.
	 */
	private static final MainLooperListener DEFAULT_ANR_LISTENER = new MainLooperListener() {
	    public void onAppNotResponding(String tags) {
	    	//do nothing 
	    } 
	    public void onAppMonitorStat(String measureName, int errorCode) {
	    	//do nothing 
	    }
	  };
	  
	  /**
	   * Default interrupt handling only logs the exception message.
	   */
	  private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
	    public void onInterrupted(InterruptedException ie) {
	      Log.w("MainLooperListener", "Interrupted: " + ie.getMessage());
	    }
	  };
}
