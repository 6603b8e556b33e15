/*
 * Fetches and posts HTTP data, either blocking the caller or in the background with the result
 * handed to native code. The blocking methods call _loadURL or _postURL directly and report the
 * HTTP status through a one-element int array from the caller. The async methods post to the main
 * looper, where a LoadUrlTask or PostUrlTask is created and executed. That task makes the same
 * blocking call on a background thread and, in onPostExecute, passes body, request id and status
 * to asyncLoadingFinished, which forwards them to nativeAsyncLoadFinished through a worker thread.
 * Failures are printed and surface as a null body.
 */
package com.zf;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.zf.util.Logger;

public class ZURLLoader {
	static final String TAG = "ZURLLoader";

	public ZURLLoader() {
		if ("release".contains("debug")) {
			acceptAllCertificates();
		}
	}

	/**
	 * Its fields must be set before execute, because doInBackground reads params and body on the
	 * background thread. statusCodes is written by _postURL in the background and read in
	 * deliverResult on the main thread, and it stays 0 when the request fails before any response
	 * arrives.
	 */
	private class PostUrlTask extends AsyncTask<String, Void, byte[]> {
		public Map<String, String> params;
		public byte[] body;
		public int requestId;
		private int[] statusCodes;
		
		public PostUrlTask() {
			statusCodes = new int[1];	
		}
		
		@Override
		protected byte[] doInBackground(String... urls) {
			Logger.info(TAG, "postURLTask::doInBackground");
			final String url = urls[0];
			return _postURL(url, params, body, statusCodes);
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			deliverResult(result);
		}
		
		protected void deliverResult(byte[] result) {
			asyncLoadingFinished(result, requestId, statusCodes[0]);
		}
	}

