/*
 * Decides whether the device is 32- or 64-bit, and whether its ABI is x86, from system properties
 * and files. getArchType tries three checks in order and returns "64" at the first positive one,
 * otherwise "32". First it checks the ro.product.cpu.abilist64 property, which is read
 * reflectively through android.os.SystemProperties. Next it checks the first line of
 * /proc/cpuinfo. Last it checks the ELF class byte of libc.so in the 32-bit and 64-bit system
 * library folders. Read failures are logged and count as a negative answer.
 */
package com.ali.watchmem.util;

import android.content.Context;

import com.ali.watchmem.logger.WatchmemLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class WatchmemSystemUtils {

    private WatchmemSystemUtils() {}

    public static final String PROP_CPU_ABILIST64 = "ro.product.cpu.abilist64";
    //cpu architecture 32bit
    public static final String  CPU_ARCHITECTURE_TYPE_32    = "32";
    //cpu architecture 64bit
    public static final String  CPU_ARCHITECTURE_TYPE_64    = "64";

    public static final String LIBC_PATH_64 = "/system/lib64/libc.so";
    public static final String LIBC_PATH_32 = "/system/lib/libc.so";

    /**
     * SystemProperties is not public SDK API, so its static get(String, String) method is looked
     * up and invoked by reflection.
     */
    public static String getSystemProperty(String key, String def) {

        String result = def;
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getString = classType.getMethod("get", String.class, String.class);
            // The class object is passed as the receiver; Method.invoke ignores the receiver for
            // static methods.
            result = (String) (getString.invoke(classType, key, ""));
        } catch (Exception e) {
            // A missing class or method, or a denied reflective call, is only logged, and def is
            // returned.
            WatchmemLogger.d("getSystemProperty", "key = " + key + ", error = " + e.getMessage());
        }

        WatchmemLogger.d("getSystemProperty", key + " = " + result);
        return result;
    }

    public static final String CPUINFO_PATH = "/proc/cpuinfo";
    //index of the class byte in the ELF e_ident array
    public static final int EI_CLASS_INDEX = 4;
   //mean 32 bit machine
    public static final int ELFCLASS32 = 1;
   //mean 64 bit machine
    public static final int ELFCLASS64 = 2;

    /**
     * Controls only the extra debug line in getArchType's property branch.
     */
    public static boolean verbose;

    /**
     * Only the first line of /proc/cpuinfo is examined. A missing file, an empty first line or a
     * read error all give false.
     */
    public static boolean isCPUinfo64(){
        File cpuinfoFile = new File( CPUINFO_PATH );
        String line;
        if(cpuinfoFile != null && cpuinfoFile.exists()){
            BufferedReader br = null;
            InputStream is = null;
            try{
                is = new FileInputStream(cpuinfoFile);
                br = new BufferedReader(new InputStreamReader(is), 512);
                line = br.readLine();
                if(line!=null&&line.length()>0){
                    // The line is lower-cased with Locale.US so the match does not depend on the
                    // device locale; any first line containing "arch64", such as one naming
                    // AArch64, counts as 64-bit.
                    if(line.toLowerCase(Locale.US).contains("arch64")){
                        WatchmemLogger.d( "###############isCPUInfo64()", "/proc/cpuinfo contains is arch64" );
                        return true;
                    }
                }
                WatchmemLogger.d( "###############isCPUInfo64()", "/proc/cpuinfo is not arch64" );
            }catch (Throwable e){
                WatchmemLogger.d( "###############isCPUInfo64()", "read /proc/cpuinfo error = " + e.toString() );
            }finally {
                try {
                    if(br!=null) br.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    if(is!=null) is.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns true if either libc.so has ELF class 64 at e_ident[4]. A missing file or an
     * unreadable header counts as not 64-bit and moves on to the next path.
     */
    public static boolean isLibc64(){
        File libcFile = new File(LIBC_PATH_32);
        byte[] headerArray = null;
        if(libcFile!=null&&libcFile.exists()){
            headerArray = readElfIdentity(libcFile);
            if(headerArray!=null&&headerArray[EI_CLASS_INDEX]==ELFCLASS64){
                WatchmemLogger.d( "###############isLibc64()", LIBC_PATH_32 + " is 64bit" );
                return true;
            }
        }

        libcFile = new File(LIBC_PATH_64);
        if(libcFile!=null&&libcFile.exists()){
            headerArray = readElfIdentity(libcFile);
            if(headerArray!=null&&headerArray[EI_CLASS_INDEX]==ELFCLASS64){
                WatchmemLogger.d( "###############isLibc64()", LIBC_PATH_64 + " is 64bit" );
                return true;
            }
        }
        return false;
    }

    public static boolean checkIfCPUx86() {
        boolean result = false;
        // Substring match on the primary ABI, so both "x86" and "x86_64" count as x86; "arm" is
        // the fallback when the reflective read throws.
        String system_arch = getSystemProperty("ro.product.cpu.abi", "arm");
        if (system_arch.contains("x86")) {
            result = true;
        }
        return result;
    }


    /**
     * Returns the 16-byte ELF e_ident block, or null if the file is missing or cannot be opened,
     * or if the read is short.
     */
    public static byte[] readElfIdentity(File elfFile){
        if(elfFile==null||!elfFile.exists()) return null;
        byte[] identityArray = null;
        int readCount= 0;
        InputStream is = null;
        try
        {
            is = new FileInputStream(elfFile);
            identityArray = new byte[16];
            // A single read call must fill the buffer; a short read, or -1 at end of file, is
            // treated as failure and is not retried.
            readCount = is.read(identityArray, 0, identityArray.length);
            if(readCount!=16)
            {
                WatchmemLogger.e("readELFHeadrIndentArray", "Error: e_indent lenght should be 16, but actual is " +readCount );
                identityArray = null;
            }
        }
        catch(Throwable e)
        {
            WatchmemLogger.e("readELFHeadrIndentArray", "Error:"+e.toString());
            identityArray = null;
        }
        finally
        {
            try {
                if(is!=null) is.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return identityArray;
    }


    /**
     * The context argument is not used. For example, a device reporting any non-empty abilist64
     * value returns "64" without touching the filesystem.
     */
    public static String getArchType(Context context){

        String   archType = CPU_ARCHITECTURE_TYPE_32;
        String   value = getSystemProperty(PROP_CPU_ABILIST64, "");
        if(value.length()>0){
            archType = CPU_ARCHITECTURE_TYPE_64;
            if(verbose){WatchmemLogger.d( "###############getSystemProperty", "CPU arch is 64bit" );}
            return archType;
        }

        // Reached only when the 64-bit ABI list is empty or unreadable.
        if(isCPUinfo64()){
            archType = CPU_ARCHITECTURE_TYPE_64;
            return archType;
        }

        //just test if libc is 64bit
        if(isLibc64()){
            archType = CPU_ARCHITECTURE_TYPE_64;
            return archType;
        }
        WatchmemLogger.d( "###############getArchType()", "return cpu DEFAULT 32bit!" );
        return archType;
    }



}
