/*
 * Holds the version name and build code as strings, and two header names.
 */
package com.ralreno.tashuo.data;

public class VersionInfo {

    public final static String VERSION_NAME = "1.5.0";
    public final static String BUILD_CODE = "150";

    public final static String TASHUO_BUILD_HEADER = "Tashuo-build";
    public final static String TASHUO_VER_HEADER = "Tashuo-ver";
}
