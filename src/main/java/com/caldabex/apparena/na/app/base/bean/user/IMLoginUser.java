/*
 * Serializable IM credentials record: accid and token, the owning userId, and an addTime long.
 */
package com.caldabex.apparena.na.app.base.bean.user;

import java.io.Serializable;

public class IMLoginUser implements Serializable {

    public String accid;
    public String token;

    public String userId;
    /**
     * 添加时间
     */
    public long addTime;
}
