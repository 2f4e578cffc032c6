package com.fenlazo.finder.cni.firstrunauth;

import unnamed.BaseActivity2;

/**
 * AdditionalParent Authentication page in the application's first run
 */
public class AdditionalParent extends BaseActivity2 {
}
