/*
 * Turns typed arguments into query parameter maps for RAM API calls: each static builder creates a
 * fresh String-to-String HashMap, fills it and returns it, except buildSetPasswordPolicy, which
 * returns null for a null policy, while the string constants hold the service code and action
 * names. Builders keep no state, never call each other and never put an Action key, so the caller
 * pairs each map with the matching ACTION_ constant. Required arguments are always put; most
 * optional strings are dropped when null or empty, optional Boolean and Integer values only when
 * null, and booleans become the text true or false.
 */
package com.alibaba.aliyun.ram.paramset;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.aliyun.ram.entity.RamPasswordPolicy;

import java.util.HashMap;
import java.util.Map;

/**
 * 构造RAM产品线下Query参数集
 */
public final class RamInterfaceParams {

    /**
     * Service code string for RAM; no builder below uses it, so changing it affects only code that
     * reads the constant directly.
     */
    public static final String RAM_SERVICE_CODE = "ram";

    /**
     * Action names for getting, deleting, creating and updating a single user, matched by name to
     * buildGetUser, buildDeleteUser, buildCreateUser and buildUpdateUser.
     */
    public static final String ACTION_GET_USER = "GetUser";
    public static final String ACTION_DELETE_USER = "DeleteUser";
    public static final String ACTION_CREATE_USER = "CreateUser";
    public static final String ACTION_UPDATE_USER = "UpdateUser";

    /**
     * Access key actions; their parameters come from buildCreateAccessKey, buildListAccessKeys,
     * buildUpdateAccessKey and buildDeleteAccessKey, which all identify the user by the UserName
     * key.
     */
    public static final String ACTION_CREATE_ACCESS_KEY = "CreateAccessKey";
    public static final String ACTION_LIST_ACCESS_KEYS = "ListAccessKeys";
    public static final String ACTION_UPDATE_ACCESS_KEY = "UpdateAccessKey";
    public static final String ACTION_DELETE_ACCESS_KEY = "DeleteAccessKey";

    /**
     * User listing plus login profile actions; ListUsers pages through users with the Marker and
     * MaxItems keys that buildListUsers writes.
     */
    public static final String ACTION_LIST_USERS = "ListUsers";
    public static final String ACTION_CREATE_LOGIN_PROFILE = "CreateLoginProfile";
    public static final String ACTION_DELETE_LOGIN_PROFILE = "DeleteLoginProfile";
    public static final String ACTION_GET_LOGIN_PROFILE = "GetLoginProfile";
    public static final String ACTION_UPDATE_LOGIN_PROFILE = "UpdateLoginProfile";
    public static final String ACTION_CLEAR_ACCOUNT_ALIAS = "ClearAccountAlias";

    /**
     * MFA actions; GetUserMFAInfo and UnbindMFADevice get maps of the same shape from their
     * builders.
     */
    public static final String ACTION_UNBIND_MFA_DEVICE = "UnbindMFADevice";
    public static final String ACTION_GET_USER_MAF_INFO = "GetUserMFAInfo";
    public static final String ACTION_BIND_MFA_DEVICE = "BindMFADevice";

    /**
     * Actions that list what is attached to one user, built by buildListGroupsForUser and
     * buildListPoliciesForUser without paging keys.
     */
    public static final String ACTION_LIST_GROUPS_FOR_USER = "ListGroupsForUser";
    public static final String ACTION_LIST_POLICIES_FOR_USER = "ListPoliciesForUser";

    /**
     * Policy detach and attach actions; the matching builders all send PolicyType and PolicyName
     * and differ only in the target key.
     */
    public static final String ACTION_DETACH_POLICY_FROM_ROLE = "DetachPolicyFromRole";
    public static final String ACTION_DETACH_POLICY_FROM_USER = "DetachPolicyFromUser";
    public static final String ACTION_ATTACH_POLICY_TO_USER = "AttachPolicyToUser";

