/*
 * Holds one public string constant, CHANNEL, for use elsewhere.
 */
package com.welbetec.reflex;

public class Utils {

	public static final String CHANNEL="anzhuo";

}
