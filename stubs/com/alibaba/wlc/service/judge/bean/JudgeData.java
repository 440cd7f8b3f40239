// Stand-in for the virus-service SDK's account-risk question: the risky apps, the account detections and whether the security app is installed.
package com.alibaba.wlc.service.judge.bean;

import java.util.List;

public class JudgeData {
    public List<SoftRisk> virus;
    public String accountRisks;
    public boolean qdInstalled;
}
