/*
 * Serializable holder for a status code string, exposed through one getter.
 */
package com.renrerio.jshwebviewer;

import java.io.Serializable;

class ImageBean implements Serializable {

	private String statusCode;

	public String getStatusCode() {
		return statusCode;
	}
}
