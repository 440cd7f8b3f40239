/*
 * Buffers log text in memory and appends it to a log file as encrypted, length-prefixed blocks.
 * init opens or creates the file, checks its five-byte header and rebuilds the file when the
 * header does not match. write(String) fills a 51200-byte buffer; when a line no longer fits, it
 * encrypts the buffered bytes through the controller from TLogInitializer and passes the block to
 * write(byte[]), which rotates the file by size or, under ONEFILE, by deadline before appending.
 * flushBuffer and close write out what remains in the buffer, and renameFile moves the current
 * file aside and starts a fresh one. The file, stream, channel and buffer are instance state used
 * by every method, while the size limit is a static field that each init reloads.
 */
package com.taobao.tao.log.file;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.TLogConstant;
import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogMonitor;
import com.taobao.tao.log.TLogUtils;
import com.taobao.tao.log.collect.LogFileUploadManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 日志文件管理类
 */
public final class LogFileManager {
    private File mFile;
    private String mFileName;
    private FileOutputStream mFileOutputStream;
    private FileChannel mFileChannel;
    /**
     * Holds plain, not yet encrypted log bytes; position() is the fill level and is reset with
     * rewind after each block is written, so later puts overwrite old content.
     */
    private ByteBuffer mByteBuffer;
    /**
     * Rotation threshold in bytes, static and therefore shared by every instance; each call to
     * init overwrites it.
     */
    private static long FILE_SIZE = 0;

    /**
     * Only stores the path; init must succeed before write, flushBuffer or renameFile are used,
     * since they rely on the buffer, file and channel it sets up.
     */
    protected LogFileManager(String fileName) {
        this.mFileName = fileName;
    }