    /**
     * Group actions; ListGroups is the only one here whose builder sends paging keys.
     */
    public static final String ACTION_GET_GROUP = "GetGroup";
    public static final String ACTION_ADD_USER_TO_GROUP = "AddUserToGroup";
    public static final String ACTION_REMOVE_USER_FROM_GROUP = "RemoveUserFromGroup";
    public static final String ACTION_LIST_USER_FOR_GROUP = "ListUsersForGroup";
    public static final String ACTION_DETACH_POLICY_FROM_GROUP = "DetachPolicyFromGroup";
    public static final String ACTION_ATTACH_POLICY_TO_GROUP = "AttachPolicyToGroup";
    public static final String ACTION_LIST_GROUPS = "ListGroups";
    public static final String ACTION_DELETE_GROUP = "DeleteGroup";
    public static final String ACTION_CREATE_GROUP = "CreateGroup";
    public static final String ACTION_UPDATE_GROUP = "UpdateGroup";
    public static final String ACTION_LIST_POLICIES_FOR_GROUP = "ListPoliciesForGroup";

    /**
     * Policy and policy-version actions; the version builders take the version id as a string.
     */
    public static final String ACTION_LIST_POLICIES = "ListPolicies";
    public static final String ACTION_GET_POLICY = "GetPolicy";
    public static final String ACTION_GET_POLICY_VERSION = "GetPolicyVersion";
    public static final String ACTION_LIST_POLICY_VERSIONS = "ListPolicyVersions";
    public static final String ACTION_SET_DEFAULT_POLICY_VERSION = "SetDefaultPolicyVersion";
    public static final String ACTION_DELETE_POLICY_VERSION = "DeletePolicyVersion";
    public static final String ACTION_DELETE_POLICY = "DeletePolicy";
    public static final String ACTION_LIST_ENTITIES_FOR_POLICY = "ListEntitiesForPolicy";

    public static final String ACTION_SET_ACCOUNT_ALIAS = "SetAccountAlias";
    public static final String ACTION_GET_ACCOUNT_ALIAS = "GetAccountAlias";

    /**
     * Password policy and security preference actions; each has a builder, and the two setters
     * write every setting at once rather than a subset.
     */
    public static final String ACTION_SET_PASSWORD_POLICY = "SetPasswordPolicy";
    public static final String ACTION_GET_PASSWORD_POLICY = "GetPasswordPolicy";
    public static final String ACTION_GET_SECURYTY_PREFERENCE = "GetSecurityPreference";
    public static final String ACTION_SET_SECURYTY_PREFERENCE = "SetSecurityPreference";

    /**
     * Builds a ListUsers page request; TextUtils.isEmpty is true for both null and "", so either
     * leaves Marker out, while a marker taken from a previous RamUserResult is sent to continue
     * from there.
     */
    @NonNull
    public static Map<String, String> buildListUsers(@Nullable final String marker,
                                                    @Nullable final Integer maxItems) {
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(marker)) {
            params.put("Marker", marker);
        }

        // Only null is filtered, so 0 or a negative count is still sent; for example maxItems 20
        // with a null marker yields exactly one entry, MaxItems=20.
        if (maxItems != null) {
            params.put("MaxItems", String.valueOf(maxItems));
        }

