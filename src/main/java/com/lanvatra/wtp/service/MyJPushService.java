/*
 * Subclasses JCommonService, adding no members, so its behavior stays unchanged.
 */
package com.lanvatra.wtp.service;

import cn.jpush.android.service.JCommonService;

public class MyJPushService extends JCommonService{

}
