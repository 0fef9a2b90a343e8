package com.valtevik.sdk.utils.permission;

import java.util.List;

/**
 * Called once per request, with each requested permission placed in one of the three lists.
 */
public interface PermissionCallback {
    /**
     * @param grantedList   已授予的权限
     * @param deniedList    用户拒绝的权限
     * @param ungrantedList 申请被取消等原因没有得到结果的权限
     */
    void onComplete(List<String> grantedList, List<String> deniedList, List<String> ungrantedList);
}
