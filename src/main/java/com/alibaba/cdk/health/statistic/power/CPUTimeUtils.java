package com.alibaba.cdk.health.statistic.power;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.utils.app.Logger;
import com.alibaba.cdk.mem.CCStringBuilder;
import com.alibaba.cdk.mem.CCStringBuilderHolder;
import com.alibaba.doraemon.utils.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utils about CPU
 */
public final class CPUTimeUtils {

    /**
     * Record the information of the thread
     */
    public static final class ThreadTimeInfo {
        /**
         * The id of the thread
         */
        public int tid;
        /**
         * The name of the thread
         */
        public String tName;
        /**
         * The time of the thread scheduled in the user mode
         */
        public long utime;
        /**
         * The time of the thread scheduled in the kernel mode
         */
        public long stime;
        /**
         * The user mode time of its sub-process
         */
        public long cutime;
        /**
         * The kernel mode time of its sub-process
         */
        public long cstime;

        /**
         * Returns a new object and leaves both operands unchanged. The tid and tName come from
         * this side only, so a sum over several processes keeps the identity of the first one.
         */
        public final ThreadTimeInfo add(ThreadTimeInfo right) {
            ThreadTimeInfo newInfo = new ThreadTimeInfo();
            newInfo.tid = this.tid;
            newInfo.tName = this.tName;
            newInfo.utime = this.utime + right.utime;
            newInfo.stime = this.stime + right.stime;
            newInfo.cutime = this.cutime + right.cutime;
            newInfo.cstime = this.cstime + right.cstime;
            return newInfo;
        }

        @Override
        public final String toString() {
            final CCStringBuilder sb = CCStringBuilderHolder.getCCStringBuilder();
            sb.append("[ThreadTimeInfo] tid=").append(tid)
                    .append(" tName=").append(tName)
                    .append(" utime=").append(utime)
                    .append(" stime=").append(stime)
                    .append(" cutime=").append(cutime)
                    .append(" cstime=").append(cstime);
            return sb.toString();
        }

    }

    /**
     * Holds one sample of the timer list: the current time in nanoseconds and the jiffies count
     */
    private static final class JiffesPair {
        /**
         * The current time in nanoseconds ("now at ... nsecs")
         */
        public long mJiffiesNow = -1L;
        /**
         * The number of jiffies ("jiffies: ...")
         */
        public long mJiffesJiffes = -1L;

        private JiffesPair() {
        }

    }

    /**
     * Both patterns are anchored with ^, so only lines that start with these prefixes match.
     */
    private static final Pattern NOW_AT_PATTERN = Pattern.compile("^now at (\\d+) nsecs");
    private static final Pattern JIFFIES_AT_PATTERN = Pattern.compile("^jiffies: (\\d+)");

    /**
     * get total of CPU time
     * @return Total CPU time
     * @throws IllegalArgumentException
     * @throws FileNotFoundException
     */
    public static long getCPUTotalTime() throws IllegalArgumentException, FileNotFoundException {
        long totalCpuTime = 0;
        final File statFile = new File("/proc/stat");
        if (!statFile.exists()) {
            throw new IllegalArgumentException("/proc/stat is not exists !");
        }

        String[] tempStats;
        // Only the aggregate first line is used, e.g. "cpu  10 2 30 400 ...". Its fields are clock
        // ticks, and their sum is the total.
        final String[] stats = IOUtils.inputStreamToString(new FileInputStream(statFile)).split("\n");
        tempStats = null;
        if (stats.length > 0) {
            tempStats = stats[0].split(" ");
        }
        if (tempStats != null && tempStats.length > 0) {
            // Index 0 is the "cpu" label. The double space after it produces an empty token, which
            // is skipped. An empty file gives no fields and a total of 0.
            for (int i = 1; i < tempStats.length; i++) {
                if (!TextUtils.isEmpty(tempStats[i])) {
                    totalCpuTime += Long.parseLong(tempStats[i]);
                }
            }
        }
        return totalCpuTime;
    }

