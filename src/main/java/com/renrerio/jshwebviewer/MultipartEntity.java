package com.renrerio.jshwebviewer;

import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

// multipart/form-data body with file parts; httpmime does the encoding
@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	/**
	 * fileName goes into the part's Content-Disposition header as filename.
	 */
	public void addPart(String name, String fileName, InputStream in) {
		addPart(name, new InputStreamBody(in, fileName));
	}
}
