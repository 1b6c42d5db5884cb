/*
 * Callback that delivers a QR code image with the HTTP outcome.
 */
package tv.solrora.pay.newpay;

public interface FetchQRCodeCallback {
    void onGetBitmap(int httpCode, String reason, boolean isSuccessful, byte[] bitmap);
}
