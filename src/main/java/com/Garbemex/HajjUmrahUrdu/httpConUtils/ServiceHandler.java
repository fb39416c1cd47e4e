package com.Garbemex.HajjUmrahUrdu.httpConUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Talks to the book's server. A call that fails returns a text starting with "Error", which is
 * how the callers tell a failure from a reply.
 */
public class ServiceHandler {
	public final static int POST = 2;
	private Context mContext;

	public ServiceHandler(Context context) {
		mContext = context;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	public String makeServiceCall(String url, int method) {
		return makeServiceCall(url, method, null);
	}

	/**
	 * GETs the url, or POSTs the params to it as a form body, and returns the reply's text.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			if (method == POST) {
				StringBuilder body = new StringBuilder();
				if (params != null) {
					for (NameValuePair pair : params) {
						if (body.length() > 0) {
							body.append('&');
						}
						body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
								.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					}
				}
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			return "Error: " + e;
		}
	}
}
