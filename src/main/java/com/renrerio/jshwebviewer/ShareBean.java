/*
 * Serializable holder for the status code that Gson fills from the share API's JSON reply.
 */
package com.renrerio.jshwebviewer;

import java.io.Serializable;

class ShareBean implements Serializable {

	private String statusCode;

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusCode() {
		return statusCode;
	}
}
