/*
 * Moves log writing off the caller's thread. put adds each entry's length to a shared counter and
 * posts the entry to one HandlerThread. That thread formats the entry into a single delimited line
 * and passes it to a file writer created on first use, to the real-time uploader, or to the
 * profession cache. Message codes pick the action: 1 write, 2 flush, 3 rename, 4 real-time send, 5
 * priority change, 9 profession cache. put runs init on demand, and stopLogRecording quits the
 * thread so that the next put starts a new one.
 */
package com.taobao.tao.log.file;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;

import com.taobao.tao.log.TLogConstant;
import com.taobao.tao.log.TLogEntity;
import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogUtils;
import com.taobao.tao.log.collect.LogFileUploadManager;
import com.taobao.tao.log.collect.RealTimeUploaderManager;
import com.taobao.tao.log.profession.ProfessionLogCache;

import java.util.Formatter;
import java.util.Locale;

public final class LogCache {
	/**
	 * Eagerly created singleton; the constructor is private, so getInstance is the only way in.
	 */
	private static LogCache instance = new LogCache();
	private Handler mHandler;
	private LogFileManager mFileWriter;
	private HandlerThread mHandlerThread;
	private volatile boolean isInited = false;
	/**
	 * Sum of entity lengths posted but not yet handled. put adds to it, and handler codes 1, 4 and
	 * 9 subtract from it, both through the synchronized addMessageQueueSize.
	 */
	private long mMessageQueueSize = 0;
	private long mMemoryLimit = 512000;
	/**
	 * Both builders are reused for every entry and are only touched from the handler thread, so
	 * formatTLog must not be called from other threads.
	 */
	private StringBuilder mBuffer = new StringBuilder(512);
	private StringBuilder mFormatBuffer = new StringBuilder(512);
	/**
	 * The Formatter writes into mFormatBuffer, so clearing that buffer also clears the Formatter's
	 * output.
	 */
	private Formatter mFormatter = new Formatter(mFormatBuffer,Locale.getDefault());
	/**
	 * Read only when init creates the thread; later changes take effect through message code 5.
	 */
	private int mPriority = android.os.Process.THREAD_PRIORITY_LOWEST;

	private LogCache() {
	}

	public static LogCache getInstance() {
		return instance;
	}

	private synchronized void addMessageQueueSize(long delta) {
		mMessageQueueSize += delta;
	}

	/**
	 * Builds "level, timestamp, type, clientID,serverID, tag, body", joined by DELIMITER and
	 * ending with SEPARATOR. It returns null for a null entity or for any exception, such as a bad
	 * format pattern, and the caller then drops the entry.
	 */
	private String formatTLog(TLogEntity entity) {
		if (entity == null) {
			return null;
		}
		try {
			mBuffer.setLength(0);

			if (entity.logLevel != null) {
				mBuffer.append(entity.logLevel.getName());
			}
			mBuffer.append(TLogConstant.DELIMITER);
			mBuffer.append(entity.timestamp);
			mBuffer.append(TLogConstant.DELIMITER);

			mBuffer.append(entity.type);
			mBuffer.append(TLogConstant.DELIMITER);

			mBuffer.append(entity.clientID);
			mBuffer.append(",");
			mBuffer.append(entity.serverID);
			mBuffer.append(TLogConstant.DELIMITER);

			mBuffer.append(entity.tag);
			mBuffer.append(TLogConstant.DELIMITER);

			if (TextUtils.isEmpty(entity.format)) {
				//non-format, write string split by " "
				if (entity.content != null) {
					// With no format, content {"a","b","c"} becomes "a b c", with no trailing
					// space.
					for (int i=0; i<entity.content.length; i++) {
						mBuffer.append(entity.content[i]);
						if (i != entity.content.length -1) {
							mBuffer.append(" ");
						}
					}
				}
			} else {
				// Formatter appends, so without this reset each line would repeat the earlier
				// formatted text.
				mFormatBuffer.setLength(0);
				mBuffer.append(mFormatter.format(entity.format, entity.content).toString());
			}

			mBuffer.append(TLogConstant.SEPARATOR);

			// Copies the text out, because mBuffer is overwritten by the next entry.
			return mBuffer.substring(0);
		} catch (Exception Ex) {
			return null;
		}
	}

