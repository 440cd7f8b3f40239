// Stand-in for the speech SDK's recognition result: the JSON of the last sentence and of the whole answer.
package com.alibaba.idst.nui;

public class AsrResult {
    public boolean finish;
    public int resultCode;
    public String asrResult;
    public String allResponse;

    public AsrResult(boolean finish, int resultCode, String asrResult, String allResponse) {
        this.finish = finish;
        this.resultCode = resultCode;
        this.asrResult = asrResult;
        this.allResponse = allResponse;
    }
}
