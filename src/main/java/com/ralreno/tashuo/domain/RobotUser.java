/*
 * Chat user whose username is lower-cased before reaching EaseUser; a null username throws.
 */
package com.ralreno.tashuo.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

    /**
     * 构造方法
     * 自动将id转为小写
     * @param username
     */
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
