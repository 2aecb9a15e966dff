/*
 * Empty marker interface shared by UserInfoService and UserInfoServiceProxy.
 */
package com.caldabex.apparena.service.layer.user;

public interface IUserInfoServiceAction {
}
