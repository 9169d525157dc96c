/*
 * User plugin that fills supportedMethods and then calls M4399SDK.initSDK on construction. It
 * reports a method as supported only when StringUtils.contain finds its name in that array.
 */
package com.zeus.sdk;

import com.zeus.core.utils.StringUtils;
import com.zeus.user.api.IUserImpl;

public class M4399User extends IUserImpl {

    private String[] supportedMethods;

    public M4399User() {
        supportedMethods = new String[]{
                ""
        };
        M4399SDK.getInstance().initSDK();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return StringUtils.contain(supportedMethods, methodName);
    }

}
