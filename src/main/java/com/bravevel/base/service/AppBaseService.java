package com.bravevel.base.service;

import android.app.Service;

/**
 * 应用内Service的基类
 */
public abstract class AppBaseService extends Service {

}
