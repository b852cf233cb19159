/*
 * Holds one process-wide Role, which is null until setRole() is first called. The field is
 * volatile, so a role set on one thread is seen by bridge calls on another.
 */
package com.velvonex.base.utils;

import com.velvonex.base.bean.Role;

/**
 * Keeps the role the game reported last.
 */
public class RoleManager {

    private static final RoleManager mInstance = new RoleManager();
    private volatile Role mRole;

    private RoleManager() {
    }

    public static RoleManager getInstance() {
        return mInstance;
    }

    public void setRole(Role role) {
        mRole = role;
    }

    public Role getRole() {
        return mRole;
    }
}
