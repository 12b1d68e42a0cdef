/*
 * Holds the URL, body and callback of one HTTP call. send works out the scheme from the URL's
 * protocol on a TaskExecutor thread, then hands the work to an HttpTask. A malformed URL, or a
 * protocol other than http or https, leaves the scheme at 0, so no request is made and the
 * callback is never called.
 */
package sh.lilith.lilithforum.common.d;

import java.net.MalformedURLException;
import java.net.URL;

import sh.lilith.lilithforum.common.a.TaskExecutor;

public class HttpRequest {
	
	public static HttpRequest create(String url, String body, HttpCallback callback) {
		return new HttpRequest(url, body, callback);
	}
	
	public String url;
	public HttpCallback callback;
	public String body;
	
	private HttpRequest(String url, String body, HttpCallback callback) {
		this.url = url;
		this.callback = callback;
		this.body = body;
	}
	private static HttpRequest instance;
	
	private static final String TAG = "b";
	
	/** Sends the request */
	public final void send(final HttpMethod method) {
		try {
			TaskExecutor.execute(new Runnable() {
				@Override
				public final void run() {
					int scheme = 0;
					try {
						URL url = new URL(HttpRequest.this.url);
						if (url.getProtocol().toLowerCase().equals("https")) {
							scheme = Scheme.HTTPS;
						} else if (url.getProtocol().toLowerCase().equals("http")) {
							scheme = Scheme.HTTP;
						}
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					}
					
					if (scheme != 0) {
						// Here url is the outer String field, because the local URL object only
						// exists inside the try block.
						new HttpTask(callback, method, scheme, body).execute(new String[] { url });
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static final class Scheme {
		public static final int HTTP = 1;
		public static final int HTTPS = 2;
		private static final int[] VALUES = new int[] { HTTP, HTTPS };
		
		public static int[] values() {
			// Returns a clone so callers cannot change the shared array.
			return VALUES.clone();
		}
	}
	
	public static enum HttpMethod {
		GET,
		POST;
	}
	
}