	public synchronized final void init() {
		if (!isInited) {
			mHandlerThread = new HandlerThread("LogCache", mPriority);
			mHandlerThread.start();
			mHandler = new Handler(mHandlerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1:
							TLogEntity entity = (TLogEntity) msg.obj;
							// The size is released before formatting, so entries that later fail
							// to format still leave the counter.
							addMessageQueueSize(-entity.length);

							if (TLogInitializer.isDebugable()) {
								Log.v("TLog.LogCache", "The deal message length is : " + entity.length + "  and the messageQueue size is : " + mMessageQueueSize);
							}

							String logMessage = formatTLog(entity);
							if (logMessage != null) {
								if (mFileWriter != null) {
									mFileWriter.write(logMessage);
								} else {
									// The first write creates the writer. Under MOREFILE it
									// resumes the file name saved for this process in the default
									// SharedPreferences; if no name is saved, a new absolute file
									// name is built.
									String fileName = null;
									if (TLogInitializer.getStrategy() == TLogFileSaveStrategy.MOREFILE) {
										SharedPreferences sp = PreferenceManager
												.getDefaultSharedPreferences(TLogInitializer.getContext());
										fileName = sp.getString("tlog_current_file_name"
												+ TLogUtils.getProcessName(TLogInitializer.getContext()), null);
										if (TLogInitializer.isDebugable()) {
											Log.i("TLog.LogCache", "The preFileName is : " + fileName);
										}
									}
									if (TextUtils.isEmpty(fileName)) {
										fileName = TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), null);
										mFileWriter = new LogFileManager(fileName);
									} else {
										mFileWriter = new LogFileManager(fileName);
									}
									boolean mIsInited = mFileWriter.init();
									if (mIsInited) {
										mFileWriter.write(logMessage);
									} else {
										// If the writer fails to initialise, the looper quits, and
										// later posts see a dead thread and are not sent.
										mHandler.getLooper().quit();
									}
								}
							}
							break;
						case 2:
							if (mFileWriter != null) {
								mFileWriter.flushBuffer();
								// Tells the upload manager whether a flush actually happened.
								LogFileUploadManager.getInstances(TLogInitializer.getContext()).flushFinish(true);
							} else {
								LogFileUploadManager.getInstances(TLogInitializer.getContext()).flushFinish(false);
							}
							break;
						case 3:
							if (mFileWriter != null) {
								mFileWriter.renameFile();
							}
							break;
						case 4:
							TLogEntity realTimeEntity = (TLogEntity) msg.obj;
							if (realTimeEntity != null) {
								addMessageQueueSize(-realTimeEntity.length);
								String message = formatTLog(realTimeEntity);
								if (message != null) {
									RealTimeUploaderManager.getInstance().sendLog(message);
								}
							}
							break;
						case 5:
							try {
								int priority = msg.arg1;
								// Applied using the worker's own thread id, since priority is set
								// per thread.
								android.os.Process.setThreadPriority(mHandlerThread.getThreadId(), priority);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
							break;
						case 9:
							TLogEntity studyEntity = (TLogEntity) msg.obj;
							addMessageQueueSize(-studyEntity.length);
							ProfessionLogCache.getInstance().put(studyEntity);
							break;
					}
				}
			};
			isInited = true;
		}
	}

	/**
	 * A non-null streamType is required. "normal" entries go to the file or the real-time
	 * uploader, and every other type goes to the profession cache. Null entities are ignored.
	 */
	public final void put(final TLogEntity entity, final String streamType) {
		if (!isInited) {
			init();
		}

		if (isInited && entity != null) {
			addMessageQueueSize(entity.length);
			if (streamType.equals("normal")) {
				Message msg = mHandler.obtainMessage();
				msg.obj = entity;
				if (TLogInitializer.isDebugable()) {
					Log.v("TLog.LogCache",
							"the message length is : " + entity.length + "   and the messageQueue size is : " + mMessageQueueSize);
				}

				// While the real-time channel reports itself over, entries go to the file (code
				// 1); otherwise they are sent live (code 4).
				if (RealTimeUploaderManager.getInstance().isRealTimeChannalOver()) {
					if (mHandler.getLooper().getThread().isAlive()) {
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				} else {
					if (mHandler.getLooper().getThread().isAlive()) {
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				}
			} else {
				Message msg = mHandler.obtainMessage();
				msg.obj = entity;
				if (mHandler.getLooper().getThread().isAlive()) {
					msg.what = 9;
					mHandler.sendMessage(msg);
				}
			}
		}
	}


	/**
	 * Saved for future init calls and, if the worker is running, applied to it now.
	 */
	public final void setThreadPriority(int priority) {
		mPriority = priority;
		if (mHandler != null && mHandler.getLooper().getThread().isAlive()) {
			Message msg = mHandler.obtainMessage();
			msg.what = 5;
			msg.arg1 = priority;
			mHandler.sendMessage(msg);
		}
	}

	public final boolean isMemoryLimit() {
		// Strictly greater: with the default limit of 512000, a queue of exactly 512000 is not
		// over the limit.
		return mMessageQueueSize > mMemoryLimit;
	}

	public final void setMemoryLimit(long upperLimit) {
		mMemoryLimit = upperLimit;
	}

	/**
	 * Clearing the flag first makes the next put start a new thread. Only pending writes (code 1)
	 * are removed before the quit, and the counter is reset under the same lock that
	 * addMessageQueueSize uses.
	 */
	public final void stopLogRecording() {
		isInited = false;
		if (mHandler != null) {
			mHandler.removeMessages(1);
			mHandler.getLooper().quit();
			synchronized (this) {
				mMessageQueueSize = 0;
			}
		}
		if (mFileWriter != null) {
			mFileWriter.close();
		}
	}

	/**
	 * Posted at the front of the queue, so the flush runs before entries already waiting; those
	 * are written afterwards.
	 */
	public final void flushBuffer() {
		if (mHandler != null && mHandler.getLooper().getThread().isAlive()) {
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			mHandler.sendMessageAtFrontOfQueue(msg);
		}
	}

	final public String getCurrentFileName() {
		return (mFileWriter != null) ? mFileWriter.getCurrentFileName() : null;
	}

	/**
	 * Jumps the queue the same way as flushBuffer, so the rename runs before pending writes.
	 */
	final public void renameLogFile() {
		if (mHandler != null && mHandler.getLooper().getThread().isAlive()) {
			Message msg = Message.obtain();
			msg.what = 3;
			mHandler.sendMessageAtFrontOfQueue(msg);
		}
	}

	/**
	 * Dumps the handler's queue state as text; mHandler must exist, which means init must have
	 * run.
	 */
	final public String getMemoryLog() {
		StringBuilder strBuf = new StringBuilder();
		MemoryPrinter printer = new MemoryPrinter(strBuf);
		mHandler.dump(printer, "");
		if (TLogInitializer.isDebugable()) {
			Log.i("TLog.LogCache", "The message queue log is : " + strBuf);
		}
		return strBuf.toString();
	}

	/**
	 * Collects each dump line followed by CRLF into the given builder and ignores lines if the
	 * builder is null.
	 */
	final class MemoryPrinter implements Printer {

		StringBuilder mStringBuilder;

		MemoryPrinter(StringBuilder sb) {
			mStringBuilder = sb;
		}

		@Override
		public final void println(String x) {
			if (mStringBuilder != null) {
				mStringBuilder.append(x);
				mStringBuilder.append("\r\n");
			}
		}
	}
}
