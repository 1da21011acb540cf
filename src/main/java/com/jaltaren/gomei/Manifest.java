/*
 * Holds a single permission name constant, MIPUSH_RECEIVE, inside a nested permission class.
 */
package com.jaltaren.gomei;

/**
 * 提供消息接受消息权限
 */
public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.jaltaren.gomei.permission.MIPUSH_RECEIVE"; //$NON-NLS-1$
    }
}
