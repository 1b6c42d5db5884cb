/*
 * Drives the store detail screen under Robolectric against the local API server from
 * StoreTestSupport, with one test for each layout the server's item data selects: a split page
 * with a playing clip, a full-screen flipper of posters, and a split page of images. Each test
 * starts the screen through open and then polls with Screens.waitFor until the fragment in
 * fragment_container, its view and its QR image file all exist, because the page fills only after
 * the server answers. The helpers at the end read that fragment's views. readQr decodes the saved
 * QR files with ZXing so the test can compare the encoded purchase link.
 */
package tv.ismart.storepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.solrora.app.Screens.start;
import static tv.solrora.app.Screens.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import tv.ismart.storepage.ui.detail.StoreDetailActivity;
import tv.ismart.storepage.ui.detail.fragment.FullScreenFragment;
import tv.ismart.storepage.ui.detail.fragment.SplitFragment;
import tv.ismart.storepage.ui.detail.fragment.SplitVideoFragment;

/**
 * Native graphics mode makes bitmaps hold real pixels, which readQr needs when it decodes the QR
 * images the fragments save. The qualifiers give a 1920x1080 dp screen at mdpi density.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreDetailActivityTest extends StoreTestSupport {

    /**
     * Builds the intent the detail screen reads: a fixed pk of 1, source "gather" and a title,
     * with the url under test choosing the item. The url may be a path or an absolute server url.
     * Screens.start resolves the activity from the intent's action.
     */
    private StoreDetailActivity open(String url) throws Exception {
        Intent intent = new Intent("tv.solrora.daisy.StoreDetail");
        intent.putExtra("pk", 1);
        intent.putExtra("source", "gather");
        intent.putExtra("url", url);
        intent.putExtra("title", "Goods");
        return start(intent);
    }

    @Test
    public void videoModelPlaysTheClipShowsTheGoodsAndGoesFullScreenOnOkOrWhenIdle() throws Exception {
        final StoreDetailActivity activity = open("/api/item/200/");
        // All three conditions are polled together because the fragment is attached before its
        // view exists. The QR image can only be written once the item data, which holds the buy
        // link, has arrived.
        assertTrue(waitFor(() -> fragment(activity) instanceof SplitVideoFragment
                && fragment(activity).getView() != null && qrFile(activity, "qr.jpg").exists()));
        SplitVideoFragment fragment = (SplitVideoFragment) fragment(activity);
        View page = fragment.getView();
        assertEquals("Detail goods 200", text(page, R.id.title));
        assertEquals("$200", text(page, R.id.price));
        // The QR code encodes item 200's buy link from the server data.
        assertEquals("http://shop.example/buy/200", readQr(qrFile(activity, "qr.jpg")));
        // the two goods images, then the related title and row once the related items are in
        assertTrue(waitFor(() -> scrollContain(page).getChildCount() == 4));

        // The shadow records the URI it was given and the last playback call without playing
        // anything. START means start() was called on the view.
        ShadowVideoView video = shadowOf((VideoView) page.findViewById(R.id.store_video_view));
        assertEquals("http://127.0.0.1/clip/200.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Making the area focusable in touch mode lets requestFocus succeed, so the DPAD_CENTER
        // key the activity dispatches reaches the player area.
        View area = page.findViewById(R.id.videoPlayerArea);
        area.setFocusableInTouchMode(true);
        area.requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(fragment.isVideoFullScreen());
        // Full screen shows as a MATCH_PARENT width on the area's layout params.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, area.getLayoutParams().width);

        // While the video is full screen, BACK only returns it to the split width from the dimen
        // resource. The activity must not finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(fragment.isVideoFullScreen());
        assertEquals(page.getResources().getDimensionPixelSize(R.dimen.spilt_video_player_width), area.getLayoutParams().width);
        assertFalse(activity.isFinishing());

        // two idle minutes in the small window while the clip plays: full screen again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(fragment.isVideoFullScreen());
    }

    @Test
    public void imageAllModelShowsPosterPagesWithQrCodesAndARelatedClickReloadsInPlace() throws Exception {
        final StoreDetailActivity activity = open("/api/item/201/");
        // two poster pages, then the page of related goods
        assertTrue(waitFor(() -> fragment(activity) instanceof FullScreenFragment
                && flipper(activity).getChildCount() == 3 && qrFile(activity, "qr1.jpg").exists()));
        assertEquals("About goods 201", text(fragment(activity).getView(), R.id.title));
        // The page indicator counts only poster pages, so the related page is not part of the "2".
        assertEquals("1/2", text(flipper(activity).getChildAt(0), R.id.page));
        // Each poster page writes its own QR file, qr0 and qr1, and both encode the same buy link.
        assertEquals("http://shop.example/buy/201", readQr(qrFile(activity, "qr0.jpg")));
        assertEquals("http://shop.example/buy/201", readQr(qrFile(activity, "qr1.jpg")));

        LinearLayout related = (LinearLayout) flipper(activity).getChildAt(2).findViewById(R.id.product_list_contain);
        assertEquals("Detail goods 203", text(related.getChildAt(0), R.id.product_name));
        // Keeping the old fragment lets the wait detect that a new instance replaced it in the
        // same activity.
        final Fragment before = fragment(activity);
        // 203 has one poster; with no related goods it gets no product page, so the poster keeps the description
        server.put("api/item/203/relate", "{\"relate_objects\":[]}");
        related.getChildAt(0).performClick();
        // The relate request for 203 is part of the condition so the check runs only after the
        // empty related list has been served.
        assertTrue(waitFor(() -> fragment(activity) != before && fragment(activity) instanceof FullScreenFragment
                && fragment(activity).getView() != null && flipper(activity).getChildCount() == 1
                && server.requests().contains("api/item/203/relate")));
        assertEquals("About goods 203", text(fragment(activity).getView(), R.id.title));
        // Server requests are recorded as paths without the leading slash.
        assertTrue(server.requests().contains("api/item/203"));
    }

    @Test
    public void imageSplitModelShowsImagesRelatedAndSimilarGoodsAndItsQrCode() throws Exception {
        // The absolute form of the url, built from the server's own address.
        final StoreDetailActivity activity = open(server.url() + "api/item/202/");
        // Four children in scroll_contain means the two images plus the related title and row. A
        // visible right arrow shows that the similar goods have loaded.
        assertTrue(waitFor(() -> fragment(activity) instanceof SplitFragment
                && fragment(activity).getView() != null && scrollContain(fragment(activity).getView()).getChildCount() == 4
                && fragment(activity).getView().findViewById(R.id.right_arrow).getVisibility() == View.VISIBLE));
        View page = fragment(activity).getView();
        // Child 3 is the related row that comes after the two images and the related title.
        LinearLayout related = (LinearLayout) scrollContain(page).getChildAt(3);
        assertEquals("Detail goods 203", text(related.getChildAt(0), R.id.product_name));
        // similar goods 201, 202, 203: this one is in the middle, so both arrows lead somewhere
        assertEquals(View.VISIBLE, page.findViewById(R.id.left_arrow).getVisibility());

        // After the click, the test waits for the QR file and checks that it encodes item 202's
        // buy link.
        page.findViewById(R.id.left_img).performClick();
        assertTrue(waitFor(() -> qrFile(activity, "qr.jpg").exists()));
        assertEquals("http://shop.example/buy/202", readQr(qrFile(activity, "qr.jpg")));
        // the page's goods_detail_in event reached the API server
        assertTrue(waitFor(() -> server.requests().contains("api/log/event")));
    }

    private static Fragment fragment(StoreDetailActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static ViewFlipper flipper(StoreDetailActivity activity) {
        // view_filpper is the id as the layout names it. The cast fails if the current fragment
        // has no view.
        return (ViewFlipper) fragment(activity).getView().findViewById(R.id.view_filpper);
    }

    private static LinearLayout scrollContain(View page) {
        return (LinearLayout) page.findViewById(R.id.scroll_contain);
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if it is missing.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The fragments write their QR codes under files/qr/. */
    private static File qrFile(StoreDetailActivity activity, String name) {
        return new File(new File(activity.getFilesDir(), "qr"), name);
    }

    private static String readQr(File file) throws Exception {
        // The pixels are read as ARGB ints row by row, with the image width as the scan stride,
        // which is the layout RGBLuminanceSource expects.
        BufferedImage image = ImageIO.read(file);
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // QRCodeReader.decode throws NotFoundException when no code is found, so an unreadable
        // image fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }
}
