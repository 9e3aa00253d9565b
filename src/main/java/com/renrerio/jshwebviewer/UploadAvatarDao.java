/*
 * Uploads an image file from external storage as a multipart POST and parses the JSON reply into
 * an ImageBean. uploadAvatar calls uploadAvatarJsonData, which sends the file with userID,
 * timestamp and key headers and returns the reply body only on HTTP 200. A missing file, a failed
 * request or any other status yields null, which Gson turns into a null ImageBean.
 */
package com.renrerio.jshwebviewer;

import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadAvatarDao {
	
	private String userID;
	private String filePath; 
 
	/**
	 * filePath is resolved against the external storage root, so "avatar.jpg" means avatar.jpg
	 * directly under that root.
	 */
	public UploadAvatarDao(String userID, String filePath) {
		this.userID = userID;
		this.filePath = filePath;
	}
 
	public ImageBean uploadAvatar() {
		ImageBean imageBean = null;
        Gson gson = new Gson();
		try {
			// An IOException from reading the reply is printed and swallowed, leaving null.
			imageBean = gson.fromJson(uploadAvatarJsonData(), ImageBean.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
        return imageBean;
	}

	public String uploadAvatarJsonData() throws IOException {
		String res = null;
		File file = new File(Environment.getExternalStorageDirectory(), filePath);
		if (!file.exists())
			return res;

		InputStream in = new FileInputStream(file);

		HttpResponse response = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();

		// The system property shop.host overrides the default host.
		HttpPost httppost = new HttpPost(
				System.getProperty("shop.host", "http://www.shop.example") + "/api/common/UploadAvatar");
		MultipartEntity reqEntity = new MultipartEntity();

		//IO upload
		long timeStamp = System.currentTimeMillis();
		// One timestamp names the part and feeds both timeStamp and apiKey headers, so all three
		// match.
		reqEntity.addPart("image", timeStamp + ".jpg", in);
		httppost.setHeader("userID", userID);
		httppost.setHeader("timeStamp", Long.toString(timeStamp));
		// apiKey is the middle 16 hex chars of the MD5 of salt + timestamp
		httppost.setHeader("apiKey", MD5.enc32("API_SALT_PLACEHOLDER" + timeStamp).substring(8, 24));
		httppost.setEntity(reqEntity);

		try {
			// Transport errors are printed and leave response null, which falls through to the
			// null return.
			response = httpClient.execute(httppost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			res = EntityUtils.toString(response.getEntity(), "utf-8");
			return res;
		}

		return res;
	}
}
