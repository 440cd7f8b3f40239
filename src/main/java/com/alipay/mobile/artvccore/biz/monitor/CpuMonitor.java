/*
 * Samples system-wide and own-process CPU load, along with core frequency scaling, by reading
 * /sys/devices/system/cpu, /proc/stat and /proc/self/stat. The constructor starts a single-thread
 * scheduler that runs cpuUtilizationTask every 2000 ms. Each run calls init once, lazily, and then
 * sampleCpuUtilization. That method reads each core's current and maximum frequency, diffs both
 * stat files against the previous snapshots and pushes the resulting shares into five-slot
 * MovingAverage windows. The percent getters and the sampler synchronize on the monitor, so
 * callers read consistent values while the scheduler thread writes them. pause, resume and reset
 * stop, restart or clear that cycle.
 */
package com.alipay.mobile.artvccore.biz.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CpuMonitor {
    private static final String TAG = "CpuMonitor";
    private static final int MOVING_AVERAGE_SAMPLES = 5;
    private static final int CPU_STAT_SAMPLE_PERIOD_MS = 2000;
    private static final int CPU_STAT_LOG_PERIOD_MS = 6000;
    /**
     * Replaced on each scheduleCpuUtilizationTask call and set to null by pause; reset acts only
     * while it is non-null.
     */
    private ScheduledExecutorService executor;
    private final Context appContext;
    /**
     * Set at the end of init even when the present-CPU file could not be parsed, so init runs at
     * most once per instance.
     */
    private boolean initialized;
    private boolean isRunning = false;
    /**
     * Upper bound of the present CPU range plus one, so "0-7" gives 8; it sizes every per-core
     * array and stays 0 when parsing fails, and then every sample returns false.
     */
    private int cpusPresent;
    /**
     * Number of cores whose current frequency read above zero in the latest sample; shown in the
     * stat string.
     */
    private int actualCpusPresent;
    /**
     * When set, getStatString appends "Overuse."; reset clears it.
     */
    private boolean cpuOveruse;
    /**
     * Previous /proc/stat snapshot; it starts at zeros, so the first deltas span all time since
     * boot.
     */
    private ProcStat lastProcStat;

    /**
     * Previous /proc/self/stat snapshot for this process; it plays the same role as lastProcStat
     * for the process counters.
     */
    private ProcStat lastRtcStat;

    private final MovingAverage userCpuUsage;
    private final MovingAverage systemCpuUsage;
    private final MovingAverage totalCpuUsage;

    /**
     * This process's shares of the system-wide tick delta, filled in the same sample as the
     * system-wide windows above.
     */
    private final MovingAverage userRtcCpuUsage;
    private final MovingAverage systeartvcCpuUsage;
    private final MovingAverage totalRtcCpuUsage;

    /**
     * Ratio of summed current to summed maximum core frequency, smoothed with its previous current
     * value before it is stored.
     */
    private final MovingAverage frequencyScale;
    private long lastStatLogTimeMs;
    /**
     * Maximum frequency per core, 0 until it has been read; once read it is cached and never read
     * again.
     */
    private long[] cpuFreqMax;
    /**
     * An entry is set to null once that core's maximum frequency has been read and cached.
     */
    private String[] maxPath;
    private String[] curPath;
    /**
     * Current/max ratio per core from the latest sample, 0 where the maximum is unknown.
     */
    private double[] curFreqScales;

    /**
     * Sampling starts at once because the first run has no delay, so init may already run on the
     * executor thread before the constructor returns.
     */
    public CpuMonitor(Context context) {
        Log.d(TAG, "CpuMonitor ctor.");
        this.appContext = context.getApplicationContext();
        this.userCpuUsage = new MovingAverage(5);
        this.systemCpuUsage = new MovingAverage(5);
        this.totalCpuUsage = new MovingAverage(5);
        this.frequencyScale = new MovingAverage(5);
        this.userRtcCpuUsage = new MovingAverage(5);
        this.systeartvcCpuUsage = new MovingAverage(5);
        this.totalRtcCpuUsage = new MovingAverage(5);
        this.lastStatLogTimeMs = SystemClock.elapsedRealtime();
        this.scheduleCpuUtilizationTask();
        isRunning = true;
    }

    /**
     * Runs on the scheduler thread and logs the stat string at most once per 6000 ms, so with the
     * 2000 ms period about every third successful sample is logged; a failed sample neither logs
     * nor moves the timer.
     */
    private void cpuUtilizationTask() {
        if (this.sampleCpuUtilization()) {
            long time = SystemClock.elapsedRealtime();
            if (time - this.lastStatLogTimeMs >= 6000L) {
                this.lastStatLogTimeMs = SystemClock.elapsedRealtime();
                Log.d(TAG, this.getStatString());
            }

        }
    }

    /**
     * Rounds half up for non-negative values: 0.374 gives 37 and 0.375 gives 38.
     */
    private int doubleToPercent(double d) {
        return (int) (d * 100.0D + 0.5D);
    }

    /**
     * Reads the sticky battery broadcast by passing a null receiver and scales level by scale:
     * level 45 of scale 100 gives 45, level 3 of scale 4 gives 75, and a non-positive scale gives
     * 0.
     */
    private int getBatteryLevel() {
        IntentFilter ifilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        Intent batteryStatus = this.appContext.registerReceiver(null, ifilter);
        int scale = batteryStatus.getIntExtra("scale", 100);
        return scale > 0 ? (int) (batteryStatus.getIntExtra("level", 0) * 100.0F / scale) : 0;
    }

    /**
     * Each pair is current/average in percent. Total usage is user plus system weighted by the
     * frequency scale, and the bracketed list holds each core's current/max percent.
     */
    private synchronized String getStatString() {
        StringBuilder stat = new StringBuilder();
        stat.append("CPU User: ").append(this.doubleToPercent(this.userCpuUsage.getCurrent())).append("/").append(this.doubleToPercent(this.userCpuUsage.getAverage())).append(". System: ").append(this.doubleToPercent(this.systemCpuUsage.getCurrent())).append("/").append(this.doubleToPercent(this.systemCpuUsage.getAverage())).append(". Freq: ").append(this.doubleToPercent(this.frequencyScale.getCurrent())).append("/").append(this.doubleToPercent(this.frequencyScale.getAverage())).append(". Total usage: ").append(this.doubleToPercent(this.totalCpuUsage.getCurrent())).append("/").append(this.doubleToPercent(this.totalCpuUsage.getAverage())).append(". Cores: ").append(this.actualCpusPresent).append("( ");

        int i;
        for(i = 0; i < this.cpusPresent; ++i) {
            stat.append(this.doubleToPercent(this.curFreqScales[i])).append(" ");
        }

        stat.append("). Battery: ").append(this.getBatteryLevel());
        if (this.cpuOveruse) {
            stat.append(". Overuse.");
        }

        return stat.toString();
    }

    private void init() {
        String fileName = "/sys/devices/system/cpu/present";

        String errorMessage="Error closing file";

        try {
            FileReader fin = new FileReader(fileName);
            try {
                BufferedReader reader = new BufferedReader(fin);
                // Splitting on '-' and on newline turns "0-7" into the tokens 0 and 7.
                Scanner scanner = (new Scanner(reader)).useDelimiter("[-\n]");
                // CPU present string contains the range of CPU ids. Read the upper bound and
                // parse the number from it.
                scanner.nextInt();
                this.cpusPresent = scanner.nextInt() + 1;
                scanner.close();
            } catch (Exception e) {
                Log.e("CpuMonitor", "Cannot do CPU stats due to /sys/devices/system/cpu/present parsing problem");
            } finally {
                fin.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("CpuMonitor", "Cannot do CPU stats since /sys/devices/system/cpu/present is missing");
        } catch (IOException e) {
            Log.e("CpuMonitor", errorMessage);
        }

        // The arrays are created even after a failure, so later loops run zero times instead of
        // reaching null arrays.
        this.cpuFreqMax = new long[this.cpusPresent];
        this.maxPath = new String[this.cpusPresent];
        this.curPath = new String[this.cpusPresent];
        this.curFreqScales = new double[this.cpusPresent];
        for(int i = 0; i < this.cpusPresent; ++i) {
            this.cpuFreqMax[i] = 0L;
            this.curFreqScales[i] = 0.0D;
            this.maxPath[i] = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
            this.curPath[i] = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq";
        }

        // Zero baselines mean the first successful sample measures cumulative ticks since boot.
        this.lastProcStat = new ProcStat(0L, 0L, 0L);
        this.lastRtcStat = new ProcStat(0L, 0L, 0L);
        this.resetStat();
        this.initialized = true;
    }

    /**
     * Returns 0 for text that is not a long, including a null line from an empty file, since
     * Long.parseLong throws NumberFormatException for both.
     */
    private static long parseLong(String value) {
        long ret = 0L;

        try {
            ret = Long.parseLong(value);
        } catch (NumberFormatException e) {
            Log.e(TAG, "parseLong error.", e);
        }

        return ret;
    }

    /**
     * Returns 0 to mean unknown: a missing or unreadable file (the IOException is swallowed) or
     * non-numeric content all give 0, which sampleCpuUtilization treats as no reading.
     */
    private long readFreqFromFile(String fileName) {
        long number = 0L;

        try {
            BufferedReader reader = new BufferedReader(new FileReader(fileName));

            try {
                String line = reader.readLine();
                number = parseLong(line);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
        }

        return number;
    }

    private ProcStat readProcStat() {
        String statFile = "/proc/stat";

        ProcStat procStat;
        String errorMessage="Problems reading /proc/stat";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(statFile));

            try {
                String line = reader.readLine();
                // The first line is the aggregate "cpu" row; after the label come user, nice,
                // system, idle, iowait, irq and softirq, counted in clock ticks.
                String[] lines = line.split("\\s+");
                long userTime = 0L;
                long systemTime = 0L;
                long idleTime = 0L;
                if (lines.length >= 5) {
                    // User time folds in nice, and with at least eight fields iowait goes to user
                    // and irq plus softirq go to system. For example, "cpu 100 20 50 800 10 2 3"
                    // gives user 130, system 55 and idle 800.
                    userTime = parseLong(lines[1]) + parseLong(lines[2]);
                    systemTime = parseLong(lines[3]);
                    idleTime = parseLong(lines[4]);
                }

                if (lines.length >= 8) {
                    userTime += parseLong(lines[5]);
                    systemTime = systemTime + parseLong(lines[6]) + parseLong(lines[7]);
                }

                procStat = new ProcStat(userTime, systemTime, idleTime);
            } catch (Exception e) {
                Log.e(TAG, "Problems parsing /proc/stat", e);
                procStat = null;
            } finally {
                reader.close();
            }
        } catch (FileNotFoundException ex ) {
            errorMessage="Cannot open /proc/stat for reading";
            procStat = null;
            Log.e(TAG, errorMessage, ex);
        } catch (IOException e) {
            Log.e(TAG, errorMessage,e);
            procStat = null;
        }

        return procStat;
    }

    /*
     * /proc/self/stat: indices 13-16 hold utime, stime, cutime and cstime in clock ticks.
     * User time is utime + cutime, system time is stime + cstime.
     */
    private ProcStat readRtcStat() {
        String statFile = "/proc/self/stat";
        ProcStat procStat;
        String errorMessage="Problems reading /proc/stat";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(statFile));

            try {
                String line = reader.readLine();
                String[] lines = line.split("\\s+");
                long userTime =0l;
                long systemTime=0l;
                if (lines.length >= 17) {
                     userTime = parseLong(lines[13])+ parseLong(lines[15]);
                     systemTime = parseLong(lines[14])+ parseLong(lines[16]);
                }

                // Idle is 0 because a process has no idle counter; a line with fewer than 17
                // fields gives an all-zero snapshot.
                procStat = new ProcStat(userTime, systemTime, 0l);
            } catch (Exception e) {
                Log.e(TAG, "Problems parsing /proc/stat", e);
                procStat = null;
            } finally {
                reader.close();
            }
        } catch (FileNotFoundException ex ) {
            errorMessage="Cannot open /proc/stat for reading";
            procStat = null;
            Log.e(TAG, errorMessage, ex);
        } catch (IOException e) {
            Log.e(TAG, errorMessage,e);
            procStat = null;
        }

        return procStat;
    }


    /**
     * Clears the windows but keeps lastProcStat and lastRtcStat, so the next sample still diffs
     * against the last successful snapshot.
     */
    private synchronized void resetStat() {
        this.userCpuUsage.reset();
        this.systemCpuUsage.reset();
        this.totalCpuUsage.reset();
        this.frequencyScale.reset();

        this.userRtcCpuUsage.reset();
        this.systeartvcCpuUsage.reset();
        this.lastStatLogTimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * Returns true only when a full sample was recorded. Every false path leaves all baselines and
     * windows untouched, so the next success spans the whole gap.
     */
    private synchronized boolean sampleCpuUtilization() {
        long allFreq;
        // Lazy init runs on the first sample, while this monitor's lock is held.
        if (!this.initialized) {
            this.init();
        }

        if (this.cpusPresent == 0) {
            return false;
        } else {
            this.actualCpusPresent = 0;
            allFreq = 0L;
            long allFreqMax = 0L;
            // Last known max frequency; a core without one reuses the previous core's value.
            long freqMax = 0L;

            double otherFreq;
            for(int i = 0; i < this.cpusPresent; ++i) {

                otherFreq= 0.0D;
                this.curFreqScales[i] = otherFreq;

                if (this.cpuFreqMax[i] == 0L) {
                    long readMax = this.readFreqFromFile(this.maxPath[i]);
                    if (readMax > 0L) {
                        Log.d(TAG, "Core " + i + ". Max frequency: " + readMax);
                        this.cpuFreqMax[i] = readMax;
                        // The path is dropped once the value is cached; the else branch below
                        // keeps the maximum from being read again.
                        this.maxPath[i] = null;
                        freqMax = readMax;
                    }
                } else {
                    freqMax = this.cpuFreqMax[i];
                }

                long freq = this.readFreqFromFile(this.curPath[i]);
                // A core contributes only when some frequency is known. A core reading current 0
                // but holding a carried-over maximum still adds that maximum to allFreqMax, which
                // lowers the overall scale.
                if (freq != 0L || freqMax != 0L) {
                    if (freq > 0L) {
                        // Only a positive current frequency counts the core as active.
                        ++this.actualCpusPresent;
                    }

                    allFreq += freq;
                    allFreqMax += freqMax;
                    if (freqMax > 0L) {
                        otherFreq = (double)freq / (double)freqMax;
                        this.curFreqScales[i] = otherFreq;
                    }
                }
            }

            if (allFreq != 0L && allFreqMax != 0L) {
                // Example: cores at 1.0 and 0.5 GHz, each with a 2.0 GHz maximum, give 1.5/4.0 =
                // 0.375. If the previous current scale was 0.5, the value becomes (0.5 + 0.375) /
                // 2 = 0.4375.
                otherFreq = (double)allFreq / (double)allFreqMax;
                if (this.frequencyScale.getCurrent() > 0.0D) {
                    otherFreq = 0.5D * (this.frequencyScale.getCurrent() + otherFreq);
                }

                ProcStat procStat = this.readProcStat();



                ProcStat rtcStat = this.readRtcStat();

                // This local holds the previous /proc/self/stat snapshot, so the process deltas
                // below subtract from lastRtcStat rather than from the system baseline.
                ProcStat lastProcStat=lastRtcStat;

                if (procStat != null && rtcStat != null) {
                    long diffUserTime = procStat.userTime - this.lastProcStat.userTime;
                    long diffSystemTime = procStat.systemTime - this.lastProcStat.systemTime;
                    long diffIdleTime = procStat.idleTime - this.lastProcStat.idleTime;
                    // System-wide ticks elapsed since the last successful sample; zero elapsed
                    // ticks skip the sample.
                    long allTime = diffUserTime + diffSystemTime + diffIdleTime;
                    if (otherFreq != 0.0D && allTime != 0L) {
                        this.frequencyScale.addValue(otherFreq);
                        double userCpuUsage = (double)diffUserTime / (double)allTime;
                        this.userCpuUsage.addValue(userCpuUsage);
                        double systemCpuUsage = (double)diffSystemTime / (double)allTime;
                        this.systemCpuUsage.addValue(systemCpuUsage);
                        // Example: deltas of user 30, system 10 and idle 60 give allTime 100,
                        // shares of 0.30 and 0.10, and a total of 0.40 × 0.4375 = 0.175.
                        double totalCpu = (userCpuUsage + systemCpuUsage) * otherFreq;
                        this.totalCpuUsage.addValue(totalCpu);


                        long diffUserRtcTime = rtcStat.userTime - lastProcStat.userTime;
                        long diffSystemRtcTime = rtcStat.systemTime - lastProcStat.systemTime;
                        // Process ticks are divided by the system-wide ticks of all cores, so a
                        // process delta of 5 against an allTime of 100 gives 0.05 of the whole
                        // machine.
                        double userRtcCpuUsage = (double)diffUserRtcTime / (double)allTime;
                        this.userRtcCpuUsage.addValue(userRtcCpuUsage);
                        double systemRtcCpuUsage = (double)diffSystemRtcTime / (double)allTime;
                        this.systeartvcCpuUsage.addValue(systemRtcCpuUsage);
                        double totalPrcCpu = (userRtcCpuUsage + systemRtcCpuUsage) * otherFreq;
                        this.totalRtcCpuUsage.addValue(totalPrcCpu);

                        // Baselines advance only here, after every window has taken its value.
                        lastRtcStat = rtcStat;
                        lastProcStat=procStat;
                        this.lastProcStat = procStat;
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            } else {
                Log.e(TAG, "Could not read max or current frequency for any CPU");
                return false;
            }
        }
    }

    /**
     * Any earlier executor is stopped first, so only one sampling thread exists; the first run is
     * immediate and later runs follow every 2000 ms at a fixed rate.
     */
    private void scheduleCpuUtilizationTask() {
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }

        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.executor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                cpuUtilizationTask();
            }
        }, 0L, 2000L, TimeUnit.MILLISECONDS);
    }

    /** Sampling needs the system CPU statistics file; where the platform hides it there is nothing to sample. */
    public static boolean isSupported() {
        return new java.io.File("/proc/stat").canRead();
    }

    /**
     * Not weighted by frequency: a user average of 0.30 plus a system average of 0.10 gives 40.
     */
    public synchronized int getCpuUsageAverage() {
        return this.doubleToPercent(this.userCpuUsage.getAverage() + this.systemCpuUsage.getAverage());
    }


    public synchronized int getCpuUsageCurrent() {
        return this.doubleToPercent(this.userCpuUsage.getCurrent() + this.systemCpuUsage.getCurrent());
    }

    public synchronized int getFrequencyScaleAverage() {
        return this.doubleToPercent(this.frequencyScale.getAverage());
    }

    /**
     * This process's share of all CPU ticks, averaged over the window and given in percent.
     */
    public synchronized int getRtcCpuUsageAverage() {
        return this.doubleToPercent(this.userRtcCpuUsage.getAverage() + this.systeartvcCpuUsage.getAverage());
    }

    public synchronized int getRtcCpuUsageCurrent() {
        return this.doubleToPercent(this.userRtcCpuUsage.getCurrent() + this.systeartvcCpuUsage.getCurrent());
    }

    /**
     * Not synchronized; only the constructor, pause and resume set the flag.
     */
    public boolean isRunning() {
        return  this.isRunning;
    }

    /**
     * Stops sampling at once, since shutdownNow interrupts a running task; the windows keep their
     * last values until resume resets them.
     */
    public void pause() {
        if (this.executor != null) {
            Log.d(TAG, "pause");
            this.executor.shutdownNow();
            this.executor = null;
            this.isRunning = false;
        }

    }

    /**
     * Acts only while sampling is scheduled, so after pause it does nothing.
     */
    public synchronized void reset() {
        if (this.executor != null) {
            Log.d(TAG, "reset");
            this.resetStat();
            this.cpuOveruse = false;
        }

    }

    /**
     * Clears the windows before restarting, so resumed readings do not mix with values from before
     * the pause; the first new sample runs immediately.
     */
    public void resume() {
        Log.d(TAG, "resume");
        this.resetStat();
        this.scheduleCpuUtilizationTask();
        this.isRunning = true;
    }

    /**
     * Fixed-size circular window that keeps a running sum of its slots.
     */
    private static class MovingAverage {
        private final int size;
        private double[] circBuffer;
        private int circBufferIndex;
        private double currentValue;
        private double sum;

        /**
         * The size must be positive; any other value throws AssertionError.
         */
        public MovingAverage(int size) {
            if (size <= 0) {
                throw new AssertionError("Size value in MovingAverage ctor should be positive.");
            } else {
                this.size = size;
                this.circBuffer = new double[size];
            }
        }

        public void addValue(double value) {
            // Subtracting the slot about to be overwritten keeps sum equal to the total of the
            // buffer.
            this.sum -= this.circBuffer[this.circBufferIndex];
            this.circBuffer[this.circBufferIndex++] = value;
            this.currentValue = value;
            this.sum += this.currentValue;
            if (this.circBufferIndex >= this.size) {
                this.circBufferIndex = 0;
            }

        }

        /**
         * Always divides by the full size, so empty slots count as zero: after 0.4 and 0.6 are
         * added to a five-slot window, the average is 0.2.
         */
        public double getAverage() {
            return this.sum / (double)this.size;
        }

        public double getCurrent() {
            return this.currentValue;
        }

        public void reset() {
            Arrays.fill(this.circBuffer, 0.0D);
            this.circBufferIndex = 0;
            this.sum = 0.0D;
            this.currentValue = 0.0D;
        }
    }

    /**
     * Immutable snapshot of cumulative tick counters; only the difference between two snapshots
     * carries meaning.
     */
    private static class ProcStat {
        final long userTime;
        final long systemTime;
        final long idleTime;

        ProcStat(long userTime, long systemTime, long idleTime) {
            this.userTime = userTime;
            this.systemTime = systemTime;
            this.idleTime = idleTime;
        }
    }
}