    /**
     * Get the CPU time of all processes running under this app's UID
     * @param context Android context
     * @return Thread time info
     * @throws IllegalArgumentException
     */
    public static ThreadTimeInfo getCPUTimeByApp(Context context) throws IllegalArgumentException {
        ThreadTimeInfo timeInfo = null;
        final int uid = android.os.Process.myUid();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List< ActivityManager.RunningAppProcessInfo > proInfos = am.getRunningAppProcesses();
        // The result stays null when no listed process runs under this UID.
        if (proInfos != null && proInfos.size() > 0) {
            for (final ActivityManager.RunningAppProcessInfo appProcess : proInfos) {
                if (appProcess.uid == uid) {
                    final ThreadTimeInfo tmpInfo = getCPUTimeByPid(appProcess.pid);
                    if (tmpInfo != null) {
                        // The first match is taken as is and later ones are folded in with add, so
                        // tid and tName stay those of the first process.
                        if (timeInfo == null) {
                            timeInfo = tmpInfo;
                            continue;
                        }
                        timeInfo = timeInfo.add(tmpInfo);
                    }
                }
            }
        }
        return timeInfo;
    }

    /**
     * Get the CPU time of the process with the given pid from /proc/[pid]/stat.
     * @param pid Process id
     * @return The CPU time of the process, or null if no such process exists
     */
    public static ThreadTimeInfo getCPUTimeByPid(int pid) throws IllegalArgumentException {
        // Negative pids throw. A pid with no /proc entry is logged and yields null.
        if (pid < 0) {
            throw new IllegalArgumentException("pid must greater than 0");
        }
        ThreadTimeInfo info = null;
        final File f = new File("/proc/" + pid + "/stat");
        if (!f.exists()) {
            Logger.error("CPUTimeUtils", "getCPUTimeByPid, pid is illegal, no process with pid " + pid);
        } else {
            info = parseProcStat(f);
        }
        return info;
    }

    /**
     * Parse statFile
     * @param statFile The stat file of a process or thread under /proc
     * @return The tid, name, utime (user mode), stime (kernel mode), cutime (user mode of children) and cstime (kernel mode of children) fields, or null if parsing fails
     * @throws IllegalArgumentException
     */
    public static ThreadTimeInfo parseProcStat(File statFile) throws IllegalArgumentException {
        ThreadTimeInfo info = null;
        // A missing file gives an all-zero info with tid 0 rather than null. Only the read and
        // number failures below return null.
        if (statFile == null || !statFile.exists()) {
            Logger.error("CPUTimeUtils", "parseProcStat: proc stat File not found! statFile=" + statFile);
            info = new ThreadTimeInfo();
        } else {
            try {
                final String stat = IOUtils.inputStreamToString(new FileInputStream(statFile));
                // Index 1 keeps the parentheses the kernel writes around the name.
                final String[] statParts = splitProcStat(stat);
                Logger.error("CPUTimeUtils", "cpu stat: " + stat);
                info = new ThreadTimeInfo();
                info.tid = Integer.parseInt(statParts[0]);
                info.tName = statParts[1];
                // Zero-based indexes 13 to 16 are the utime, stime, cutime and cstime fields, in
                // clock ticks. Content with fewer fields throws ArrayIndexOutOfBoundsException,
                // which is not caught here.
                info.utime = Long.parseLong(statParts[13]);
                info.stime = Long.parseLong(statParts[14]);
                info.cutime = Long.parseLong(statParts[15]);
                info.cstime = Long.parseLong(statParts[16]);
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
                info = null;
            } catch (final NumberFormatException e) {
                e.printStackTrace();
                info = null;
            }
        }
        return info;
    }

    /**
     * Split a stat line into fields, keeping a name that contains spaces as one field
     */
    private static String[] splitProcStat(String stat) {
        final int nameStart = stat.indexOf(" (");
        final int nameEnd = stat.lastIndexOf(')');
        if (nameStart < 0 || nameEnd < nameStart) {
            return stat.split(" ");
        }
        final String[] rest = stat.substring(nameEnd + 1).split(" ");
        rest[0] = stat.substring(nameStart + 1, nameEnd + 1);
        final String[] parts = new String[rest.length + 1];
        parts[0] = stat.substring(0, nameStart);
        System.arraycopy(rest, 0, parts, 1, rest.length);
        return parts;
    }

