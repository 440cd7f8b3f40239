/*
 * Checks that CPUTimeUtils.parseProcStat reads a thread's stat line correctly when the name in
 * parentheses contains a space. A plain split on spaces would shift every later field by one.
 * Counting fields after the closing parenthesis gives state S as field 3, so utime 15, stime 7,
 * cutime 3 and cstime 2 are fields 14 to 17.
 */
package com.alibaba.cdk.health.statistic.power;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** CPU times are read from a thread's stat file, whatever the thread is named. */
@RunWith(RobolectricTestRunner.class)
public class CPUTimeUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheTimesOfAThreadWhoseNameHasASpace() throws Exception {
        File stat = tmp.newFile("stat");
        FileOutputStream out = new FileOutputStream(stat);
        // The name "(Binder thread)" spans two space-separated tokens; the line ends with a
        // newline, as a stat file does.
        out.write("1234 (Binder thread) S 1 1234 0 0 -1 4194624 100 0 0 0 15 7 3 2 20 0 1 0 100\n".getBytes("UTF-8"));
        out.close();

        CPUTimeUtils.ThreadTimeInfo info = CPUTimeUtils.parseProcStat(stat);

        assertEquals(1234, info.tid);
        // The name keeps its parentheses.
        assertEquals("(Binder thread)", info.tName);
        assertEquals(15, info.utime);
        assertEquals(7, info.stime);
        assertEquals(3, info.cutime);
        assertEquals(2, info.cstime);
    }
}
