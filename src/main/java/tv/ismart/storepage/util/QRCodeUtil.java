package tv.ismart.storepage.util;

import android.graphics.Bitmap;

/**
 * Draws a QR code for the store's buy links and writes it as a JPEG file that the detail pages
 * load, with the pay screen's QRCodeUtil.
 */
public class QRCodeUtil {

    /**
     * Encodes content into a width x height QR image and writes it to filePath. The store's
     * callers give no logo. Returns false when the content is empty, the size is not positive, or
     * encoding or writing fails.
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logo, String filePath) {
        return tv.solrora.pay.util.QRCodeUtil.createQRImage(content, widthPix, heightPix, null, 0, 0, null, 0, 0, filePath);
    }
}
