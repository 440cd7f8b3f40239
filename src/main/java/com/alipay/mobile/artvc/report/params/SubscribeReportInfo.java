/*
 * Mutable record of one subscribe session's report fields. It keeps the same identity, room and
 * result fields as the publish record. Its configuration and steps are receive-side instead, such
 * as recvAudio, recvVideo, recvFeed, recvOffer, sendAnswer and firstFrame. Numeric fields start at
 * -44444 and Strings start empty, so unassigned values stay recognisable in the toString output,
 * which prints every field in declaration order.
 */
package com.alipay.mobile.artvc.report.params;

public class SubscribeReportInfo {
    /*
     * Resident info starts.
     */
    public String uid = "";
    public String roomId = "";
    public String bizName = "";
    public String subBiz = "";
    /*
     * Resident info ends.
     */

    public int roomType = -44444;
    public int roomRole = -44444;
    public int roomEngine = -44444;
    public int roomResult = -44444;

    /*
     * Config info starts.
     */
    public int recvAudio = -44444;
    public int recvVideo = -44444;
    /*
     * Config info ends.
     **/

    public int signalResult = -44444;
    public int peerConnectionResult = -44444;
    public String feedId = "";
    /**
     * A long that starts at the widened int sentinel, so an unset timestamp prints as -44444.
     */
    public long beginTimeStamp = -44444;

    /**
     * The step fields in this block are plain holders; their order here is the order in which
     * toString prints them.
     */
    public int createOrJoinResponse = -44444;
    public int recvFeed = -44444;
    public int subscribe = -44444;
    public int subscribeResponse = -44444;
    public int recvOffer = -44444;
    public int recvCandidate = -44444;
    public int sendAnswer = -44444;
    public int sendCandidate = -44444;
    public int sendRemoveCandidate = -44444;
    public int pcConnectComplete = -44444;
    public int firstFrame = -44444;
    public int pcClosed = -44444;
    public int pcClosedCode = -44444;

    @Override
    public String toString() {
        return "SubscribeReportInfo{" +
                "uid='" + uid + '\'' +
                ", roomId='" + roomId + '\'' +
                ", bizName='" + bizName + '\'' +
                ", subBiz='" + subBiz + '\'' +
                ", roomType=" + roomType +
                ", roomRole=" + roomRole +
                ", roomEngine=" + roomEngine +
                ", roomResult=" + roomResult +
                ", recvAudio=" + recvAudio +
                ", recvVideo=" + recvVideo +
                ", signalResult=" + signalResult +
                ", peerConnectionResult=" + peerConnectionResult +
                ", feedId='" + feedId + '\'' +
                ", beginTimeStamp=" + beginTimeStamp +
                ", createOrJoinResponse=" + createOrJoinResponse +
                ", recvFeed=" + recvFeed +
                ", subscribe=" + subscribe +
                ", subscribeResponse=" + subscribeResponse +
                ", recvOffer=" + recvOffer +
                ", recvCandidate=" + recvCandidate +
                ", sendAnswer=" + sendAnswer +
                ", sendCandidate=" + sendCandidate +
                ", sendRemoveCandidate=" + sendRemoveCandidate +
                ", pcConnectComplete=" + pcConnectComplete +
                ", firstFrame=" + firstFrame +
                ", pcClosed=" + pcClosed +
                ", pcClosedCode=" + pcClosedCode +
                '}';
    }
}
