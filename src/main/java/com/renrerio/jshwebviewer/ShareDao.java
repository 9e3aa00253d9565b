/*
 * Sends a share record for one user, sale and share type to the shop's /api/common/Share endpoint
 * and turns the JSON reply into a ShareBean. commit calls shareJsonData, which builds a
 * form-encoded POST carrying a timestamp header and a key derived from that timestamp, then parses
 * whatever body comes back. A failed request, a non-200 reply or an IOException gives the caller
 * null instead of an exception.
 */
package com.renrerio.jshwebviewer;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ShareDao {

	private String userId;
	private String saleId;
	private String shareTypeId;

	public ShareDao(String userId, String saleId, String shareTypeId) {
		this.userId = userId;
		this.saleId = saleId;
		this.shareTypeId = shareTypeId;
	}

	// 提交分享记录的方法
	public ShareBean commit() {

		ShareBean shareBean= null;
		Gson gson = new Gson();
		try {

			// Gson returns null for a null string, so a null body from shareJsonData becomes a
			// null ShareBean.
			shareBean = gson.fromJson(shareJsonData(),
					ShareBean.class);

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return shareBean;
	}

	// 远程访问返回的数据(具体某个用户的)
	public String shareJsonData() throws IOException {

		String res = null;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		// The host comes from the shop.host system property and falls back to the built-in
		// default.
		HttpPost httppost = new HttpPost(System.getProperty("shop.host", "http://www.shop.example") + "/api/common/Share");
		long timeStamp = System.currentTimeMillis();

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userID", userId));
		params.add(new BasicNameValuePair("saleID", saleId));
		params.add(new BasicNameValuePair("shareType", shareTypeId));

		httppost.setHeader("timeStamp",Long.toString(timeStamp));

		// The key hashes a fixed prefix joined with the same timestamp sent in the header and
		// keeps 16 characters, from index 8 through 23, so enc32 must return at least 24
		// characters.
		String apiKey = MD5.enc32("API_SALT_PLACEHOLDER"+timeStamp).substring(8, 24);
		httppost.setHeader("apiKey",apiKey);
		
		httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		HttpResponse response = null;
		try {
			response = httpClient.execute(httppost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// res stays null when execute threw or when the status is anything other than 200.
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				res = EntityUtils.toString(response.getEntity(), "utf-8");
			}
		}
		
		return res;
	}
}
