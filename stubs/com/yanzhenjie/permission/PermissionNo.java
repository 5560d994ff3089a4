// Stand-in for com.yanzhenjie.permission.PermissionNo (AndPermission 1.0.x API), written from this
// app's callers: marks the method to call when the request with this code is refused.
package com.yanzhenjie.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionNo {
    int value();
}
