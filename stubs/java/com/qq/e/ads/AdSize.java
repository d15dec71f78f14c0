/*
 * Stand-in for the GDT ad SDK's AdSize (the ad formats). Written for this app from its callers.
 */
package com.qq.e.ads;

public enum AdSize {
	BANNER
}
