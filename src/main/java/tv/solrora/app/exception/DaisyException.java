/*
 * Checked base exception that can carry the url it concerns. Only the (url, message) constructor
 * or setUrl sets it, so the other constructors leave getUrl() returning null.
 */
package tv.solrora.app.exception;

public class DaisyException extends Exception {

	private static final long serialVersionUID = -5500277806647175487L;

	public DaisyException() {
		super();
	}

	public DaisyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DaisyException(String url, String detailMessage) {
		super(detailMessage);
		this.url = url;
	}

	public DaisyException(Throwable throwable) {
		super(throwable);
	}
	
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
