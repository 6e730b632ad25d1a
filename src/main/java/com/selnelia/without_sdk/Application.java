/*
 * Adds nothing to CommonApplication: onCreate only calls super, so all startup behavior is
 * inherited.
 */
package com.selnelia.without_sdk;

import com.selnelia.common.CommonApplication;

/**
 * 无SDK的游戏，使用Application集成CommonApplication
 * 即可获得游戏正常的运作
 */
public class Application extends CommonApplication{

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
