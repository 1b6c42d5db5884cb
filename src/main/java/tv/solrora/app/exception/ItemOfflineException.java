/*
 * DaisyException for a url that is not available, always built with the fixed 404 message below.
 */
package tv.solrora.app.exception;

public class ItemOfflineException extends DaisyException {

	private static final long serialVersionUID = 6871944141330908916L;

	private static final String message = "ERROR 404, target url is not available";

	public ItemOfflineException(String url) {
		super(url, message);
	}
}
