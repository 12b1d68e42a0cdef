/*
 * Single-method callback that receives an HTTP response body as a string.
 */
package sh.lilith.lilithforum.common.d;

public interface HttpCallback {
	/** The response body, or "" on failure. */
	void onResult(String result);
}
