package com.caldabex.apparena.network;

/**
 * 退出登录回调
 */
public interface ILogoutCallback extends Runnable {
}
