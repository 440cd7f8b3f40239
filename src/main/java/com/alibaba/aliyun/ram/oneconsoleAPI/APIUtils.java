/*
 * Derives display names for RAM groups and users by cutting each principal name at its last '@'.
 * Both methods change the list's elements in place and return the same list object, so a caller
 * can use either the argument or the result.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI;

import android.text.TextUtils;

import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.entity.RamUser;

import java.util.List;

public class APIUtils {
    /**
     * 取groupPrincipalName中最后一个@之前的部分作为组名
     *
     * @param groups 组列表
     */
    public static List<RamGroup> transferGroup(List<RamGroup> groups) {
        if (groups == null || groups.size() == 0) {
            return groups;
        }

        for (RamGroup group : groups) {
            // Entries with a null or empty principal name keep whatever groupName they already
            // had.
            if (TextUtils.isEmpty(group.groupPrincipalName)) {
                continue;
            }
            // A non-empty principal name must contain '@', because otherwise at is -1 and
            // substring throws; for "ops@a@b", at is 5 and the name becomes "ops@a".
            int at = group.groupPrincipalName.lastIndexOf('@');
            group.groupName = group.groupPrincipalName.substring(0, at);
        }
        return groups;
    }

    /**
     * 取userPrincipalName中最后一个@之前的部分作为用户名，供前端显示使用
     *
     * @param users 用户列表
     */
    public static List<RamUser> transferUser(List<RamUser> users) {
        // A null or empty input list is returned unchanged.
        if (users == null || users.size() == 0) {
            return users;
        }
        for (RamUser user : users) {
            if (TextUtils.isEmpty(user.userPrincipalName)) {
                continue;
            }
            int at = user.userPrincipalName.lastIndexOf('@');
            user.userName = user.userPrincipalName.substring(0, at);
        }
        return users;
    }

}
