/*
 * Mutable pair of request and response bytes for one key; each side stays null until set, and
 * arrays are kept as passed in.
 */
package org.obnelor.impl.debug.impl.http;

public class RequestResponseHolder {

	private byte[] request;
	private byte[] response;

	public byte[] getRequest() {
		return request;
	}

	public byte[] getResponse() {
		return response;
	}

	public void setRequest(final byte[] request) {
		this.request = request;
	}

	public void setResponse(final byte[] response) {
		this.response = response;
	}

}
