/*
 * Permission answer: all granted, or the list of permissions that were denied.
 */
package com.sdk.aiqu.domain;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermission);
}
