/*
 * Holds one upload or download transfer: its remote target, its local file path or URI string,
 * creation time, status and progress counters, plus the live SDK handle and a change listener.
 * Identity comes from getID, which joins the location fields with the creation time; equals and
 * hashCode both use it. The synchronized accessors guard status, finished and taskHandler with the
 * task's own monitor. cancel, setFinished and setStatus with notify true call the listener after
 * that lock is released. As a Parcelable it carries the ten data fields but not the handle or the
 * listener.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * 任务ID："目标终端节点"+"存储空间"+"对象名"+"源文件"+"Uri"+"创建时间"
 * */
public class OSSTask<T extends OSSResult> implements Parcelable {
    /**任务类型 上传*/
    public static final int TYPE_UPLOAD = 0;
    /**任务类型 下载*/
    public static final int TYPE_DOWNLOAD = 1;


    /**
     * Status values are plain ints, and writeToParcel and OSSObjectUtils.buildJson store them as
     * such, so renumbering them changes what restored tasks mean.
     */
    public static final int STATUS_WAIT = 0; //任务状态 队列中等待运行
    public static final int STATUS_RUNNING = 1; //任务状态 运行中
    public static final int STATUS_SUCCESS= 2; //任务状态 成功
    public static final int STATUS_FAIL = 3;//任务状态 失败
    public static final int STATUS_INVALID = 4;//任务状态 失效
    public static final int STATUS_STOP = 5;//任务状态 手动停止
    public static final int STATUS_DELETE = 6;//任务状态 删除

    public int taskType; //任务类型 上传或下载
    public long taskTime; //创建任务的时间
    public String httpEndPoint;
    public String bucketName;
    public String objectKey;
    public String localFile;
    public String uriString;
    /**
     * New tasks start waiting; the Parcel constructor and OSSObjectUtils.parseJson overwrite this
     * with the saved value.
     */
    public int status = STATUS_WAIT; //当前任务状态
    public long total;
    public long finished;
    /**
     * Not parcelled or written to JSON, so a restored task has no handle until setTaskHandler, and
     * cancel then only changes the status.
     */
    public OSSAsyncTask<T> taskHandler = null;
    public TaskListener listener = null;

    public OSSTask() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with status, total and finished
     * before uriString; changing one side alone scrambles every restored task.
     */
    public OSSTask(Parcel in) {
        taskType = in.readInt();
        taskTime = in.readLong();
        httpEndPoint = in.readString();
        bucketName = in.readString();
        objectKey = in.readString();
        localFile = in.readString();
        status = in.readInt();
        total = in.readLong();
        finished = in.readLong();
        uriString = in.readString();
    }

    public static final Creator<OSSTask> CREATOR = new Creator<OSSTask>() {
        @Override
        public OSSTask createFromParcel(Parcel in) {
            return new OSSTask(in);
        }

        @Override
        public OSSTask[] newArray(int size) {
            return new OSSTask[size];
        }
    };

    /**
     * STOP, the handle cancel and the null reset all happen under the lock, so a later cancel or
     * setStatus(STOP) finds no handle to cancel twice.
     */
    public void cancel() {
        synchronized (this) {
            status = STATUS_STOP;
            if (taskHandler != null) {
                taskHandler.cancel();
                taskHandler = null;
            }
        }
        notifyListener();
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (this == o) {
            return true;
        }

        // Requires the exact same runtime class, then compares IDs; tasks with the same location
        // fields and creation time are equal whatever their status or progress.
        if (getClass() != o.getClass()) {
            return false;
        }

        OSSTask that = (OSSTask) o;
        return that.getID().equals(getID()) ? true : false ;
    }

    @Override
    public int hashCode() {
        // The ID is built from mutable public fields, so changing one after the task goes into a
        // hash-based set or map changes its hash and the task can no longer be found there.
        return getID().hashCode();
    }

    public long getFinished() {
        synchronized (this) {
            return finished;
        }
    }

    public String getID() {
        StringBuilder builder = new StringBuilder();
        // Null parts become "", each part is followed by a colon and the time ends the string:
        // endpoint "e", bucket "b", key "k", no local file, no URI and time 100 give
        // "e:b:k:::100".
        builder.append(httpEndPoint == null? "" : httpEndPoint).append(":");
        builder.append(bucketName == null ? "" : bucketName).append(":");
        builder.append(objectKey == null ? "" : objectKey).append(":");
        builder.append(localFile == null ? "" : localFile).append(":");
        builder.append(uriString == null ? "" : uriString).append(":");
        builder.append(String.valueOf(taskTime));

        return builder.toString();
    }

    public int getStatus() {
        synchronized (this) {
            return status;
        }
    }

    public String getStatusString() {
        String str = "未知";
        synchronized (this) {
            // RUNNING is split by taskType, with TYPE_UPLOAD as uploading and any other type as
            // downloading; STATUS_DELETE and unknown values fall to the default label.
            switch (this.status) {
                case STATUS_WAIT: {
                    str = "等待中";
                    break;
                }
                case STATUS_RUNNING: {
                    if (taskType == TYPE_UPLOAD) {
                        str = "上传中";
                    } else {
                        str = "下载中";
                    }
                    break;
                }
                case STATUS_SUCCESS: {
                    str = "已完成";
                    break;
                }
                case STATUS_FAIL: {
                    str = "失败";
                    break;
                }
                case STATUS_INVALID: {
                    str = "失效";
                    break;
                }
                case STATUS_STOP: {
                    str = "停止";
                    break;
                }
                default: {
                    str = "未知";
                    break;
                }
            }
        }
        return str;
    }

    public OSSAsyncTask<T> getTaskHandler() {
        synchronized (this) {
            return taskHandler;
        }
    }

    /**
     * Runs the callback on the caller's thread; with no listener set it does nothing.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.taskStatusChange(this);
        }
    }

    public void setFinished(long finished) {
        synchronized (this) {
            this.finished = finished;
        }
        notifyListener();
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike cancel, STOP here cancels the handle but keeps the reference; notify false changes
     * the status without a callback.
     */
    public void setStatus(int status, boolean notify) {
        synchronized (this) {
            this.status = status;
            if (this.status == STATUS_STOP && taskHandler != null) {
                taskHandler.cancel();
            }
        }
        if (notify) {
            notifyListener();
        }
    }

    public void setTaskHandler(OSSAsyncTask<T> taskHandler) {
        synchronized (this) {
            this.taskHandler = taskHandler;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskType);
        dest.writeLong(taskTime);
        dest.writeString(httpEndPoint);
        dest.writeString(bucketName);
        dest.writeString(objectKey);
        dest.writeString(localFile);
        dest.writeInt(status);
        dest.writeLong(total);
        dest.writeLong(finished);
        dest.writeString(uriString);
    }

    public interface TaskListener {
        void taskStatusChange(OSSTask task);
    }
}
