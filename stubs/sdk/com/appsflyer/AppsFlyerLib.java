// Stands in for the AppsFlyer SDK's AppsFlyerLib: keeps the dev key and reports nothing.
package com.appsflyer;

public class AppsFlyerLib {
	private static String appsFlyerKey;

	public static void setAppsFlyerKey(String key) {
		appsFlyerKey = key;
	}
}
