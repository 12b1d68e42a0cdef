/*
 * Performs one GET or POST with a JSON content type and returns the response body as a string.
 * doInBackground calls request off the main thread, and onPostExecute passes the result to the
 * callback. Any exception is logged and gives an empty string, which is also what a non-200 status
 * returns; null comes back only when no URL is passed. The scheme passed to the constructor
 * decides whether a plain or a TLS connection is opened.
 */
package sh.lilith.lilithforum.common.d;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

@SuppressLint("NewApi") final class HttpTask extends AsyncTask<String, Void, String> {
	
	private HttpCallback callback;
	private HttpRequest.HttpMethod method;
	private String body;
	private int scheme;
	
	@Override protected final String doInBackground(String... urls) {
		return request(urls);
	}
	
	@Override protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the main thread. The callback must be non-null and must treat "" as failure.
		callback.onResult(result);
	}
	
	public HttpTask(HttpCallback callback, HttpRequest.HttpMethod method, int scheme, String body) {
		this.callback = callback;
		this.method = method;
		this.body = body;
		this.scheme = scheme;
	}
	
	@Override protected final void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * Only the first URL is used.
	 */
	private String request(String... urls) {
		if (urls == null || urls.length == 0) return null;
		HttpURLConnection conn = null;
		String result = "";
		try {
			URL url = new URL(urls[0]);
			switch (scheme) {
				case HttpRequest.Scheme.HTTP:
					conn = (HttpURLConnection) url.openConnection();
					break;
				case HttpRequest.Scheme.HTTPS:
					try {
						final SSLContext sslContext = SSLContext.getInstance("TLS");
						// platform default trust managers
						sslContext.init(null, null, new SecureRandom());
						final SSLSocketFactory ssf = sslContext.getSocketFactory();
						// This replaces the process-wide default factory for every later
						// HttpsURLConnection, not just this one. If setting it up fails, the error
						// is logged and the existing default stays in place.
						HttpsURLConnection.setDefaultSSLSocketFactory(ssf);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					
					// conn is only set for the two known scheme values, so any other value leaves
					// it null, and the null dereference below is caught, giving an empty result.
					conn = (HttpsURLConnection) url.openConnection();
					((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
					
					break;
			}
			
			// Connecting and reading each time out after 5000 ms.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoInput(true);
			// Output must be enabled before getOutputStream, so only POST turns it on.
			conn.setDoOutput(method.equals(HttpRequest.HttpMethod.POST));
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/json");
			
			switch (method) {
				case GET:
					conn.setRequestMethod("GET");
					break;
				case POST:
					conn.setRequestMethod("POST");
					// Opening the output stream already connects and sends the body, so a POST
					// needs a non-null body, encoded as UTF-8; the later connect call then has no
					// further effect.
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					dos.write(body.getBytes("utf-8"));
					dos.flush();
					dos.close();
					break;
			}
			
			conn.connect();
			
			// Only status 200 reads the body. Each line gets a "\n", so lines "a" and "b" come
			// back as "a\nb\n". The reader uses the platform's default charset.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStreamReader isr = new InputStreamReader(conn.getInputStream());
				BufferedReader reader = new BufferedReader(isr);
				String line = null;
				while ((line = reader.readLine()) != null) {
					result += line + "\n";
				}
				isr.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnecting in finally releases the connection on both the success and the error
			// paths.
			if (conn != null) conn.disconnect();
		}
		Log.d("HttpTask", "result_str: " + result);
		return result;
	}
	
	/**
	 * Simply defers to the default HttpsURLConnection hostname check.
	 */
	static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(final String hostname, final SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
}
