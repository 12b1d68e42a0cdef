/*
 * Holds the application identifier as a shared compile-time string constant.
 */
package com.galnotra.sdk;

public class AppConfig {
	public static final String APP_ID = "YOUR_APP_ID";
}
