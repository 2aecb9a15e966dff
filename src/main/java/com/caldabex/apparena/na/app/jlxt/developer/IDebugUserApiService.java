package com.caldabex.apparena.na.app.jlxt.developer;

/**
 *
 * 调试用户接口
 * */
public interface IDebugUserApiService {
}
