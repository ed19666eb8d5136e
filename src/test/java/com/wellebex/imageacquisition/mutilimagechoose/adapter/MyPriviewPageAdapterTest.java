/*
 * Robolectric tests of the image preview's page adapter. They check which view each page gets (a
 * zoomable SubsamplingScaleImageView or a plain ImageView), whether the progress ring is hidden
 * once the image has loaded, the APNG and animated-WebP header checks, and the stream that
 * returnBitMap opens. Pages come from Phone.launchPreview, which builds every page so that page i
 * is the pager's child i. Tests that use URLs start a DeployGateway on the settings port and stop
 * it in finally, so the next test can bind the port again.
 */
package com.wellebex.imageacquisition.mutilimagechoose.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.wellebex.imageacquisition.mutilimagechoose.Utils.animageUtils.apng.APNGUtils;
import com.wellebex.imageacquisition.mutilimagechoose.Utils.animageUtils.webp.WebPUtils;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageTypeBean;
import com.wellebex.stubs.DeployGateway;
import com.wellebex.stubs.Phone;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPriviewPageAdapterTest {

    /**
     * The sample images live in Phone.FILES, so tests can read them from disk and also fetch them
     * through the gateway's /files/ path.
     */
    private static final File PNG = new File(Phone.FILES, "sample.png");
    private static final File APNG = new File(Phone.FILES, "sample-anim.png");
    private static final File GIF = new File(Phone.FILES, "sample.gif");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Idles until no progress ring is visible and every zoomable view that holds an image has read
     * its size. Phone.waitFor gives false after ten seconds, which fails the assertTrue.
     */
    private static ViewPager preview(ImageTypeBean... images) {
        ViewPager pager = Phone.launchPreview(new ArrayList<ImageTypeBean>(Arrays.asList(images)));
        assertTrue(Phone.waitFor(() -> Phone.loaded(pager)));
        return pager;
    }

    /**
     * The index is the child's position inside the page's ViewGroup; the tests below rely on the
     * order of views they assert.
     */
    private static View child(ViewPager pager, int page, int index) {
        return ((ViewGroup) pager.getChildAt(page)).getChildAt(index);
    }

    @Test
    public void bitmapGivesZoomableView() {
        // Calls instantiateItem directly, without a pager. An in-memory Bitmap page must come back
        // as a zoomable view that already has its image.
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        MyPriviewPageAdapter adapter = new MyPriviewPageAdapter(activity, Collections.singletonList(new ImageTypeBean(bitmap, "")));

        Object page = adapter.instantiateItem(new FrameLayout(activity), 0);

        assertTrue(page instanceof SubsamplingScaleImageView);
        assertTrue(((SubsamplingScaleImageView) page).hasImage());
    }

    @Test
    public void gifUrlEndsInImageViewWithRingHidden() throws Exception {
        // An empty new file serves as the releases file; this test only uses the /files/ path.
        DeployGateway gateway = DeployGateway.startOnSettingsPort(folder.newFile(), Phone.FILES);
        try {
            ViewPager pager = preview(new ImageTypeBean("http://127.0.0.1:18080/files/sample.gif", ""));
            assertEquals(64, ((ImageView) child(pager, 0, 0)).getDrawable().getIntrinsicWidth());
            // The ring is INVISIBLE here, whereas the PNG page below sets it GONE.
            assertEquals(View.INVISIBLE, child(pager, 0, 1).getVisibility());
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void gifHeaderOrTypeTwoGiveGifPageButUnreadableImagePathOrRowlessContentUriDoesNot() throws Exception {
        // The GIF's bytes are copied under a name that has no .gif suffix, so page 0 can only be
        // recognised as a GIF by its content.
        File gifNamedImage = new File(folder.getRoot(), "photo.image");
        Files.copy(GIF.toPath(), gifNamedImage.toPath());

        // There is no wait for loading: the assertions only check which view class each page
        // starts with. The PNG carries type "2", which alone must turn its page into a GIF page.
        ViewPager pager = Phone.launchPreview(new ArrayList<ImageTypeBean>(Arrays.asList(
                new ImageTypeBean(gifNamedImage.getPath(), ""),
                new ImageTypeBean(PNG.getPath(), "2"),
                new ImageTypeBean(new File(folder.getRoot(), "missing.image").getPath(), ""),
                new ImageTypeBean("content://media/external/images/media/99", ""))));

        assertTrue(child(pager, 0, 0) instanceof ImageView);
        assertTrue(child(pager, 1, 0) instanceof ImageView);
        // Pages 2 and 3 cannot be read: one is a path to a file that does not exist, the other a
        // content URI with no row. Both stay on the zoomable view rather than the GIF view.
        assertTrue(child(pager, 2, 0) instanceof SubsamplingScaleImageView);
        assertTrue(child(pager, 3, 0) instanceof SubsamplingScaleImageView);
    }

    @Test
    public void loadedFilePicksViewerByContent() {
        // Both files end in .png, so the viewer choice below can only come from their content.
        ViewPager pager = preview(new ImageTypeBean(PNG.getPath(), ""), new ImageTypeBean(APNG.getPath(), ""));

        // On the still PNG, the zoomable view is shown with its source width read, and the second
        // child is GONE.
        SubsamplingScaleImageView zoomable = (SubsamplingScaleImageView) child(pager, 0, 0);
        assertEquals(View.VISIBLE, zoomable.getVisibility());
        assertEquals(64, zoomable.getSWidth());
        assertEquals(View.GONE, child(pager, 0, 1).getVisibility());

        // On the APNG the roles swap: the zoomable view is GONE and the animation ImageView is
        // shown with a drawable.
        assertEquals(View.GONE, child(pager, 1, 0).getVisibility());
        ImageView anim = (ImageView) child(pager, 1, 1);
        assertEquals(View.VISIBLE, anim.getVisibility());
        assertNotNull(anim.getDrawable());
    }

    @Test
    public void animatedImagesAreRecognised() throws Exception {
        assertTrue(APNGUtils.isAPNG(APNG.getPath()));
        assertFalse(APNGUtils.isAPNG(PNG.getPath()));

        // "RIFF", four size bytes, "WEBP", then a VP8X chunk with size 10, whose first flags byte
        // sits at index 20. In the WebP container format, 0x02 there is the animation bit.
        byte[] header = "RIFF\0\0\0\0WEBPVP8X\n\0\0\0\2".getBytes(StandardCharsets.ISO_8859_1);
        File animated = folder.newFile("anim.webp");
        Files.write(animated.toPath(), header);
        assertTrue(WebPUtils.isAWebP(animated.getPath()));
        // 0x10 is the alpha bit, so this file is an extended WebP without animation and must not
        // count as animated.
        header[20] = 0x10;
        File still = folder.newFile("still.webp");
        Files.write(still.toPath(), header);
        assertFalse(WebPUtils.isAWebP(still.getPath()));
    }

    @Test
    public void returnBitMapOpensUrlOrGivesNullForMalformed() throws Exception {
        DeployGateway gateway = DeployGateway.startOnSettingsPort(folder.newFile(), Phone.FILES);
        // try-with-resources closes the stream before finally stops the gateway. The body must
        // equal the served file byte for byte.
        try (InputStream in = MyPriviewPageAdapter.returnBitMap("http://127.0.0.1:18080/files/sample.png")) {
            assertArrayEquals(Files.readAllBytes(PNG.toPath()), in.readAllBytes());
        } finally {
            gateway.stop();
        }
        // Runs after the gateway has stopped: a string that is not a URL gives null rather than
        // throwing.
        assertNull(MyPriviewPageAdapter.returnBitMap("not a url"));
    }
}