	@SuppressLint("NewApi")
	private void _asyncPostURL(final String url, final Map<String, String> params, final byte[] body, final int requestId) {
		// AsyncTask.execute must be called on the main thread, so the task is created and started
		// from a Runnable posted to the main looper. This method itself returns at once and may be
		// called from any thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				PostUrlTask task = new PostUrlTask();
				task.params = params;
				task.body = body;
				task.requestId = requestId;
				task.execute(url);
			}
		});
	}

	/**
	 * Sends a raw body with the given Content-Type and returns nothing; it ignores the response
	 * body and only prints failures. A failed write still goes on to getInputStream, and any
	 * exception from that lands in the outer catch.
	 */
	public static void sendPostRequest(String strurl, String contentType, byte[] body) {
        try {
            URL url = new URL(strurl);
            URLConnection connection = url.openConnection();

            // Set properties before what we need to send
            connection.setDoOutput(true);

            connection.setRequestProperty("Content-Type", contentType);

            OutputStream out = null;
            try
            {
                out = connection.getOutputStream();
                out.write(body);
            }
            catch(Exception e) {
                e.printStackTrace();              
            }
            finally
            {
                if(out != null)
                    try { out.close(); } catch(Exception e) { e.printStackTrace(); }
            }
            // Asking for the response sends the buffered request.
            connection.getInputStream().close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Accepts 200 and the redirects 301, 302 and 303; any other code disconnects and returns null
	 * after statusCodeReturn[0] is set. An exception before a response leaves statusCodeReturn
	 * untouched.
	 */
	protected byte[] _loadURL(String url, int[] statusCodeReturn) {
		byte[] ret = null;
		int responseCode = 0;

		try {
			URL urlObject = new URL(url);
			HttpURLConnection con = (HttpURLConnection) urlObject
					.openConnection();
			con.connect();
			responseCode = con.getResponseCode();
			statusCodeReturn[0] = responseCode;
			Logger.info(TAG, "_loadURL url: " + url + ", responseCode: " + responseCode);

			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
				boolean redirect = (responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
						|| (responseCode == HttpURLConnection.HTTP_MOVED_PERM)
						|| responseCode == HttpURLConnection.HTTP_SEE_OTHER;

				// Only one hop is followed, and the second status overwrites the first: a 302 to a
				// page answering 200 reports 200 with that page's body. A missing Location header
				// makes new URL(null) throw MalformedURLException, caught below, so the result is
				// null.
				if (redirect) {
					// get redirect url from "location" header field
					String newUrl = con.getHeaderField("Location");

					// open the new connection again
					con.disconnect();
					con = (HttpURLConnection) new URL(newUrl).openConnection();
					statusCodeReturn[0] = con.getResponseCode();
					Logger.info(TAG, "Original url \"" + url
							+ "\" was redirected to \"" + newUrl + "\"");
				}

				// After a redirect, con and this stream belong to the second connection. If that
				// connection answered with an error code, getInputStream throws and the outer
				// catch returns null.
				InputStream is = con.getInputStream();
				DataInputStream dis = new DataInputStream((new BufferedInputStream(is)));

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				try {
					int ch;
					while (-1 != (ch=dis.read())) {
						baos.write(ch);
					}
					Logger.info(TAG, "_loadURL url: " + con.getURL()
							+ ", bytes read: " + baos.size());

					ret = baos.toByteArray();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					// Closes the stream and disconnects even when the copy failed, in which case
					// ret stays null.
					is.close();
					con.disconnect();
				}
			} else {
				con.disconnect();
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Writes the request body first, then reads the status. Only 200 yields a body; any other
	 * status is stored in statusCodeReturn and null is returned.
	 */
	protected byte[] _postURL(String strurl, Map<String, String> params,
			byte[] additionalData, int[] statusCodeReturn) {
		byte[] ret = null;

		try {
			Logger.info(TAG, "_postURL url: " + strurl);
			URL url;
			url = new URL(strurl);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setDoInput(true);
			con.setDoOutput(true);

			OutputStream os = con.getOutputStream();
			try {
				// Params are form-encoded through Uri.Builder in the map's iteration order and
				// written as UTF-8; for example {a=1, b=x} becomes a=1&b=x. Each caller in this
				// class passes only one of params or additionalData, so only one of these two
				// branches writes.
				if (params != null && !params.isEmpty()) {
					BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					Uri.Builder builder = new Uri.Builder();
					for (Map.Entry<String, String> entry : params.entrySet()) {
						builder.appendQueryParameter(entry.getKey(), entry.getValue());
					}
					wr.write(builder.build().getEncodedQuery());
					wr.flush();
					wr.close();
				}

				if (additionalData != null) {
					os.write(additionalData);
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				// Returns before any status is read, so statusCodeReturn is left as it was; the
				// finally block still closes os.
				return null;
			}
			finally {
				os.close();
			}


			con.connect();
			// getResponseCode completes the exchange and blocks until the status line arrives.
			int responseCode = con.getResponseCode();
			statusCodeReturn[0] = responseCode;

			Logger.info(TAG, "_postURL url: " + strurl + ", responseCode: " + responseCode);

			if (responseCode != HttpURLConnection.HTTP_OK) {
				con.disconnect();
				return null;
			}

			InputStream is = con.getInputStream();
			DataInputStream dis = new DataInputStream((new BufferedInputStream(is)));

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try {
				for (int ch; -1 != (ch=dis.read()); baos.write(ch));

				Logger.info(TAG,"_postURL url: " + strurl + ", bytes read: "
						+ baos.size());

				ret = baos.toByteArray();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				is.close();
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	@SuppressLint("TrulyRandom")
	public void acceptAllCertificates() {
		// Install a TLS context backed by the platform's default trust managers
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new java.security.SecureRandom());
		}
		catch (NoSuchAlgorithmException e) {
			Logger.error("ZURLLoader", "Could not get SSLContext for TLS");
			e.printStackTrace();
		}
		catch (KeyManagementException e) {
			Logger.error("ZURLLoader", "Could init SSLContex");
			e.printStackTrace();
		}

		// Sets the default for every HttpsURLConnection created afterwards anywhere in the
		// process, including the https requests made by this class.
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}

	/**
	 * Same lifecycle as PostUrlTask: requestId is set before execute, and statusCodes is filled by
	 * _loadURL in the background, then read on the main thread in deliverResult.
	 */
	private class LoadUrlTask extends AsyncTask<String, Void, byte[]> {
		public int requestId;
		private int[] statusCodes;
		
		public LoadUrlTask() {
			statusCodes = new int[1];	
		}
		
		@Override
		protected byte[] doInBackground(String... urls) {
			final String url = urls[0];
			return _loadURL(url, statusCodes);
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			deliverResult(result);
		}
		
		protected void deliverResult(byte[] result) {
			asyncLoadingFinished(result, requestId, statusCodes[0]);
		}
	}

	@SuppressLint({ "NewApi", "Override" })
	void asyncLoadingFinished(final byte data[], final int requestId, final int responseCode) {
		// Called from onPostExecute on the main thread. The native callback is handed to
		// PlatformServiceLocator's runOnWorkerThread instead of being run here. data is null
		// whenever the request failed, and responseCode is 0 if no response arrived.
		PlatformServiceLocator psl = PlatformServiceLocator.instance();
		psl.runOnWorkerThread(new Runnable() {
			@Override
			public void run() {
				nativeAsyncLoadFinished(data, requestId, responseCode);	
			}
		});
	}

	@SuppressLint("NewApi")
	public void loadURLAsync(final String url, final int requestId) {
		// Returns at once; the result arrives later through nativeAsyncLoadFinished, carrying the
		// same requestId.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				LoadUrlTask task = new LoadUrlTask();
				task.requestId = requestId;
				task.execute(url);
			}
		});
	}

	public byte[] postUrlWithParamsAndStatusCode(String strurl,
			Map<String, String> params, int[] statusCodeReturn) {
		return _postURL(strurl, params, null, statusCodeReturn);
	}

	public void postUrlWithParamsAsync(String strurl,
			Map<String, String> params, int requestId) {
		_asyncPostURL(strurl, params, null, requestId);
	}

	public byte[] postUrlWithDataAndStatusCode(String strurl, byte[] data, int[] statusCodeReturn) {
		return _postURL(strurl, null, data, statusCodeReturn);
	}

	public void postUrlWithDataAsync(String strurl, byte[] data, int requestId) {
		_asyncPostURL(strurl, null, data, requestId);
	}

	public byte[] loadURLWithStatusCode(final String url, int[] statusCodeReturn) {
		return _loadURL(url, statusCodeReturn);
	}

	private native void nativeAsyncLoadFinished(byte[] data, int requestId, int responseCode);

	/**
	 * Sends HTTP Basic credentials built from user:pass and checks the host name strictly. The
	 * cast requires an https URL; a plain http URL throws ClassCastException, caught below, giving
	 * null. Unlike _loadURL, any status goes on to read the body, and for error codes
	 * getInputStream throws, so the status is stored but null is returned.
	 */
	public byte[] loadAuthURLWithStatusCode(String strUrl, String user,
			String pass, int[] httpResponseCodeReturn) {
		byte[] ret = null;

		try {
			Logger.info(TAG, "loadAuthURLWithStatusCode url: " + strUrl);
			HttpsURLConnection loginConnection = (HttpsURLConnection) new URL(
					strUrl).openConnection();

			try {
				String authToken = user + ":" + pass;
				String basicAuth = "Basic "
						+ com.zf.util.Base64.encodeString(authToken);

				loginConnection
						.setRequestProperty("Authorization", basicAuth);

				loginConnection
						.setHostnameVerifier(new org.apache.http.conn.ssl.StrictHostnameVerifier());

				loginConnection.connect();

				int responseCode = loginConnection.getResponseCode();
				Logger.info(TAG,
						"loadAuthURLWithStatusCode url: " + strUrl
								+ " responseCode: " + responseCode);
				if (httpResponseCodeReturn != null) {
					httpResponseCodeReturn[0] = responseCode;
				}

				InputStream is = loginConnection.getInputStream();
				DataInputStream dis = new DataInputStream(
						(new BufferedInputStream(is)));

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				for (int ch; -1 != (ch = dis.read()); baos.write(ch))
					;

				Logger.info(TAG,
						"loadAuthURLWithStatusCode url: " + strUrl
								+ " bytesRead: " + Integer.toString(baos.size()));

				ret = baos.toByteArray();

			}
			catch (Exception e) {
				e.printStackTrace();

			}
			finally {
				loginConnection.disconnect();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
