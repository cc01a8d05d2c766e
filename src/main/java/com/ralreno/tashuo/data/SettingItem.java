/*
 * Plain holder for one settings row, with public fields and no logic.
 */
package com.ralreno.tashuo.data;

/**
 * 设置的一行：type 0 为普通行，1 为退出登录行；newVersion 为 1 时版本行显示新版本图标
 */
public class SettingItem {

    public int type;
    public String title;
    public int newVersion;

}