    /**
     * Returns false for an empty name, a non-positive size limit or an IOException; in the size
     * case it returns before the buffer is allocated.
     */
    protected final boolean init() {
        boolean initSuccess = true;

        if(TextUtils.isEmpty(mFileName)){
            initSuccess = false;
        }else {
            try {
                // Loaded before anything else so that a non-positive limit aborts init without
                // touching the file.
                FILE_SIZE = TLogUtils.getLogFileLength(TLogInitializer.getContext());
                if(FILE_SIZE <= 0){
                    initSuccess = false;
                    return initSuccess;
                }

                mByteBuffer = ByteBuffer.allocate(51200);
                this.mFile = new File(mFileName);
                if (this.mFile.exists()) {	// 存在且为文件或文件夹
                    boolean isCorrectHeader = false;
                    FileInputStream fileInputStream = new FileInputStream(this.mFile);
                    @SuppressWarnings("resource")
					BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
                    byte[] extraSpaceHeader = new byte[5];
                    try {
                        bufferedInputStream.read(extraSpaceHeader);
                    } finally {
                        bufferedInputStream.close();
                        fileInputStream.close();
                    }
                    // Bytes 0 to 3 must equal MAGIC_NUMBER and byte 4 must be 0x04; any mismatch
                    // sets the flag. A file shorter than five bytes leaves trailing zeros in the
                    // array, so for a 3-byte file byte 4 reads 0, not 0x04, and the file is
                    // rebuilt.
                    for (int i = 0; i < 5; i++) {
                        if (i < 5 - 1) {
                            if (TLogConstant.MAGIC_NUMBER[i] != extraSpaceHeader[i]) {
                                isCorrectHeader = true;
                                break;
                            }
                        }else{
                            // 文件头第五个字节应为0x04,如果不是，则删除文件重新创建
                            if (extraSpaceHeader[i] != 0x04){
                                isCorrectHeader = true;
                            }
                        }
                    }
                    // A set flag means the header did not match, so the old content is deleted and
                    // a new file with a fresh header is opened; otherwise the file is reopened in
                    // append mode and no header is added.
                    if(isCorrectHeader){
                        this.mFile.delete();
                        createFile(this.mFile);
                        this.mFileOutputStream = new FileOutputStream(this.mFile,true);
                        this.mFileChannel = this.mFileOutputStream.getChannel();
                        setFileHeader(this.mFileChannel);
                    }else{
                        this.mFileOutputStream = new FileOutputStream(this.mFile,true);
                        this.mFileChannel = this.mFileOutputStream.getChannel();
                    }
                }else{
                    // A file created here always gets checkFile on its prefix name and a new
                    // header before any block is appended.
                    createFile(this.mFile);
                    String fileName = this.mFile.getName();
                    if(!TextUtils.isEmpty(fileName)){
                        TLogUtils.checkFile(TLogUtils.getPrefixName(fileName));
                    }
                    this.mFileOutputStream = new FileOutputStream(this.mFile,true);
                    this.mFileChannel = this.mFileOutputStream.getChannel();
                    setFileHeader(this.mFileChannel);
                }
                // Under MOREFILE the absolute path is saved in the default SharedPreferences under
                // a key suffixed with the process name, so each process records its own current
                // file; apply() stores it asynchronously.
                if(TLogInitializer.getStrategy() == TLogFileSaveStrategy.MOREFILE){
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TLogInitializer.getContext());
                    SharedPreferences.Editor editor=preferences.edit();
                    if(mFile!=null){
                    	String key = "tlog_current_file_name"+TLogUtils.getProcessName(TLogInitializer.getContext());
                        editor.putString(key, mFile.getAbsolutePath());
                        editor.apply();
                    }
                }
            } catch (IOException e) {
                initSuccess = false;
                e.printStackTrace();
            }
        }
        return initSuccess;
    }


    /**
     * Returns the result of createNewFile, which is false when the file already exists. The
     * success event is sent whenever createNewFile throws nothing, even in that case. The path
     * must have a parent, because getParentFile() is dereferenced without a null check.
     */
    private static boolean createFile(File filePath) {
        boolean isSuccess = false;
        if (filePath != null) {
            boolean dirResult = true;
            File parentFile = filePath.getParentFile();
            if (!parentFile.exists()) {
                dirResult &= parentFile.mkdirs();
            }
            if (dirResult) {
                try {
                    isSuccess = filePath.createNewFile();
                    TLogMonitor.fileCreatSuccessMonitor("tlog_monitor_module", "file_create_successed", "");
                } catch (IOException e) {
                    isSuccess = false;
                    TLogMonitor.fileCreateFailedMonitor("tlog_monitor_module", "file_create_failed", filePath.getAbsolutePath(),
                            e.getMessage());
                    e.printStackTrace();
                }
            } else {
                TLogMonitor.fileCreateFailedMonitor("tlog_monitor_module", "file_create_failed", filePath.getAbsolutePath(),
                        "Directory create failed");
            }
        }
        return isSuccess;
    }

    /**
     * 写入日志
     */
    public final void write(String statements) {
        // Empty or null text is ignored. Without a controller nothing is buffered and only an
        // error is logged.
        if(TextUtils.isEmpty(statements)){
            return;
        }
        // Encoded with the platform default charset, and this length decides whether the line fits
        // in the buffer.
        byte[] bytes = statements.getBytes();
        if(TLogInitializer.getTLogControler() != null){
            //bytebuffer可以放置此条日志
            if(mByteBuffer.position() + bytes.length <= 51200){
                // Example: with position 50000 and a 1000-byte line, 51000 <= 51200, so the line
                // is only buffered and nothing reaches the file yet.
                mByteBuffer.put(statements.getBytes());
            }else {
                //将bytebuffer中的日志加密写入
                byte[] datas = new byte[mByteBuffer.position()];
                // Example: with position 51000 and a 300-byte line, 51300 > 51200, so the 51000
                // buffered bytes are copied out, encrypted and written as one block before the
                // line is handled.
                System.arraycopy(mByteBuffer.array(), 0, datas, 0, mByteBuffer.position());
                //加密
                byte[] encryptDatas = TLogInitializer.getTLogControler().ecrypted(datas);
                if(encryptDatas != null){
                    // Each block in the file is this length prefix followed by the encrypted
                    // bytes; flushBuffer writes the same layout.
                    byte[] dataLength = TLogUtils.intToByteArray(encryptDatas.length);
                    //写入加密后日志的长度及加密后的日志
                    writeBlock(dataLength, encryptDatas);
                }else{
                    if (TLogInitializer.isDebugable()) {
                        Log.e("TLog.LogFileManager", "日志加密失败");
                    }
                }
                ((Buffer) mByteBuffer).rewind();

                //将当前日志放入Bytebuffer
                if(mByteBuffer.position()+bytes.length<=51200){
                    // After rewind the position is 0, so this check only fails when the single
                    // line is larger than the whole buffer.
                    try{
                        mByteBuffer.put(bytes);
                    }catch(BufferOverflowException e){
                    }
                }else{
                    // A line too large for the buffer is encrypted on its own and written directly
                    // as a separate block.
                    encryptDatas = TLogInitializer.getTLogControler().ecrypted(bytes);
                    if(encryptDatas != null){
                        byte[] dataLength = TLogUtils.intToByteArray(encryptDatas.length);
                        //写入加密后日志的长度及加密后的日志
                        writeBlock(dataLength, encryptDatas);
                    }else{
                        if (TLogInitializer.isDebugable()) {
                            Log.e("TLog.LogFileManager", "日志加密失败");
                        }
                    }
                    Log.e("TLog.LogFileManager", "the log is too large and can not write to file");
                }
            }
        }else{
            Log.e("TLog.LogFileManager", "The TLogControler can not be null!");
        }

    }

    /**
     * Joins prefix and payload into one array so that write(byte[]) sends them in a single channel
     * write and rolls both back together on a short write.
     */
    private void writeBlock(byte[] dataLength, byte[] encryptDatas) {
        byte[] block = new byte[dataLength.length + encryptDatas.length];
        System.arraycopy(dataLength, 0, block, 0, dataLength.length);
        System.arraycopy(encryptDatas, 0, block, dataLength.length, encryptDatas.length);
        this.write(block);
    }

    /**
     * 向文件通道写入数据
     */
    private void write(byte[] bytes) {
        // Each block goes through this method. Rotation checks run before the write, so a block
        // always lands whole in the file that is current after rotation.
        if(bytes == null){
            return;
        }
        try {
    		if (TLogInitializer.getStrategy() == TLogFileSaveStrategy.ONEFILE) {
    			long currentTime = System.currentTimeMillis();
    			// Once the deadline has passed, the current file is closed and a new name is taken
    			// for the same prefix. The new file gets a header and the deadline moves forward
    			// via getTimesnight, so this branch runs once per deadline. An empty name returns
    			// with the channel already closed.
    			if(TLogInitializer.getDeadlineTime()<currentTime){
    				mFileChannel.close();
    				mFileOutputStream.close();
    				String fileName = TLogUtils.getPrefixName(this.mFile.getName());
    				String fullName = TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), fileName);
    				if(TextUtils.isEmpty(fullName)){
                        return;
                    }
    				mFile = new File(fullName);
    				if(!mFile.exists()){
    					createFile(mFile);
    				}
                    TLogUtils.checkFile(fileName);
    				mFileOutputStream = new FileOutputStream(this.mFile,true);
    				mFileChannel = mFileOutputStream.getChannel();
    				setFileHeader(mFileChannel);
    				//更新截止时间
    				TLogInitializer.setDeadlineTime(TLogUtils.getTimesnight());
    			}
            }

		    // Size is measured before appending, so a file can exceed FILE_SIZE by up to one
		    // block. Example: with a limit of 1000 and a 990-byte file, a 100-byte block still
		    // goes into that file, and the next block triggers rotation.
		    if(this.mFile != null && (this.mFile.length() >= FILE_SIZE)){
                mFileChannel.close();
                mFileOutputStream.close();
                // Under ONEFILE the full file is deleted, so only one file per prefix remains;
                // under other strategies it stays on disk.
                if(TLogInitializer.getStrategy() == TLogFileSaveStrategy.ONEFILE){
                	this.mFile.delete();
                }
                String baseFileName = this.mFile.getName();
                baseFileName = TLogUtils.getPrefixName(baseFileName);
                String newFileName = TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), baseFileName);
                if(TLogInitializer.isDebugable()){
                    Log.i("TLog.LogFileManager", "Create new File and the new file name is : " + newFileName);
                }
                if(!TextUtils.isEmpty(newFileName)){
                    this.mFile = new File(newFileName);
                    createFile(this.mFile);
                    TLogUtils.checkFile(baseFileName);
                    this.mFileOutputStream = new FileOutputStream(this.mFile,true);
                    this.mFileChannel = this.mFileOutputStream.getChannel();
                    setFileHeader(this.mFileChannel);
                    // Keeps the saved current path in step with the rotated file, in the same way
                    // as init.
                    if(TLogInitializer.getStrategy() == TLogFileSaveStrategy.MOREFILE){
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TLogInitializer.getContext());
                        SharedPreferences.Editor editor=preferences.edit();
                        if(this.mFile!=null){
                        	String key = "tlog_current_file_name"+TLogUtils.getProcessName(TLogInitializer.getContext());
                            editor.putString(key, this.mFile.getAbsolutePath());
                            editor.apply();
                        }
                    }
                    // The block that triggered rotation is written into the new file right after
                    // its header.
                    int writeLength = bytes.length;
                    long startPostion = mFileChannel.position();
                    int result = mFileChannel.write(ByteBuffer.wrap(bytes));
                    // 如果写入字节数不等于待写入字节数长度
                    if(writeLength != result){
                        mFileChannel.truncate(startPostion);
                        TLogMonitor.writeFailedMonitor("tlog_monitor_module", "write_failed", "1", "dataLength = "+writeLength+"  writeLength = "+result);
                    }else{
                        TLogMonitor.writeSuccessMonitor("tlog_monitor_module", "write_sucessed", "");
                    }
    			}
		    }else{
		    	// Recreates the file only when it was removed from disk and the channel is also
		    	// closed; a deleted file whose channel is still open keeps receiving writes
		    	// through that channel.
		    	if (!this.mFile.exists() && !this.mFileChannel.isOpen()){
                    String baseFileName = this.mFile.getName();
                    baseFileName = TLogUtils.getPrefixName(baseFileName);
                    String newFileName = TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), baseFileName);
                    if(TextUtils.isEmpty(newFileName)){
                        return;
                    }
                    this.mFile = new File(newFileName);
                    createFile(this.mFile);
                    TLogUtils.checkFile(baseFileName);
                    this.mFileOutputStream = new FileOutputStream(this.mFile,true);
                    this.mFileChannel = this.mFileOutputStream.getChannel();
                    setFileHeader(this.mFileChannel);
                }
                int writeLength = bytes.length;
                // A short write is undone by truncating back to the start position. The length and
                // the data arrive in one call, so the whole block is undone.
                long startPostion = mFileChannel.position();
                int result = mFileChannel.write(ByteBuffer.wrap(bytes));
                // 如果写入字节数不等于待写入字节数长度
                if(writeLength != result){
                    mFileChannel.truncate(startPostion);
                    TLogMonitor.writeFailedMonitor("tlog_monitor_module", "write_failed", "1", "dataLength = "+writeLength+"  writeLength = "+result);
                }else{
                    TLogMonitor.writeSuccessMonitor("tlog_monitor_module", "write_sucessed", "");
                }
		    }
        } catch (IOException e) {
            TLogMonitor.writeFailedMonitor("tlog_monitor_module", "write_failed", "2", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Releases the channel and then the stream if the object is collected without close(); every
     * exception is caught, so finalization never throws.
     */
    @Override
    protected final void finalize() {
        try {
            if(this.mFileChannel != null){
                this.mFileChannel.close();
            }
            if(this.mFileOutputStream != null){
                this.mFileOutputStream.close();
            }
            super.finalize();
        }catch (IOException e){
            e.printStackTrace();
        }catch(Throwable e2){
            e2.printStackTrace();
        }
    }

    /**
     * 将bytebuffer中的日志保存到文件
     */
    public final boolean flushBuffer(){
        // Returns true only when buffered bytes were encrypted and written. It returns false when
        // there is no channel or controller, when the buffer is empty or when encryption returns
        // null, and in that last case the buffer keeps its content.
        try {
            if(this.mFileChannel != null && TLogInitializer.getTLogControler() != null){
                if (TLogInitializer.isDebugable()) {
                    Log.i("TLog.LogFileManager", "flushBuffer and the length of bytebuffer is : " + mByteBuffer.position());
                }
                // Writes straight to the channel and skips the size and deadline checks of
                // write(byte[]), so the file is not rotated here.
                if(mByteBuffer.position()>0){
                    byte[] datas = new byte[mByteBuffer.position()];
                    System.arraycopy(mByteBuffer.array(), 0, datas, 0, mByteBuffer.position());
                    //加密日志
                    byte[] encryptDatas = TLogInitializer.getTLogControler().ecrypted(datas);
                    // The prefix and the payload are two separate channel writes. force(true) then
                    // syncs both content and metadata to storage before returning.
                    if(encryptDatas != null){
                        byte dataLength[] = TLogUtils.intToByteArray(encryptDatas.length);
                        //将加密后日志的长度写入文件
                        this.mFileChannel.write(ByteBuffer.wrap(dataLength));
                        //将加密后的日志写入到文件
                        this.mFileChannel.write(ByteBuffer.wrap(encryptDatas));
                        //文件通道刷盘
                        this.mFileChannel.force(true);
                    }else{
                        if (TLogInitializer.isDebugable()) {
                            Log.i("TLog.LogFileManager", "日志加密失败");
                        }
                        return false;
                    }

                }else{
                    return false;
                }
                ((Buffer) mByteBuffer).rewind();
                // The buffer is rewound only after a successful write, so a failed flush leaves
                // the data for a later attempt.
                return true;
            }
        }catch(IOException e){
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 关闭文件
     */
    public final void close() {
        // Buffered logs are flushed before the channel closes; a flush failure is not reported
        // here.
        try {
            if(this.mFileChannel != null){
            	flushBuffer();
                this.mFileChannel.close();
            }
            if(this.mFileOutputStream != null){
                this.mFileOutputStream.close();
            }
        } catch (IOException e) {
            Log.i("TLog.LogFileManager", "Close the outputStream failed!");
        }
    }

    /**
     * 获取文件名
     */
    public final String getCurrentFileName(){
        // Returns only the name, not the full path, or null before init has set the file.
        return mFile != null ? mFile.getName() : null;
    }

    /**
     * 重命名当前日志文件，重新创建原文件并通知上传管理器
     */
    public final void renameFile(){
        // The path must contain ".tlog", otherwise lastIndexOf gives -1 and substring throws.
        // Example: a path ending in app.tlog becomes app_T.tlog, where T is the current time in
        // milliseconds.
        String filePath = this.mFile.getAbsolutePath();
        int index = filePath.lastIndexOf(".tlog");
        filePath = filePath.substring(0,index);
        long currentTime = System.currentTimeMillis();
        filePath = filePath+"_"+currentTime+".tlog";
        File renamedFile = new File(filePath);
        // renameTo does not change the path mFile refers to, so afterwards mFile still names the
        // original path, which no longer exists when the rename succeeded.
        boolean result = this.mFile.renameTo(renamedFile);
        try {
            // close flushes the remaining buffer through the open channel before it is closed.
            close();
            // The original file is gone only when the rename succeeded, so only then is a new
            // empty file started and the upload manager told the renamed path.
            if (!this.mFile.exists()){
                createFile(this.mFile);
                String baseFileName = this.mFile.getName();
                TLogUtils.checkFile(TLogUtils.getPrefixName(baseFileName));
                this.mFileOutputStream = new FileOutputStream(this.mFile,true);
                this.mFileChannel = this.mFileOutputStream.getChannel();
                //将缓冲区游标置0
                if(mByteBuffer.position()!=0){
                	((Buffer) mByteBuffer).rewind();
                }
                // The header goes first so the new file has the same layout as one created by
                // init.
                setFileHeader(this.mFileChannel);
                //重命名文件后将重命名结果及文件路径通知上传管理器
                LogFileUploadManager.getInstances(TLogInitializer.getContext()).renameFileNotification(result,filePath);
            } else {
                // When the rename failed, the original file is reopened for appending without a
                // new header, and the upload manager is not notified.
                this.mFileOutputStream = new FileOutputStream(this.mFile,true);
                this.mFileChannel = this.mFileOutputStream.getChannel();
            }
        }catch (IOException e){
            e.printStackTrace();
            // Any IOException while reopening is reported to the upload manager as a failed rename
            // of the current path.
            LogFileUploadManager.getInstances(TLogInitializer.getContext()).renameFileNotification(false,this.mFile.getAbsolutePath());
        }
    }

    /**
     * Header bytes come from TLogUtils.createFileHeader. Write errors are only printed, so callers
     * continue even if the header was not written.
     */
    private static void setFileHeader(FileChannel fileChannel){
        byte[] headerBuffer = TLogUtils.createFileHeader();
        try{
            fileChannel.write(ByteBuffer.wrap(headerBuffer));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
