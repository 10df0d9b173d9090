/*
 * Runs the signature browsing screen under Robolectric against real image files written into the
 * Digital Signature folder of external storage. The tests check paging from the pos extra, the
 * empty state, deleting, cropping through UCropActivity, crop errors and sharing. Crop tests build
 * the stub UCropActivity from the intent the screen started and pass its result to
 * onActivityResult by hand.
 */
package com.calvilia.digitalsignature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvilia.utils.NewsDetailPagerAdapter;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SwipeSignatureTest {
    /**
     * The folder the screen lists; setUp only names it, so a test that writes no file leaves it
     * missing.
     */
    private File folder;

    @Before
    public void setUp() {
        // Runs the screen's loading task at once, so that its result reaches the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        folder = new File(Environment.getExternalStorageDirectory(), "Digital Signature");
    }

    /** Writes a real image file of the given ImageIO format into the signature folder. */
    private File signature(String name, String format) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        // Writes a black 8 by 4 image in the given format, whatever the file name says.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    private SwipeSignature open(int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipeSignature.class)
                .putExtra("pos", pos);
        // Because the executor runs tasks inline, setup() returns only after the files are loaded
        // and the pager is filled.
        return Robolectric.buildActivity(SwipeSignature.class, intent).setup().get();
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.mViewPager);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesEachFileOpeningOnPos() throws IOException {
        signature("a.png", "png");
        signature("b.png", "png");
        SwipeSignature activity = open(1);
        NewsDetailPagerAdapter adapter = (NewsDetailPagerAdapter) pager(activity).getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(1, pager(activity).getCurrentItem());
        // The pager makes the current page first.
        View page = pager(activity).getChildAt(0);
        // Compared with the adapter's own item, so the test holds whatever order and date format
        // the screen uses.
        assertEquals(adapter.mAllNewsList.get(1).getName(), text(page, R.id.signatureName));
        assertEquals(adapter.mAllNewsList.get(1).getDate(), text(page, R.id.signatureDate));
        assertEquals(View.VISIBLE, visibility(activity, R.id.mViewPager));
        assertEquals(View.GONE, visibility(activity, R.id.empteyText));
        assertEquals(View.GONE, visibility(activity, R.id.progressBar1));
    }

    @Test
    public void missingOrEmptyFolderShowsEmptyText() {
        // No file was written, so the folder does not exist here.
        SwipeSignature missing = open(0);
        assertEquals(View.VISIBLE, visibility(missing, R.id.empteyText));
        assertEquals(View.GONE, visibility(missing, R.id.mViewPager));
        folder.mkdirs();
        SwipeSignature empty = open(0);
        assertEquals(View.VISIBLE, visibility(empty, R.id.empteyText));
        assertEquals(View.GONE, visibility(empty, R.id.mViewPager));
    }

    @Test
    public void deleteRemovesFileAndPageThenShowsEmptyText() throws IOException {
        signature("a.png", "png");
        signature("b.png", "png");
        SwipeSignature activity = open(0);
        // Deletes the current file, the first of two, together with its page.
        shadowOf(activity).clickMenuItem(R.id.delete);
        assertEquals(1, folder.list().length);
        assertEquals(1, pager(activity).getAdapter().getCount());
        assertEquals("Signature deleted", ShadowToast.getTextOfLatestToast());

        // Deleting the last file switches the screen to its empty text.
        shadowOf(activity).clickMenuItem(R.id.delete);
        assertEquals(0, folder.list().length);
        assertEquals(View.VISIBLE, visibility(activity, R.id.empteyText));
        assertEquals(View.GONE, visibility(activity, R.id.mViewPager));
    }

    @Test
    public void cropReplacesFileWithPngOutput() throws IOException {
        // JPEG bytes are stored under a .png name, so a real rewrite shows up as new bytes.
        File file = signature("sig.png", "jpg");
        byte[] jpg = Files.readAllBytes(file.toPath());
        SwipeSignature activity = open(0);
        // A crop whose cached output can't be copied keeps the original file as it was.
        shadowOf(activity).clickMenuItem(R.id.crop);
        // Robolectric only records the started intent; building UCropActivity from it runs the
        // stub crop, which writes the output file.
        Activity failed = Robolectric.buildActivity(UCropActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Removing the cached output, sample.png in the cache folder, makes the copy back fail.
        new File(activity.getCacheDir(), "sample.png").delete();
        // The result is fed back by hand with the crop screen's own intent.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                shadowOf(failed).getResultIntent());
        assertArrayEquals(jpg, Files.readAllBytes(file.toPath()));
        assertEquals(1, folder.list().length);

        shadowOf(activity).clickMenuItem(R.id.crop);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);

        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The crop screen's real result code and intent are passed on, so this checks the success
        // path end to end.
        activity.onActivityResult(crop.requestCode, shadowOf(cropScreen).getResultCode(),
                shadowOf(cropScreen).getResultIntent());
        // Every PNG file starts with these four bytes, so the JPEG content has been replaced by
        // PNG output.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(file.toPath()), 4));
        // After a successful copy the cached output is deleted.
        assertFalse(new File(activity.getCacheDir(), "sample.png").exists());
    }

    @Test
    public void cropErrorsToast() throws IOException {
        File file = signature("gone.png", "png");
        SwipeSignature activity = open(0);
        shadowOf(activity).clickMenuItem(R.id.crop);
        // Deleting the source after the tap makes the stub crop fail to open it and return
        // RESULT_ERROR with the exception.
        file.delete();
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent error = shadowOf(cropScreen).getResultIntent();
        assertEquals(UCrop.RESULT_ERROR, shadowOf(cropScreen).getResultCode());
        activity.onActivityResult(UCrop.REQUEST_CROP, UCrop.RESULT_ERROR, error);
        assertEquals(UCrop.getError(error).getMessage(), ShadowToast.getTextOfLatestToast());

        // An error result carrying no exception falls back to a fixed text.
        activity.onActivityResult(UCrop.REQUEST_CROP, UCrop.RESULT_ERROR, new Intent());
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast());
        // An OK result without an output uri gets its own message.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent());
        assertEquals("Cannot retrieve the cropped image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsContentUriOfCurrentFileAfterADelete() throws IOException {
        signature("a.png", "png");
        signature("b.png", "png");
        SwipeSignature activity = open(0);
        // With the first of two files deleted, share must pick the file that is now current, not
        // the first one loaded.
        shadowOf(activity).clickMenuItem(R.id.delete);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The uri comes from the app's file provider authority and ends in the file's name.
        assertEquals("com.calvilia.digitalsignature.provider", uri.getAuthority());
        assertEquals(folder.list()[0], uri.getLastPathSegment());

        // Android 7.0 (API 24) already refuses file uris sent to other apps.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        shadowOf(activity).clickMenuItem(R.id.share);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