        return params;
    }

    /**
     * GetUser needs only the user name; no paging or optional keys apply.
     */
    @NonNull
    public static Map<String, String> buildGetUser(@NonNull String userName) {
        Map<String, String> params = new HashMap<>();

        params.put("UserName", userName);
        params.put("x-extract", "LoginProfile");
        params.put("x-extract", "User");

        return params;
    }

    @NonNull
    public static Map<String, String> buildDeleteUser(@NonNull String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("UserName", userName);

        return params;
    }

    /**
     * UserName is always put, even if empty; each of the four optional fields is added only when
     * non-empty. For example a user name with only an email gives three entries: UserName, Email
     * and x-extract=User.
     */
    @NonNull
    public static Map<String, String> buildCreateUser(@NonNull String userName,
                                                      @Nullable String displayName,
                                                      @Nullable String mobilePhone,
                                                      @Nullable String email,
                                                      @Nullable String comments) {
        Map<String, String> params = new HashMap<>();

        params.put("UserName", userName);

        if (!TextUtils.isEmpty(displayName)) {
            params.put("DisplayName", displayName);
        }
        if (!TextUtils.isEmpty(mobilePhone)) {
            params.put("MobilePhone", mobilePhone);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("Email", email);
        }
        if (!TextUtils.isEmpty(comments)) {
            params.put("Comments", comments);
        }
        params.put("x-extract", "User");

        return params;
    }

    /**
     * Password is put as given, without an emptiness check, unlike buildUpdateLoginProfile where
     * an empty password is dropped.
     */
    @NonNull
    public static Map<String, String> buildCreateLoginProfile(@NonNull String userName,
                                                              @NonNull String password,
                                                              @Nullable Boolean passwordResetRequired,
                                                              @Nullable Boolean MFABindRequired) {
        Map<String, String> params = new HashMap<>();

        params.put("x-extract", "LoginProfile");
        params.put("UserName", userName);
        params.put("Password", password);

        // Each flag is tri-state: null leaves the key out, otherwise the text true or false is
        // sent; the null check also keeps the unboxing in the ternary from throwing. For example
        // TRUE and null give PasswordResetRequired=true and no MFABindRequired key.
        if (passwordResetRequired != null) {
            params.put("PasswordResetRequired", passwordResetRequired ? "true" : "false");
        }

        if (MFABindRequired != null) {
            params.put("MFABindRequired", MFABindRequired ? "true" : "false");
        }

        return params;
    }


    @NonNull
    public static Map<String, String> buildDeleteLoginProfile(@NonNull String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("UserName", userName);

        return params;
    }

    @NonNull
    public static Map<String, String> buildGetLoginProfile(@NonNull String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("UserName", userName);
        params.put("x-extract", "LoginProfile");

        return params;
    }

    /**
     * Every argument except userName is optional, so one builder serves password changes and
     * flag-only changes: a null or empty password drops the Password key, letting the flags change
     * alone.
     */
    @NonNull
    public static Map<String, String> buildUpdateLoginProfile(@NonNull String userName,
                                                              @Nullable String password,
                                                              @Nullable Boolean passwordResetRequired,
                                                              @Nullable Boolean MFABindRequired) {
        Map<String, String> params = new HashMap<>();
        params.put("UserName", userName);

        if (!TextUtils.isEmpty(password)) {
            params.put("Password", password);
        }

        // Same tri-state handling as in buildCreateLoginProfile: null omits the key, a value sends
        // true or false.
        if (passwordResetRequired != null) {
            params.put("PasswordResetRequired", passwordResetRequired ? "true" : "false");
        }

        if (MFABindRequired != null) {
            params.put("MFABindRequired", MFABindRequired ? "true" : "false");
        }

        return params;
    }

    /**
     * MFA lookup for one user; the map is identical to the one buildUnbindMFADevice returns.
     */
    @NonNull
    public static Map<String, String> buildGetMFAInfo(@NonNull String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("UserName", userName);
        params.put("x-extract", "MFADevice");
        return params;
    }

    /**
     * Returns the same UserName and x-extract=MFADevice pair as buildGetMFAInfo, so only the
     * action chosen by the caller tells the two requests apart.
     */
    @NonNull
    public static Map<String, String> buildUnbindMFADevice(@NonNull String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("UserName", userName);
        params.put("x-extract", "MFADevice");
        return params;
    }

    /**
     * Lists the keys of one user without paging keys; the x-extract value here is the plural
     * AccessKeys, while buildCreateAccessKey uses the singular.
     */
    @NonNull
    public static Map<String, String> buildListAccessKeys(@NonNull String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("UserName", userName);
        params.put("x-extract", "AccessKeys");
        return params;
    }

    /**
     * All three values are required and sent unchanged; status is not checked against any set of
     * values here. The key id goes under UserAccessKeyId, the same key buildDeleteAccessKey uses.
     */
    @NonNull
    public static Map<String, String> buildUpdateAccessKey(@NonNull String userName,
                                                           @NonNull String userAccessKeyId,
                                                           @NonNull String status) {
        Map<String, String> params = new HashMap<>();

        params.put("UserName", userName);
        params.put("UserAccessKeyId", userAccessKeyId);
        params.put("Status", status);

        return params;
    }

    /**
     * The accessKeyId argument is sent under the UserAccessKeyId key, matching
     * buildUpdateAccessKey.
     */
    @NonNull
    public static Map<String, String> buildDeleteAccessKey(@NonNull String userName,
                                                           @NonNull String accessKeyId) {
        Map<String, String> params = new HashMap<>();

        params.put("UserName", userName);
        params.put("UserAccessKeyId", accessKeyId);

        return params;
    }

    /**
     * Only the owning user name is sent; no key id is supplied when creating one.
     */
    @NonNull
    public static Map<String, String> buildCreateAccessKey(@NonNull String userName) {
        Map<String, String> params = new HashMap<>();

        params.put("UserName", userName);
        params.put("x-extract", "AccessKey");

        return params;
    }

    public static Map<String, String> buildUpdateUser(@NonNull String userName,
                                                      @Nullable String newUserName,
                                                      @Nullable String newDisplayName,
                                                      @Nullable String newPhone,
                                                      @Nullable String newEmail,
                                                      @Nullable String newComments) {
        Map<String, String> params = new HashMap<>();

        params.put("UserName", userName);

        if (!TextUtils.isEmpty(newUserName)) {
            params.put("NewUserName", newUserName);
        }
        if (!TextUtils.isEmpty(newDisplayName)) {
            params.put("NewDisplayName", newDisplayName);
        }
        // The phone argument goes under NewMobilePhone, while buildCreateUser uses MobilePhone.
        if (!TextUtils.isEmpty(newPhone)) {
            params.put("NewMobilePhone", newPhone);
        }
        if (!TextUtils.isEmpty(newEmail)) {
            params.put("NewEmail", newEmail);
        }
        if (!TextUtils.isEmpty(newComments)) {
            params.put("NewComments", newComments);
        }

        params.put("x-extract", "User");

        return params;
    }

    /**
     * Policies attached directly to one user; no PolicyType filter or paging keys are sent.
     */
    @NonNull
    public static Map<String, String> buildListPoliciesForUser(@NonNull String userName) {
        Map<String, String> params = new HashMap<>();

        params.put("UserName", userName);
        params.put("x-extract", "Policies");

        return params;
    }

    /**
     * Like buildListPoliciesForUser, sends only UserName and x-extract, here with the value
     * Groups.
     */
    @NonNull
    public static Map<String, String> buildListGroupsForUser(@NonNull String userName) {
        Map<String, String> params = new HashMap<>();

        params.put("UserName", userName);
        params.put("x-extract", "Groups");

        return params;
    }

    /**
     * Group counterpart of buildListPoliciesForUser: GroupName replaces UserName, x-extract stays
     * Policies.
     */
    @NonNull
    public static Map<String, String> buildListPoliciesForGroup(@NonNull String groupName) {
        Map<String, String> params = new HashMap<>();
        params.put("GroupName", groupName);
        params.put("x-extract", "Policies");
        return params;
    }

    /**
     * Same paging rules as buildListUsers: marker is dropped when null or empty and maxItems only
     * when null. For example marker "abc" and maxItems null give just Marker=abc.
     */
    @NonNull
    public static Map<String, String> buildListGroups(@Nullable String marker,
                                                      @Nullable Integer maxItems) {
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(marker)) {
            params.put("Marker", marker);
        }

        if (maxItems != null) {
            params.put("MaxItems", String.valueOf(maxItems));
        }

        return params;
    }

    /**
     * Fetches one group by name; GroupName is the key all single-group builders use to pick the
     * group.
     */
    @NonNull
    public static Map<String, String> buildGetGroup(@NonNull String groupName) {
        Map<String, String> params = new HashMap<>();

        params.put("GroupName", groupName);
        params.put("x-extract", "Group");

        return params;
    }

    /**
     * Deletion needs only the group name; no x-extract entry is added.
     */
    @NonNull
    public static Map<String, String> buildDeleteGroup(@NonNull String groupName) {
        Map<String, String> params = new HashMap<>();

        params.put("GroupName", groupName);

        return params;
    }

    /**
     * GroupName and Comments are both put without checks, so a null or empty comment still yields
     * a Comments key; HashMap stores a null value instead of rejecting it.
     */
    @NonNull
    public static Map<String, String> buildCreateGroup(@NonNull String groupName,
                                                       @Nullable String comment) {
        Map<String, String> params = new HashMap<>();

        params.put("GroupName", groupName);
        params.put("Comments", comment);
        params.put("x-extract", "Group");

        return params;
    }

    /**
     * GroupName picks the group, and NewGroupName and NewComments are put unconditionally: unlike
     * buildUpdateUser, a null argument becomes a key with a null value instead of being left out.
     */
    @NonNull
    public static Map<String, String> buildUpdateGroup(@NonNull String groupName,
                                                       @Nullable String newGroupName,
                                                       @Nullable String newComments) {
        Map<String, String> params = new HashMap<>();

        params.put("GroupName", groupName);
        params.put("NewGroupName", newGroupName);
        params.put("NewComments", newComments);
        params.put("x-extract", "Group");

        return params;
    }

    /**
     * Users in one group, without paging keys; x-extract is Users.
     */
    @NonNull
    public static Map<String, String> buildListUsersForGroup(@NonNull String groupName) {
        Map<String, String> params = new HashMap<>();

        params.put("GroupName", groupName);
        params.put("x-extract", "Users");

        return params;
    }

    /**
     * Sends the same two keys as buildAddUserToGroup; the action the caller picks decides whether
     * the user leaves or joins.
     */
    @NonNull
    public static Map<String, String> buildRemoveUserFromGroup(@NonNull String userName,
                                                               @NonNull String groupName) {
        Map<String, String> params = new HashMap<>();

        params.put("UserName", userName);
        params.put("GroupName", groupName);

        return params;
    }

    /**
     * Both names are required; the map matches buildRemoveUserFromGroup key for key.
     */
    @NonNull
    public static Map<String, String> buildAddUserToGroup(@NonNull String userName,
                                                          @NonNull String groupName) {
        Map<String, String> params = new HashMap<>();

        params.put("UserName", userName);
        params.put("GroupName", groupName);

        return params;
    }

    /**
     * All policy attach and detach builders share this shape: PolicyType and PolicyName name the
     * policy, and a third key names the target, GroupName here, UserName or RoleName elsewhere.
     */
    @NonNull
    public static Map<String, String> buildDetachPolicyFromGroup(
            @NonNull String policyType, @NonNull String policyName, @NonNull String groupName) {

        Map<String, String> params = new HashMap<>();

        params.put("PolicyType", policyType);
        params.put("PolicyName", policyName);
        params.put("GroupName", groupName);

        return params;
    }

    /**
     * Identical map to buildDetachPolicyFromGroup; only the caller's action differs.
     */
    @NonNull
    public static Map<String, String> buildAttachPolicyToGroup(
            @NonNull String policyType, @NonNull String policyName, @NonNull String groupName) {

        Map<String, String> params = new HashMap<>();

        params.put("PolicyType", policyType);
        params.put("PolicyName", policyName);
        params.put("GroupName", groupName);

        return params;
    }

    /**
     * Same as the group version with UserName as the target key.
     */
    @NonNull
    public static Map<String, String> buildDetachPolicyFromUser(
            @NonNull String policyType, @NonNull String policyName, @NonNull String userName) {

        Map<String, String> params = new HashMap<>();

        params.put("PolicyType", policyType);
        params.put("PolicyName", policyName);
        params.put("UserName", userName);

        return params;
    }

    /**
     * Role target: the third key is RoleName, and this is the only builder in the class that sends
     * it.
     */
    @NonNull
    public static Map<String, String> buildDetachPolicyFromRole(
            @NonNull String policyType, @NonNull String policyName, @NonNull String roleName) {

        Map<String, String> params = new HashMap<>();

        params.put("PolicyType", policyType);
        params.put("PolicyName", policyName);
        params.put("RoleName", roleName);

        return params;
    }

    /**
     * Builds the same map as buildDetachPolicyFromUser.
     */
    @NonNull
    public static Map<String, String> buildAttachPolicyToUser(
            @NonNull String policyType, @NonNull String policyName, @NonNull String userName) {

        Map<String, String> params = new HashMap<>();

        params.put("PolicyType", policyType);
        params.put("PolicyName", policyName);
        params.put("UserName", userName);

        return params;
    }

    /**
     * Every filter is optional: policyType and marker are dropped when null or empty, maxItems
     * only when null, so all three null gives an empty map, and a policyType with maxItems 100
     * gives PolicyType and MaxItems=100.
     */
    @NonNull
    public static Map<String, String> buildListPolicies(@Nullable String policyType,
                                                        @Nullable String marker,
                                                        @Nullable Integer maxItems) {

        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(policyType)) {
            params.put("PolicyType", policyType);
        }

        if (!TextUtils.isEmpty(marker)) {
            params.put("Marker", marker);
        }

        if (maxItems != null) {
            params.put("MaxItems", String.valueOf(maxItems));
        }

        return params;
    }

    /**
     * The policy is named by both PolicyType and PolicyName, as also in buildGetPolicyVersion,
     * buildListPolicyVersions and buildListEntitiesForPolicy.
     */
    @NonNull
    public static Map<String, String> buildGetPolicy(@NonNull String policyType,
                                                     @NonNull String policyName) {

        Map<String, String> params = new HashMap<>();
        params.put("PolicyType", policyType);
        params.put("PolicyName", policyName);
        params.put("x-extract", "Policy");

        return params;
    }

    /**
     * Adds VersionId to the policy pair; versionId is taken as a string and sent unchanged.
     */
    @NonNull
    public static Map<String, String> buildGetPolicyVersion(@NonNull String policyType,
                                                            @NonNull String policyName,
                                                            @NonNull String versionId) {

        Map<String, String> params = new HashMap<>();
        params.put("PolicyType", policyType);
        params.put("PolicyName", policyName);
        params.put("VersionId", versionId);
        params.put("x-extract", "PolicyVersion");

        return params;
    }

    /**
     * Lists the versions of one policy, with no paging keys.
     */
    @NonNull
    public static Map<String, String> buildListPolicyVersions(@NonNull String policyType,
                                                              @NonNull String policyName) {

        Map<String, String> params = new HashMap<>();
        params.put("PolicyType", policyType);
        params.put("PolicyName", policyName);
        params.put("x-extract", "PolicyVersions");

        return params;
    }

    /**
     * Unlike the get and list builders, sends no PolicyType: only PolicyName and VersionId.
     */
    @NonNull
    public static Map<String, String> buildSetDefaultPolicyVersion(@NonNull String policyName,
                                                                   @NonNull String versionId) {

        Map<String, String> params = new HashMap<>();
        params.put("PolicyName", policyName);
        params.put("VersionId", versionId);

        return params;
    }

    /**
     * Same two keys as buildSetDefaultPolicyVersion, again without PolicyType.
     */
    @NonNull
    public static Map<String, String> buildDeletePolicyVersion(@NonNull String policyName,
                                                               @NonNull String versionId) {

        Map<String, String> params = new HashMap<>();
        params.put("PolicyName", policyName);
        params.put("VersionId", versionId);

        return params;
    }

    /**
     * Sends PolicyName alone, with no PolicyType and no x-extract entry.
     */
    @NonNull
    public static Map<String, String> buildDeletePolicy(@NonNull String policyName) {
        Map<String, String> params = new HashMap<>();
        params.put("PolicyName", policyName);
        return params;
    }

    /**
     * Names the policy by type and name and adds no x-extract entry.
     */
    @NonNull
    public static Map<String, String> buildListEntitiesForPolicy(@NonNull String policyType,
                                                                 @NonNull String policyName) {
        Map<String, String> params = new HashMap<>();
        params.put("PolicyType", policyType);
        params.put("PolicyName", policyName);
        return params;
    }

    /**
     * The alias is put as given; no length or emptiness check is made here.
     */
    @NonNull
    public static Map<String, String> buildSetAccountAlias(@NonNull String accountAlias) {
        Map<String, String> params = new HashMap<>();
        params.put("AccountAlias", accountAlias);
        return params;
    }

    /**
     * No arguments: the map holds only x-extract=PasswordPolicy.
     */
    @NonNull
    public static Map<String, String> buildGetPasswordPolicy() {
        Map<String, String> params = new HashMap<>();
        params.put("x-extract", "PasswordPolicy");
        return params;
    }

    /**
     * The only builder that can return null, which it does for a null policy, so callers must
     * check the result before use. Otherwise all nine settings are always written, each through
     * String.valueOf, so a numeric length of 8 becomes "8" and a boolean becomes true or false; a
     * subset cannot be sent.
     */
    @Nullable
    public static Map<String, String> buildSetPasswordPolicy(RamPasswordPolicy policy) {
        if (policy == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("MinimumPasswordLength", String.valueOf(policy.MinimumPasswordLength));
        params.put("RequireLowercaseCharacters", String.valueOf(policy.RequireLowercaseCharacters));
        params.put("RequireUppercaseCharacters", String.valueOf(policy.RequireUppercaseCharacters));
        params.put("RequireNumbers", String.valueOf(policy.RequireNumbers));
        params.put("RequireSymbols", String.valueOf(policy.RequireSymbols));
        params.put("HardExpiry", String.valueOf(policy.HardExpiry));
        params.put("MaxPasswordAge", String.valueOf(policy.MaxPasswordAge));
        params.put("PasswordReusePrevention", String.valueOf(policy.PasswordReusePrevention));
        params.put("MaxLoginAttemps", String.valueOf(policy.MaxLoginAttemps));
        params.put("x-extract", "PasswordPolicy");

        return params;
    }

    /**
     * Read counterpart of buildSetSecurityPreference; the map carries only
     * x-extract=SecurityPreference.
     */
    @NonNull
    public static Map<String, String> buildGetSecurityPreference() {
        Map<String, String> params = new HashMap<>();
        params.put("x-extract", "SecurityPreference");
        return params;
    }

    /**
     * All four switches are primitive booleans, so every key is always present with true or false
     * and one setting cannot be sent alone. For example (true, false, true, true) gives
     * EnableSaveMFATicket=true, AllowUserToChangePassword=false and true for the last two, plus
     * x-extract.
     */
    @NonNull
    public static Map<String, String> buildSetSecurityPreference(boolean enableSaveMFATicket,
                                                                 boolean allowUserToChangePassword,
                                                                 boolean allowUserToManageAccessKeys,
                                                                 boolean allowUserToManageMFADevices) {
        Map<String, String> params = new HashMap<>();
        params.put("EnableSaveMFATicket", String.valueOf(enableSaveMFATicket));
        params.put("AllowUserToChangePassword", String.valueOf(allowUserToChangePassword));
        params.put("AllowUserToManageAccessKeys", String.valueOf(allowUserToManageAccessKeys));
        params.put("AllowUserToManageMFADevices", String.valueOf(allowUserToManageMFADevices));
        params.put("x-extract", "SecurityPreference");
        return params;
    }
}
