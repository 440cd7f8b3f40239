/*
 * Measures the app's power-related resource use and reports it through HealthStatistics. CPU time
 * is sampled through a StatisticsUnit, while alarm, wake-lock and sensor calls arrive as
 * SystemResListener callbacks once doStart has registered the listener. doStop removes the
 * listener and clears the started flag. All four sampling entry points go through doStatistics,
 * and only entering background reports as background. The wake-lock record and the sensor map are
 * state shared between callbacks, so a sensor registration is matched by a later unregistration.
 */
package com.alibaba.cdk.health.statistic.power;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;

import com.alibaba.android.utils.hardware.NetUtil;
import com.alibaba.cdk.health.base.ThreadMonitorTask;
import com.alibaba.cdk.health.monitor.power.SystemResListener;
import com.alibaba.cdk.health.record.TLogTrace;
import com.alibaba.cdk.health.statistic.IStatistics;
import com.alibaba.cdk.health.utils.StatisticsUnit;
import com.alibaba.cdk.mem.CCStringBuilder;
import com.alibaba.cdk.mem.CCStringBuilderHolder;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.health.Monitor;
import com.alibaba.doraemon.health.MonitorImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collects power consumption data from the following sources:
 * 1.cpu-time
 * 2.wake lock(time)
 * 3.sensor(time)
 * 4.alarm(just the number of calls)
 */
public final class PowerStatistics implements IStatistics {

	/**
	 * Set true at the end of doStart and false in doStop; isStart only reads it.
	 */
	private boolean mIsStart = false;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PowerStatistics sInstance;

	private Context mContext;
	private SystemResListener mResListener;
	private ThreadMonitorTask mThreadListener;

	// For thread
	private HashMap<Integer, TimeInfo> mThreadTimeInfo = new HashMap<Integer, TimeInfo>();

	// For WakeLock
	TimeInfo mWakeLockTimeInfo = null;

	// For sensor
	Map<SensorEventListener, Set<SensorTimeInfo>> registeredSensors = new HashMap<SensorEventListener, Set<SensorTimeInfo>>();

	/**
	 * Divisor that turns CPU-time increments into the reported jiffies. The value 200 is both the
	 * fallback and the trigger for doStart to read the real unit. It is volatile because a worker
	 * thread writes it and doStatistics reads it.
	 */
	private volatile int mJiffiesUnit = 200;


	/**
	 * Used here for wake locks: start is stamped at the first outstanding acquire, and count is
	 * the number of acquires not yet released.
	 */
	public static final class TimeInfo {
		public long start;
		public long costTime;
		public int count;
	}

	/**
	 * Equality and hash depend only on the sensor's toString, so start is ignored. Registering the
	 * same sensor twice for one listener leaves the first entry and its start time in the set,
	 * because HashSet.add keeps the existing element.
	 */
	public static final class SensorTimeInfo {
		public Sensor sensor;
		public long start;

		@Override
		public final boolean equals(Object obj) {
            // A null sensor compares as an empty string on either side.
            boolean eq = false;
            if (obj != null && obj instanceof SensorTimeInfo) {
                String s1 = "";
                String s2 = "";
                SensorTimeInfo si = (SensorTimeInfo) obj;
                if (sensor != null) {
                    s1 = sensor.toString();
                }

                if (si.sensor != null) {
                    s2 = si.sensor.toString();
                }

                eq = s1.equals(s2);
            }
			return eq;
		}

		@Override
		public final int hashCode() {
			return sensor == null ? -1 : sensor.toString().hashCode();
		}
	}

