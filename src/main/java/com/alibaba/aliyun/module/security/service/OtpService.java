/*
 * Declares an ARouter IProvider contract for keeping a list of OtpAccount entries and producing
 * one-time codes or challenge responses for a named account. Account edits return either the
 * resulting list or a success flag, and the TotpClock and TotpCounter in use are exposed alongside
 * setters for the clock.
 */
package com.alibaba.aliyun.module.security.service;

import android.app.Activity;

import com.alibaba.aliyun.module.security.service.callback.MfaSelectCallback;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.module.security.service.exceptions.OtpSourceException;
import com.alibaba.aliyun.module.security.service.otp.TotpClock;
import com.alibaba.aliyun.module.security.service.otp.TotpCounter;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface OtpService extends IProvider {

    void showOtpListAsDialog(Activity activity, MfaSelectCallback callback);

    /**
     * Failure to produce a code is signalled through the checked OtpSourceException.
     */
    String getNextCode(String accountName) throws OtpSourceException;

    String respondToChallenge(String challenge, String accountName) throws OtpSourceException;

    List<OtpAccount> getOtpAccount();

    boolean updateOtpAccount(List<OtpAccount> accounts);

    OtpAccount getOtpAccount(String accountName);

    /**
     * Add and remove return an account list, while update and rename return only a flag.
     */
    List<OtpAccount> removeOtpAccount(final String accountName);

    List<OtpAccount> addOtpAccount(OtpAccount account);

    List<OtpAccount> addOtpAccount(List<OtpAccount> accounts);

    boolean renameOtpAccount(String oldAccountName,String newAccountName);

    TotpClock getTotpClock();

    TotpCounter getTotpCounter();

    /**
     * Sets a {@link TotpClock} to use.
     */
    void setClock(TotpClock clock);

    /**
     * Overload that takes a time correction in minutes together with the clock.
     */
    void setClock(int timeCorrectionMinutes, TotpClock clock) ;




}
