/*
 * Keeps an in-memory list of sub-user sessions and the one marked current, and persists both
 * through CacheUtils.app under a fixed key. init (through loadSessionList) must run first: it
 * reads the stored list, takes the session flagged isCurrent as currentSession, and restores
 * lastLoginAccount. Each change (setCurrentSubUser, removeSubUser, the clear and remove calls)
 * edits the list and currentSession and then calls saveSessionList. That call writes the list back
 * and records the current session as "aliyunID@parentAlias". Removing or clearing entries also
 * calls LoginUtils.clearSubUserAT for each removed aliyunPK.
 */
package com.alibaba.aliyun.module.subuser.impl

import android.os.Build

import com.alibaba.aliyun.module.account.service.model.SubUserData
import com.alibaba.aliyun.module.subuser.activity.LoginUtils
import com.alibaba.aliyun.module.subuser.model.AliyunSubuserSession
import com.alibaba.aliyun.module.subuser.model.SubuserCookies
import com.alibaba.android.utils.io.CacheUtils

/**
 * <p/> 子用户管理器，管理子用户会话列表及其本地存储。
 */
object SubUserManager {

    //当前子用户会话。
    fun getCurrentUser(): AliyunSubuserSession? = currentSession

    /**
     * Mirrors the list entry whose isCurrent is true; every method that changes it also updates
     * the flags and then saves.
     */
    private var currentSession: AliyunSubuserSession? = null
    private var sessionList: AliyunSubuserSessionList? = null

    /**
     * Empty until init has loaded or created a list.
     */
    fun getSubUserList(): List<AliyunSubuserSession> {
        return sessionList?.sessions ?: emptyList()
    }

    fun init() {
        loadSessionList()
    }

    fun clearAllCookie() {}

    /**
     * Clears each entry's token through clearSubUserAT before emptying the list; the save then
     * writes null under the last-login key, because currentSession is null by then.
     */
    fun clearAllSubUser() {
        sessionList?.sessions?.forEach {
            LoginUtils.clearSubUserAT(it.aliyunPK)
        }
        sessionList?.sessions?.clear()
        currentSession = null
        saveSessionList()
    }

    /**
     * Only unflags the entries; they stay in the list with their tokens, so setCurrentSubUser can
     * still find them by aliyunPK.
     */
    fun clearCurrentSubUser() {
        if (currentSession != null) {
            sessionList?.sessions?.forEach {
                it.isCurrent = false
            }
        }
        currentSession = null
        saveSessionList()
    }

    /**
     * A null or empty key returns null without a scan; otherwise it returns the first entry with
     * an equal aliyunPK.
     */
    fun getSubUserSession(aliyunPK: String?): AliyunSubuserSession? {
        if (aliyunPK.isNullOrEmpty()) {
            return null
        }
        val sessions = sessionList?.sessions ?: return null
        return sessions.firstOrNull { aliyunPK == it.aliyunPK }
    }

    fun loadSessionList() {
        try {
            // Any exception while reading falls to the catch, which installs an empty list but
            // leaves currentSession and lastLoginAccount as they were.
            val sessionList =
                CacheUtils.app.getObject("subuser_session_list", AliyunSubuserSessionList::class.java)
                        as AliyunSubuserSessionList?
            this.sessionList = sessionList
            currentSession = null
            if (sessionList != null) {
                sessionList.sessions?.forEach {
                    if (it != null && it.isCurrent) {
                        // If several stored entries are flagged current, the last one wins and the
                        // earlier ones are unflagged; flags [true, false, true] end with only the
                        // third current.
                        currentSession?.isCurrent = false
                        currentSession = it
                    }
                }
            } else { // 本地存储为空。
                this.sessionList = AliyunSubuserSessionList()
                // A mutable list is needed so that later add and remove calls have something to
                // act on.
                this.sessionList?.sessions = ArrayList()
                currentSession = null
            }
            lastLoginAccount = CacheUtils.app.getString("subuser_last_login_account", "")
            // The stored value wins; only when it is empty is it built from the current session,
            // so aliyunID "dev" and parentAlias "corp" give "dev@corp".
            if (lastLoginAccount.isNullOrEmpty()) {
                currentSession?.let {
                    lastLoginAccount = it.aliyunID + "@" + it.parentAlias
                }
            }
        } catch (e: Exception) {
            sessionList = AliyunSubuserSessionList()
            sessionList?.sessions = ArrayList()
        }
    }

    fun removeCurrentSubUser() {
        val sessions = sessionList?.sessions
        if (sessions != null) {
            // With a current session this hands off to removeSubUser, which saves and clears the
            // token; without one it only resets stray isCurrent flags and saves.
            currentSession?.let {
                removeSubUser(it.aliyunPK)
                return
            }
            sessions.forEach {
                it.isCurrent = false
            }
            saveSessionList()
        } else {
            currentSession = null
        }
    }

    fun removeSubUser(aliyunPK: String) {
        val sessions = sessionList?.sessions
        if (sessions != null) {
            // removeIf needs API 24 (N), so older devices remove through the iterator; both paths
            // drop every entry with a matching aliyunPK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sessions.removeIf {
                    aliyunPK == it.aliyunPK
                }
            } else {
                val iterator = sessions.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().aliyunPK == aliyunPK) {
                        iterator.remove()
                    }
                }
            }
        }
        // Cleared before saving, so the save writes null under the last-login key instead of the
        // removed user.
        if (aliyunPK == currentSession?.aliyunPK) { // 如果是当前会话。
            currentSession = null
        }
        saveSessionList()
        // Runs even when no list entry matched.
        LoginUtils.clearSubUserAT(aliyunPK)
    }

    fun saveSessionList() {
        // A null list is saved as a new empty list.
        if (sessionList != null) {
            CacheUtils.app.saveObject("subuser_session_list", sessionList!!)
        } else {
            CacheUtils.app.saveObject("subuser_session_list", AliyunSubuserSessionList())
        }
        try {
            if (currentSession != null) {
                // Rebuilt from the current session on every save, so it follows whichever user
                // setCurrentSubUser picked last.
                lastLoginAccount = currentSession!!.aliyunID + "@" + currentSession!!.parentAlias
                CacheUtils.app.saveString("subuser_last_login_account", lastLoginAccount)
            } else {
                CacheUtils.app.saveObject("subuser_last_login_account", null)
            }
        } catch (e: Exception) {
        }
    }

    var lastLoginAccount: String = ""
        private set


    /**
     * Either refreshes the matching entry with the new cookies through buildSession or appends a
     * new session; all other entries are unflagged.
     */
    fun setCurrentSubUser(sessionParams: SubUserData, cookies: SubuserCookies) {
        val sessions: List<AliyunSubuserSession>? = sessionList?.sessions

        // This local shadows the field, which is only assigned after the scan.
        var currentSession: AliyunSubuserSession? = null
        sessions?.forEach {
            if (it.aliyunPK == sessionParams.aliyunPK) {
                it.buildSession(it, cookies)
                currentSession = it
                currentSession!!.isCurrent = true
            } else {
                it.isCurrent = false
            }
        }

        // If no list was loaded, the add is skipped, yet the new session still becomes current and
        // its account is saved.
        if (currentSession == null) {
            currentSession = AliyunSubuserSession(sessionParams, cookies)
            currentSession!!.isCurrent = true
            sessionList?.sessions?.add(currentSession)
        }

        this.currentSession = currentSession
        this.saveSessionList()
    }
}
