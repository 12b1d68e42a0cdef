/*
 * Loads a crash reporter implementation by reflection from the class named sdk.CrashReporter and
 * keeps it in a shared static slot. The static helpers forward to that instance and do nothing
 * while it is null, so init must run before setReportUid or reportLog take effect.
 */
package sdk;

import android.util.Log;

public abstract class ICrashReporter {

	protected static ICrashReporter sInstance = null;
	
	public static void init(){
		try {
			sInstance = (ICrashReporter) Class
					.forName("sdk.CrashReporter")
					.getConstructor(new Class[0])
					.newInstance(new Object[0]);
		} catch (Exception e) {
			Log.i("CrashReport", "[error] no sdk.CrashReport found!");
			e.printStackTrace();
		}
		
		if (sInstance != null) {
			sInstance.initReport();
		}
	}
	
	public static void setReportUid(String uid)
	{
		if (sInstance != null) {
			sInstance.setUid(uid);
		}
	}
	
	public static void reportLog(String text)
	{
		if (sInstance != null) {
			// Each message gets a fixed tag prefix before it reaches the implementation.
			sInstance.report("[rel_1.66.01_test]:" + text);
		}
	}

	protected void initReport()
	{
		
	}
	protected void report(String text)
	{
	}
	protected void setUid(String uid)
	{
	}
}