    /**
     * Get all thread information by pid
     * @param pid Procese id
     * @return All thread information by Task directory under pid
     * @throws IllegalArgumentException
     */
    public static SparseArray<ThreadTimeInfo> getThreadTimeByPid(int pid) throws IllegalArgumentException {
        File[] taskFiles = null;
        final SparseArray<ThreadTimeInfo> ret = new SparseArray<ThreadTimeInfo>();
        if (pid < 0) {
            Logger.error("PERFLOG", "pid must greater than 0");
        } else {
            final File file = new File("/proc/" + pid + "/task");
            if (!file.exists()) {
                Logger.error("PERFLOG", "pid is illegal, no process with pid " + pid);

            } else {
                // Each entry under task is one thread directory holding its own stat file.
                taskFiles = file.listFiles();
            }
        }
        if (taskFiles != null) {
            for (final File f : taskFiles) {
                final File statFile = new File(f, "stat");
                final ThreadTimeInfo info = parseProcStat(statFile);
                if (info != null) {
                    // Results are keyed by tid. An entry whose tid is already present replaces the
                    // earlier one.
                    ret.put(info.tid, info);
                }
            }
        }
        Logger.debug("CPUTimeUtils", "getThreadTimeByPid captured count = " + ret.size());
        return ret;
    }

    /**
     * Measure the length of a jiffy in milliseconds by sampling the timer list one second apart
     * @return Milliseconds per jiffy, or -1 on failure
     */
    public static int getJiffiesUnit() {
        int jiffiesUnit = -1;
        try {
            final JiffesPair begin = parseTimerList();
            // Blocks the calling thread for a second, so the two samples span a measurable number
            // of jiffies.
            Thread.sleep(1000);
            final JiffesPair end = parseTimerList();
            if (begin != null && end != null) {
                final long jiffesNowSpan = end.mJiffiesNow - begin.mJiffiesNow;
                final long jiffesJiffesSpan = end.mJiffesJiffes - begin.mJiffesJiffes;
                // This gives nanoseconds per jiffy. An equal jiffies count in both samples throws
                // ArithmeticException, which the catch turns into -1.
                final long unit = jiffesNowSpan / jiffesJiffesSpan;
                // Converts to milliseconds and rounds up when the fraction is at least 0.7 ms. For
                // example, 10,000,000 ns gives 10, and 3,900,000 ns gives (3,900,000 + 300,000) /
                // 1,000,000 = 4.
                jiffiesUnit = (int) ((unit + 300000) / 1000 / 1000);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return jiffiesUnit;
    }

    /**
     * Analyze the system's Timer List information
     * @return Timer List information
     */
    private static JiffesPair parseTimerList() {
        JiffesPair jp = null;
        long jiffiesNow = -1L;
        long jiffesJiffes = -1L;
        String load;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/timer_list")), 1024);
            // Reads until both values are found or the file ends. Each pattern is tried only until
            // it first matches, so the first occurrence of each line wins.
            do {
                if ((load = reader.readLine()) != null) {
                    // now at 219743086940 nsecs
                    if (-1L == jiffiesNow) {
                        // match
                        final Matcher matcher = NOW_AT_PATTERN.matcher(load);
                        if (matcher.find()) {
                            jiffiesNow = Long.parseLong(matcher.group(1));
                        }
                    }
                    // jiffies: 4393445
                    if (-1L == jiffesJiffes) {
                        // match
                        final Matcher matcher = JIFFIES_AT_PATTERN.matcher(load);
                        if (matcher.find()) {
                            jiffesJiffes = Long.parseLong(matcher.group(1));
                        }
                    }

                } else {
                    break;
                }
            } while (-1L == jiffiesNow || -1L == jiffesJiffes);
            // Returns null unless both values were found. An IOException also leaves it null,
            // while a NumberFormatException reaches the caller.
            if (-1L != jiffiesNow && -1L != jiffesJiffes) {
                jp = new JiffesPair();
                jp.mJiffiesNow = jiffiesNow;
                jp.mJiffesJiffes = jiffesJiffes;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when reading fails.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return jp;
    }

}
