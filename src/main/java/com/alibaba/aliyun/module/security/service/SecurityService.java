package com.alibaba.aliyun.module.security.service;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.module.security.service.enums.CheckType;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 安全验证模块对外接口
 *
 */
public interface SecurityService extends IProvider {

  /**
   * 记录Activity
   *
   */
  void addActivityRecord(Activity activity);

  /**
   * 删除记录的Activity
   *
   */
  boolean deleteActivityRecord(Activity activity);

  /**
   * 获取记录的top
   *
   */
  Activity getTopActivityRecord();

  /**
   * 判断是否在显示保护密码界面
   *
   */
  boolean isProtectActivityShow(String accountName);

  /**
   * 判断是否加密当前activity
   *
   */
  boolean isAppProtected(AccountService accountService);

  /**
   * 判断是否加密当前activity
   *
   */
  boolean isAppProtected(String accountId);

  /**
   * 设置是否加密当前activity
   *
   */
  void setAppProtected(String accountId, boolean isProtected);

  /**
   * 设置手势密码是否启用轨迹
   * isSHowTrack 是否设置轨迹
   *
   */
  void enablePatternTrack(String accountAliyunPk, boolean isSHowTrack);

  /**
   * 判断当前手势密码是否启用轨迹
   *
   */
  boolean isPatternTrackEnable(String accountAliyunPk);

  /**
   * 判断是否需要输入验证密码
   *
   */
  boolean isVerification();

  /**
   * 设置指纹状态
   * <p>
   * isEnable 是否开启指纹登录，有用户开关控制
   *
   */
  void enableFingerprint(final String userId, boolean isEnable, final SecurityCallback callback);

  /**
   * 判断指纹功能是否开启
   *
   */
  boolean isFingerprintEnable(String userId);

  /**
   * 判断指纹功能是系统硬件支持
   *
   */
  boolean isFingerprintSupport();

  /**
   * 判断用户是否设置指纹列表，是否至少有一个指纹
   *
   */
  boolean isFingerprintSet(String userId);

  /**
   * 判断手势密码是否已经设置
   *
   */
  boolean isPatternSet(String userId);

  /**
   * 进行安全性校验（手势密码等）
   * accountAliyunPk 用户的aliyunpk
   * isNeedCloseLib 是否需要关闭CommonLib
   *
   */

  void verification(String accountAliyunPk, CheckType checkType, String packageName, boolean isNeedCloseLib,@NonNull SecurityCallback callback);

  /**
   * 重新显示安全密码输入界面
   *
   */
  void reShowVerification(String accountAliyunPk , CheckType checkType, String packageName, boolean isNeedCloseLib, @Nullable SecurityCallback callback);

  /**
   * 当程序进入后台，或者用户手动退出登录后需要设置为需要进行验证
   */
  void setVerification();

  /**
   * 清空手势密码
   *
   */
  void clear(String accountAliyunPk);

  /**
   * 清除验证状态
   */
  void clearVerification();

  /**
   * 添加新的Activit回调监听
   *
   */
  void addSecurityResultListener(SecurityCallback securityListener);

  /**
   * 删除Activit回调监听
   *
   */
  void removeSecurityResultListener(SecurityCallback securityListener);

  /**
   * 设置手势密码
   *
   */
  void setPattern(String accountAliyunPk, SecurityCallback securityCallback);

  /**
   * 重置手势密码
   *
   */
  void resetPattern(String accountAliyunPk, SecurityCallback securityCallback);
}