	/**
	 * Synchronized so only one instance is built; the context from the first call is kept and
	 * later contexts are ignored.
	 */
	public static synchronized PowerStatistics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PowerStatistics(context);
		}

		return sInstance;
	}

	private StatisticsUnit mStatisticsUnit;

	private PowerStatistics(Context context) {
		mContext = context;
		// Each sample is the app's user plus system CPU time, or 0 when CPUTimeUtils returns no
		// data.
		mStatisticsUnit = new StatisticsUnit(mContext, "cpu_time") {

			@Override
			protected final long getNewValue() {
				long result = 0;
				CPUTimeUtils.ThreadTimeInfo threadTimeInfo = CPUTimeUtils.getCPUTimeByApp(mContext);
				if (threadTimeInfo != null) {
					result = threadTimeInfo.utime + threadTimeInfo.stime;
				}

				return result;
			}

			@Override
			protected final boolean isValid(long timeOnce) {
				// A negative value is treated as invalid.
				return timeOnce >= 0;
			}
		};
	}

	/**
	 * Expects the listener in args[0] and the sensor in args[1]. A short array or a bad cast
	 * throws, and the exception is caught and logged instead of recorded.
	 */
	private void registerSensor(Object[] args) {
		try {
			Object self = args[0];
			if (self instanceof SensorEventListener) {
				Sensor sensor = (Sensor) args[1];
                Set<SensorTimeInfo> sensorSet = registeredSensors.get(self);
                if (sensorSet == null) {
                    sensorSet = new HashSet<SensorTimeInfo>();
                    registeredSensors.put((SensorEventListener) self, sensorSet);
                }

                SensorTimeInfo t = new SensorTimeInfo();
                t.sensor = sensor;
                t.start = System.currentTimeMillis();
                sensorSet.add(t);
			} else {
                printRegisterError(args);
            }
		} catch (Exception e) {
            printRegisterError(args);
		}
	}

    /**
     * Logs the class name of every argument so an unexpected hook signature can be identified.
     */
    static void printRegisterError(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for(Object obj:args) {
            sb.append(obj.getClass().getName()+",");
        }
        TLogTrace.error("PowerStatistics", "registerListener param not as expected: "+sb.toString());
    }

    /**
     * With one argument, every sensor recorded for the listener is reported and dropped. With two
     * arguments, only the first entry holding the identical Sensor object is reported and dropped.
     * Each reported duration is the current time minus its registration time. A listener with no
     * record makes get return null, and the resulting exception is logged through
     * printRegisterError.
     */
    private void unregisterSensor(String className, Object[] args) {
        Object self = null;
        Set<SensorTimeInfo> sensorSet = null;
        try {
            self = args[0];
            if (self instanceof SensorEventListener) {
                if (args.length == 1) {
                    sensorSet = registeredSensors.get(self);
                    // Iterates over an array copy so that removing from the set inside the loop is
                    // allowed.
                    SensorTimeInfo[] infos = sensorSet.toArray(new SensorTimeInfo[0]);
                    int len = infos.length;
                    for (int i = 0; i < len; i++) {
                        SensorTimeInfo s = infos[i];
                        sensorSet.remove(s);
                        HealthStatistics.reportSensorTime(className, s.sensor.getName(), System.currentTimeMillis() - s.start);

                        TLogTrace.info("PowerStatistics", "sensor " + s.sensor.getName() + " used "
                                + (System.currentTimeMillis() - s.start) + " ms");
                    }
                } else {
                    if(args.length == 2) {
                        Sensor sensor = (Sensor) args[1];
                        sensorSet = registeredSensors.get(self);
                        SensorTimeInfo[] infos = sensorSet.toArray(new SensorTimeInfo[0]);

                        int len = infos.length;
                        for(int i=0; i<len; i++) {
                            SensorTimeInfo s = infos[i];
                            if (s.sensor == sensor) {
                                sensorSet.remove(s);
                                HealthStatistics.reportSensorTime(className, s.sensor.getName(), System.currentTimeMillis() - s.start);

                                TLogTrace.info("PowerStatistics", "sensor " + s.sensor.getName() + " used "
                                        + (System.currentTimeMillis() - s.start) + " ms");
                                break;
                            }
                        }
                    } else {
                        printRegisterError(args);
                    }
                }
            }
        } catch (Exception e) {
            printRegisterError(args);
        } finally {
            // Runs even after an exception and drops a listener whose set is now empty.
            if(self!=null && sensorSet!=null && sensorSet.size()==0) {
                registeredSensors.remove(self);
            }
        }
    }

	@Override
	public final boolean isStart() {
		return this.mIsStart;
	}

	@Override
	public final void doStart() {
		// Because 200 doubles as "not yet read", a device whose unit really is 200 reads it again
		// on every start. If getJiffiesUnit returns -1, the unit stays at 200.
		if (mJiffiesUnit == 200) {
			// Read the jiffies unit on a worker thread, falling back to 200
			(new Thread(new Runnable() {

				@Override
				public void run() {
					int unit = CPUTimeUtils.getJiffiesUnit();
					if (unit == -1) {
						unit = 200;
					}
					mJiffiesUnit = unit;
				}
			})).start();
		}

		// Built once and reused, so doStop removes the same instance that was registered.
		if (mResListener == null) {
			mResListener = new SystemResListener() {
				@Override
				public void onSystemResCalled(int type, String hookName, StackTraceElement Holder,
						Object... args) {
					switch (type) {
					// alarm
					case 2:
						if ("set".equals(hookName) || "setRepeating".equals(hookName)
								|| "setWindow".equals(hookName) || "setInexactRepeating".equals(hookName)
								|| "setExact".equals(hookName)) {
							HealthStatistics.reportAlarmCount(Holder.getClassName(), hookName);
						}
						break;
					// wake lock
					case 4:
						// Counted across all wake locks together. For example, acquire, acquire,
						// release, release reports one duration measured from the first acquire,
						// at the moment count drops to 0. A release with no record is ignored.
						if ("acquire".equals(hookName)) {
							if (null == mWakeLockTimeInfo) {
								mWakeLockTimeInfo = new TimeInfo();
								mWakeLockTimeInfo.start = System.currentTimeMillis();
								mWakeLockTimeInfo.count = 0;
							}
							mWakeLockTimeInfo.count++;
						} else if ("release".equals(hookName)) {
							if (null != mWakeLockTimeInfo) {
								mWakeLockTimeInfo.count--;
							}
							if (null != mWakeLockTimeInfo && mWakeLockTimeInfo.count == 0) {
								mWakeLockTimeInfo.costTime = System.currentTimeMillis() - mWakeLockTimeInfo.start;
								HealthStatistics.reportWakeLockTime(Holder.getClassName(),
										mWakeLockTimeInfo.costTime);
								CCStringBuilder sb = CCStringBuilderHolder.getCCStringBuilder();
								sb.append("className:").append(Holder.getClassName())
										.append(", wakelock method: ").append(hookName)
										.append(", cost time(ms): ").append(mWakeLockTimeInfo.costTime);
								TLogTrace.warn("PowerStatistics", sb.toString());
								mWakeLockTimeInfo = null;
							}
						}
						break;
					// sensor
					case 1:
						if ("registerListener".equals(hookName)) {
							registerSensor(args);
						}

						if ("unregisterListener".equals(hookName)) {
							unregisterSensor(Holder.getClassName(), args);
						}
						break;
					default:
						break;
					}
				}
			};
		}
		// Registration happens on every doStart, and the started flag is set only after it.
		new MonitorImpl(mContext).addSystemResListener(255, mResListener);
		mIsStart = true;
	}

	@Override
	public final void doStop() {
		if (mResListener != null) {
			// Removes the listener through the monitor artifact looked up by name.
			Monitor mon = (Monitor) Doraemon.getArtifact("MONITOR");
			mon.removeSystemResListener(255, mResListener);
		}

		if (mThreadListener != null) {
			mThreadListener.cancel();
		}

		mIsStart = false;
	}

	@Override
	public final void enterBGStatistics() {
		// This is the only path that reports with isBackground set to true.
		doStatistics(true);
	}

	@Override
	public final void bgSampleStatistics() {
		doStatistics(false);
	}

	@Override
	public final void enterFGStatistics() {
		doStatistics(false);
	}

	@Override
	public final void fgSampleStatistics() {
		doStatistics(false);
	}

	private void doStatistics(boolean isBackground) {
		// The CPU-time increment since the previous sample is read right after sampling.
		mStatisticsUnit.doStatOnce();
		long value = mStatisticsUnit.getLatestIncValue();

		// The zero check guards the division. The division is integer, so 1000 divided by 200
		// gives 5 jiffies, and an increment of 150 is still reported, as 0.
		if (value > 0 && mJiffiesUnit != 0) {
			long jiffies = value / mJiffiesUnit;
			HealthStatistics.reportPowerValue(isBackground, NetUtil.getNetInfo(mContext), jiffies);
		}
	}
}
