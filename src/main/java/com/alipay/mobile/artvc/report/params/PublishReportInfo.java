/*
 * Mutable record of one publish session's report fields. They are grouped as identity strings,
 * room details, send configuration, and per-step results of signalling and peer connection setup.
 * Every numeric field starts at -44444 and every String starts empty, so any value never assigned
 * stays recognisable. toString lists all fields in declaration order and quotes only the Strings.
 */
package com.alipay.mobile.artvc.report.params;

public class PublishReportInfo {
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
    public int videoEnable = -44444;
    public int audioEnable = -44444;
    /**
     * resolution is a free-form String, unlike fps and bitrate, which are ints.
     */
    public String resolution = "";
    public int fps = -44444;
    public int bitrate = -44444;
    /*
     * Config info ends.
     **/

    public int signalResult = -44444;
    public int peerConnectionResult = -44444;
    public String feedId = "";
    /**
     * A long, but it starts at the int sentinel widened, so an unset timestamp prints as -44444.
     */
    public long beginTimeStamp = -44444;

    /**
     * The step fields from createOrJoinResponse to pcClosedCode have no logic here; whatever the
     * session code writes into them is printed by toString as it is.
     */
    public int createOrJoinResponse = -44444;
    public int publish = -44444;
    public int publishResponse = -44444;
    public int sendOffer = -44444;
    public int sendCandidate = -44444;
    public int sendRemoveCandidate = -44444;
    public int recvAnswer = -44444;
    public int recvCandidate = -44444;
    public int pcConnectComplete = -44444;
    public int pcClosed = -44444;
    public int pcClosedCode = -44444;

    @Override
    public String toString() {
        return "PublishReportInfo{" +
                "uid='" + uid + '\'' +
                ", roomId='" + roomId + '\'' +
                ", bizName='" + bizName + '\'' +
                ", subBiz='" + subBiz + '\'' +
                ", roomType=" + roomType +
                ", roomRole=" + roomRole +
                ", roomEngine=" + roomEngine +
                ", roomResult=" + roomResult +
                ", videoEnable=" + videoEnable +
                ", audioEnable=" + audioEnable +
                ", resolution='" + resolution + '\'' +
                ", fps=" + fps +
                ", bitrate=" + bitrate +
                ", signalResult=" + signalResult +
                ", peerConnectionResult=" + peerConnectionResult +
                ", feedId='" + feedId + '\'' +
                ", beginTimeStamp=" + beginTimeStamp +
                ", createOrJoinResponse=" + createOrJoinResponse +
                ", publish=" + publish +
                ", publishResponse=" + publishResponse +
                ", sendOffer=" + sendOffer +
                ", sendCandidate=" + sendCandidate +
                ", sendRemoveCandidate=" + sendRemoveCandidate +
                ", recvAnswer=" + recvAnswer +
                ", recvCandidate=" + recvCandidate +
                ", pcConnectComplete=" + pcConnectComplete +
                ", pcClosed=" + pcClosed +
                ", pcClosedCode=" + pcClosedCode +
                '}';
    }
}
