package com.galnotra.sdk.base.push.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * JPushService
 */
public class JPushService extends JCommonService {

}
