/*
 * Process-wide mutable static fields: an initialized flag that starts false, and a current path
 * and name that start null.
 */
package com.ralreno.tashuo.Tool.e;

public class RuntimeState {
	public static boolean initialized = false;
	public static String 	currentPath;
	public static String  	currentName;

}
