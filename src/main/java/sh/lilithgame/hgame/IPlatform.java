/*
 * Base class that holds the push notification jump string. getInstance returns the Platform
 * singleton, so state set through either type is shared.
 */
package sh.lilithgame.hgame;

import sh.lilithgame.hgame.platform.Platform;

/**
 * Base of the one Platform; IPlatform.getInstance() and Platform.getInstance() are the same object.
 */
public abstract class IPlatform {

	/** The url_id of the push notification that opened the game, "" if none. */
	protected String mNotificationJumpStr = "";

	public static IPlatform getInstance() {
		return Platform.getInstance();
	}

	public void setNotificationJumpStr(String jumpStr) {
		// The value stored here is what callApp's getNotificationJumpStr returns to Lua; a null is
		// stored as given.
		mNotificationJumpStr = jumpStr;
	}

	public String getNotificationJumpStr() {
		return mNotificationJumpStr;
	}
}
