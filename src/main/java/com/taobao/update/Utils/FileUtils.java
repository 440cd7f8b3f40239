/*
 * Small file helpers: append text to a file as UTF-8, read a whole file into one string, and
 * delete a file or directory tree recursively.
 */
package com.taobao.update.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class FileUtils {

    public static void writeFile(String info, File file) throws Exception {
        try {
            // The true flag appends to an existing file instead of overwriting it.
            BufferedWriter bufferWritter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),"UTF-8"));
            try {
                bufferWritter.write(info);
            } finally {
                bufferWritter.close();
            }

        } catch (IOException e) {
            // IOException is printed and then rethrown; other exceptions pass up unprinted.
            e.printStackTrace();
            throw e;
        }
    }

    public static String readFile(File file) throws Exception{
        // Reads with the platform default charset, not the UTF-8 that writeFile uses.
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        String alldata = "";
        String data = null;
        try {
            // readLine strips line terminators, so "a\nb" reads back as "ab".
            while ((data=br.readLine())!=null){
                alldata+=data;
            }
        } finally {
            br.close();
        }
        // returns the lines concatenated without separators
        return alldata;

    }

    public static void deleteDir(File file){
        // Children are deleted first because File.delete removes only empty directories; listFiles
        // gives null for a plain file, which is then deleted directly.
        File[] files = file.listFiles();
        if(files != null) {
            for (File fe : files) {
                deleteDir(fe);
            }
        }
        file.delete();
    }
}
