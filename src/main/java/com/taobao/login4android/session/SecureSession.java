/*
 * Holds a login session as public mutable fields: user identity, session ids, tokens, expiry and
 * login times, SSO domains and cookies. update copies the fields of another session into this one,
 * refilling the cookie list in place and copying the domain array element by element. toString
 * builds one diagnostic line of all fields, using arrayToString and listToString for the array and
 * the cookie list.
 */
package com.taobao.login4android.session;

import com.taobao.login4android.session.cookies.LoginCookie;
import com.taobao.verify.Verifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecureSession
{
  public String mAutoLoginToken;
  /**
   * Starts empty; update only refills this list in place and never replaces it.
   */
  public List<LoginCookie> mCookie = new ArrayList();
  public String mEcode;
  public String mEventTrace;
  public String mHavanaSsoToken;
  public long mHavanaSsoTokenExpiredTime;
  public String mHeadPicLink;
  public int mInjectCookieCount;
  public boolean mIsCommentUsed;
  public long mLoginTime;
  public String mNick;
  public String mOldNick;
  public String mOldSid;
  public String mOldUserId;
  public long mSessionExpiredTime;
  public String mSid;
  public String[] mSsoDomainList;
  public String mSsoToken;
  public String mUserId;
  public String mUserName;

  public SecureSession()
  {
    if (Boolean.FALSE)
    {
      String.valueOf(Verifier.class);
    }
  }

  /**
   * A null argument leaves this session unchanged.
   */
  public void update(SecureSession session)
  {
    if (session != null)
    {
      this.mUserId = session.mUserId;
      this.mSid = session.mSid;
      this.mSessionExpiredTime = session.mSessionExpiredTime;
      this.mHavanaSsoTokenExpiredTime = session.mHavanaSsoTokenExpiredTime;
      this.mEcode = session.mEcode;
      this.mNick = session.mNick;
      this.mUserName = session.mUserName;
      this.mIsCommentUsed = session.mIsCommentUsed;
      this.mLoginTime = session.mLoginTime;
      this.mHeadPicLink = session.mHeadPicLink;
      this.mOldSid = session.mOldSid;
      this.mOldUserId = session.mOldUserId;
      this.mOldNick = session.mOldNick;
      this.mInjectCookieCount = session.mInjectCookieCount;
      // A null source cookie list keeps the current cookies, while an empty one clears them.
      if (session.mCookie != null)
      {
        this.mCookie.clear();
        this.mCookie.addAll(session.mCookie);
      }
      this.mAutoLoginToken = session.mAutoLoginToken;
      this.mSsoToken = session.mSsoToken;
      this.mHavanaSsoToken = session.mHavanaSsoToken;
      // A null or empty source domain list keeps the current array; otherwise a new array of the
      // same length is filled, so later writes to the source array's slots do not show here.
      if ((session.mSsoDomainList != null) && (session.mSsoDomainList.length > 0))
      {
        this.mSsoDomainList = new String[session.mSsoDomainList.length];
        for (int i = 0; i < session.mSsoDomainList.length; i++)
          this.mSsoDomainList[i] = session.mSsoDomainList[i];
      }
      this.mEventTrace = session.mEventTrace;
    }
  }

  /**
   * Every element is followed by a comma, so {"a","b"} gives "[a,b,]", an empty array gives "[]"
   * and null elements print as null.
   */
  public String arrayToString(String[] values)
  {
    String result;
    if (values == null)
    {
      result = "[null]";
    }
    else
    {
      String text = "[";
      int length = values.length;
      for (int i = 0; i < length; i++)
      {
        text = text + values[i] + ",";
      }
      result = text + "]";
    }
    return result;
  }

  /**
   * Each cookie's text is followed by $ inside angle brackets, so cookies A and B give "<A$B$>"
   * and an empty list gives "<>".
   */
  public String listToString(List<LoginCookie> list)
  {
    String result;
    if (list == null)
    {
      result = "<null>";
    }
    else
    {
      Iterator iterator = list.iterator();
      String text = "<";
      while (iterator.hasNext())
      {
        LoginCookie cookie = (LoginCookie)iterator.next();
        text = text + cookie.toString() + "$";
      }
      result = text + ">";
    }
    return result;
  }

  public String toString()
  {
    String basic = "<userid=" + this.mUserId + ",name=" + this.mUserName + ",sid=" + this.mSid + ",headpic=" + this.mHeadPicLink + ",sessionExpire=" + this.mSessionExpiredTime + ",ecode=" + this.mEcode + ",nick=" + this.mNick;
    String withOld = basic + ",mLoginTime=" + this.mLoginTime + ",mIsCommentUsed=" + this.mIsCommentUsed + ",oldSid=" + this.mOldSid + ",oldNick=" + this.mOldNick + ",oldUSerId=" + this.mOldUserId + ",mInjectCookieCount=" + this.mInjectCookieCount;
    String withAutoLogin = withOld + ",oldNick=" + this.mOldNick + ",mAutoLoginToken=" + this.mAutoLoginToken;
    String withSso = withAutoLogin + ",ssoToken=" + this.mSsoToken + ",mHavanaSsoToken=" + this.mHavanaSsoToken + ",havanaExpire=" + this.mHavanaSsoTokenExpiredTime;
    // The helpers render a null domain array as "[null]" and a null cookie list as "<null>".
    String full = withSso + ",mSsoDomainList=" + arrayToString(this.mSsoDomainList) + ",eventTrace = " + this.mEventTrace + ",cookie=" + listToString(this.mCookie);
    return full + ">";
  }
}
