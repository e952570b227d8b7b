/*
 * Subclasses JPush's JCommonService without adding any behaviour of its own.
 */
package com.fentaza.dmdemo.jpush;

import cn.jpush.android.service.JCommonService;

public class JpushService extends JCommonService {


}
