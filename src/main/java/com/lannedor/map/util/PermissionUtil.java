/*
 * Lazily created singleton that checks runtime permissions and reports which ones still need to be
 * requested.
 */
package com.lannedor.map.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {


    private static PermissionUtil instance;

    public static PermissionUtil getInstance(){
        if (instance == null)
            instance = new PermissionUtil();
        return instance;
    }


    private PermissionUtil(){

    }
    private boolean checkPermission(final Context context, String permissionType)
    {
        int result = ContextCompat.checkSelfPermission(context, permissionType);
        // Any result other than PERMISSION_GRANTED counts as missing.
        if (result != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The two lists are parallel: entry i of permissionsRequest is returned when manifest
     * permission i is not granted. permissionsRequest must therefore be at least as long as
     * manifestPermissions, or get throws IndexOutOfBoundsException.
     */
    public String[] checkRequiredPermissions(Context context,List<String> manifestPermissions,List<String> permissionsRequest){
        List<String> requiredPermissionList = new ArrayList<>();
        for (int i = 0;i < manifestPermissions.size();i++) {
            String manifestPermission = manifestPermissions.get(i);
            String permissionRequest = permissionsRequest.get(i);
            if (!checkPermission(context, manifestPermission)) {
                requiredPermissionList.add(permissionRequest);
            }
        }
        // When every permission is granted, the result is an empty array rather than null;
        // otherwise its order follows manifestPermissions.
        String[] permissions = new String[0];
        if (requiredPermissionList.size() > 0){
            permissions = new String[requiredPermissionList.size()];
            permissions = requiredPermissionList.toArray(permissions);
        }

        return permissions;
    }
}
