/*
 * Serializable bean that names one user account by id, name and source, with a check flag that
 * neither constructor sets, so it stays false until setCheck is called.
 */
package com.huawei.nis.android.gridbee.entity;

import java.io.Serializable;

public class SubAccount implements Serializable
{
    public String userId;

    public String userName;

    public String userSrc;

    public boolean check;

    public SubAccount(String userId, String userName, String userSrc)
    {
        this.userId= userId;
        this.userName = userName;
        this.userSrc = userSrc;
    }

    /**
     * This no-argument constructor leaves every string field null, for callers that fill the
     * fields through the setters.
     */
    public SubAccount() {}

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserSrc()
    {
        return userSrc;
    }

    public void setUserSrc(String userSrc)
    {
        this.userSrc = userSrc;
    }

    public boolean isCheck()
    {
        return check;
    }

    public void setCheck(boolean check)
    {
        this.check = check;
    }
}
