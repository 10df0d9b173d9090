/*
 * Shows the saved signature images from a folder on external storage in a swipeable pager and lets
 * the user crop, delete or share the one on screen. LoadAllData lists the folder off the UI
 * thread, builds DataItem records, then installs a pager adapter positioned at the "pos" extra.
 * Cropping records the current file in the file field and sends it through UCrop into a fixed
 * cache file. On a successful result, copy writes the crop back over the original and reloads the
 * list after a media scan. Delete removes the file and its list entry in place, and share sends
 * the file through a chooser.
 */
package com.calvilia.digitalsignature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilia.utils.NewsDetailPagerAdapter;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class SwipeSignature extends BaseActivity {
    ViewPager mPager;
    NewsDetailPagerAdapter newsDetailPagerAdapter;
    /**
     * Page to open first, taken from the launching intent's "pos" extra.
     */
    int position = 0;
    private TextView mEmpty;
    /**
     * Target of the running crop: it is set by the crop menu action before UCrop starts and read
     * back in handleCropResult, so a crop result relies on that action having run first.
     */
    private File file = null;
    /**
     * Folder name under external storage, replaced by the directoryname string resource in
     * onCreate before anything is loaded.
     */
    private String _DirName = "Digital Signature";
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "sample";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //noinspection deprecation,deprecation
            bar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.darkGreen)));
        } else {
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.darkGreen)));
        }
        bar.setElevation(0);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        _DirName = getString(R.string.directoryname);
        bar.setTitle(getString(R.string.old_signature));
        bar.show();

        // Show the overflow menu even on devices with a hardware menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }
        setContentView(R.layout.details);
        mPager = findViewById(R.id.mViewPager);
        mEmpty = findViewById(R.id.empteyText);
        // The launching intent must carry extras for getExtras to return a bundle; a missing "pos"
        // key yields 0.
        position = getIntent().getExtras().getInt("pos");
        // Starts the folder scan; the progress bar stays visible until onPostExecute runs.
        new LoadAllData().execute();
        mFlurryAdInterstitial.fetchAd();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.delete, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Crop output always goes to sample.png in the cache directory, so each crop replaces the
     * previous cached output; copy deletes that file after moving the image.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;
        destinationFileName += ".png";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = advancedConfig(uCrop);
        uCrop.start(SwipeSignature.this);
    }

    /**
     * A successful result is applied only for UCrop's request code, while RESULT_ERROR is reported
     * whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(result);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(result);
        }
    }

    /**
     * UCrop.getOutput gives the cache uri of the crop, whose path is copied over the image
     * recorded in file. An IOException from copy only shows a toast, and the original image stays
     * in place.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            try {
                copy(resultUri.getPath(), file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(SwipeSignature.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SwipeSignature.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies src to a temporary file beside dst, and only then deletes dst and renames the copy to
     * it, so a failed copy leaves dst as it was. Then removes src (the cached crop). Afterwards dst
     * is scanned and the list is reloaded once the scan completes.
     */
    public void copy(String src, String dst) throws IOException {
        File dsts = new File(dst);
        File tmps = new File(dst + ".tmp");
        try {
            FileUtils.copyFile(src, tmps.getPath());
        } catch (IOException e) {
            tmps.delete();
            throw e;
        }
        dsts.delete();
        tmps.renameTo(dsts);
        File srcs = new File(src);
        srcs.delete();
        // The reload runs in the scan callback, so the list is rebuilt only after the new contents
        // are on disk and the media store has been updated.
        MediaScannerConnection.scanFile(
                SwipeSignature.this,
                new String[]{dst},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        // Drops Picasso's cached image for the scanned uri, so a later load of
                        // that uri fetches the image again.
                        Picasso.with(SwipeSignature.this).invalidate(uri);
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                        new LoadAllData().execute();
                    }
                });
    }

    private void handleCropError(@NonNull Intent result) {
        // A known error shows its own message in a long toast; without one, a generic error toast
        // is shown.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("DS", "handleCropError: ", cropError);
            Toast.makeText(SwipeSignature.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(SwipeSignature.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * PNG at quality 100 matches the .png cache name. Free-style cropping is off, so the crop
     * frame cannot be reshaped freely, and the bottom controls stay visible.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(false);
        return uCrop.withOptions(options);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.crop) {
            // Reads the list from the pager's current adapter and the page now shown, so the crop
            // acts on the visible signature.
            NewsDetailPagerAdapter adapter = (NewsDetailPagerAdapter) mPager
                    .getAdapter();
            if (adapter != null && adapter.mAllNewsList.size() > 0) {

                DataItem dataItem = adapter.mAllNewsList.get(mPager
                        .getCurrentItem());
                try {
                    // Recorded before the crop starts so that handleCropResult knows which file to
                    // overwrite.
                    file = new File(dataItem.getFile());
                    startCropActivity(Uri.fromFile(new File(dataItem.getFile())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else if (item.getItemId() == R.id.delete) {
            NewsDetailPagerAdapter adapter = (NewsDetailPagerAdapter) mPager
                    .getAdapter();
            if (adapter != null && adapter.mAllNewsList.size() > 0) {
                DataItem dataItem = adapter.mAllNewsList.get(mPager
                        .getCurrentItem());
                try {
                    // The list entry below is removed whatever delete returns.
                    new File(dataItem.getFile()).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removal changes the adapter's own list, which is then passed on to the new
                // adapter below.
                adapter.mAllNewsList.remove(mPager.getCurrentItem());
                adapter.notifyDataSetChanged();
                Toast.makeText(SwipeSignature.this,
                        getString(R.string.delete_message), Toast.LENGTH_LONG)
                        .show();
                // When the last item is gone, the pager is hidden and the empty text is shown, as
                // after loading an empty folder; otherwise a fresh adapter over the shortened list
                // is installed.
                if (adapter.mAllNewsList.size() == 0) {
                    mPager.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                } else {
                    mPager.setAdapter(new NewsDetailPagerAdapter(
                            SwipeSignature.this, adapter.mAllNewsList));
                }
            }

        } else if (item.getItemId() == R.id.share) {
            // Share reads the adapter kept by LoadAllData rather than the pager's current adapter.
            if (newsDetailPagerAdapter != null && newsDetailPagerAdapter.mAllNewsList.size() > 0) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/png");
                DataItem dataItem = newsDetailPagerAdapter.mAllNewsList.get(mPager
                        .getCurrentItem());
                File file = new File(dataItem.getFile());
                Uri imageUri = null;
                // From Android 7.0 (API 24) on, a content uri is used. The authority
                // "<package>.provider" must match a FileProvider declared for the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName()+".provider", file);
                } else {
                    imageUri = Uri.fromFile(file);
                }

                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent,
                        "Share Via Digital Signature"));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private class LoadAllData extends AsyncTask<Void, Void, Vector<DataItem>> {

        @Override
        protected Vector<DataItem> doInBackground(Void... params) {
            // listFiles returns null when the folder does not exist or is not a directory, and
            // that case and an empty folder both give an empty Vector. Entries come in listFiles
            // order, which is unsorted, and subdirectories become items too.
            File folder = new File(Environment.getExternalStorageDirectory(),
                    _DirName);
            File list[] = folder.listFiles();
            Vector<DataItem> tempList = new Vector<>();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    DataItem dataItem = new DataItem();
                    dataItem.setName(file.getName());
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(file.lastModified());
                    String data = "";
                    try {
                        // Builds the day number, two spaces, the full month name in the default
                        // locale, a space and the year.
                        String dateString = new SimpleDateFormat("MMMM")
                                .format(cal.getTime());
                        data = cal.get(Calendar.DATE) + "  " + dateString
                                + " " + cal.get(Calendar.YEAR);
                    } catch (Exception e) {
                        // The fallback form year-month-day uses Calendar.MONTH, which is
                        // zero-based, so January gives 0.
                        data = cal.get(Calendar.YEAR) + "-"
                                + cal.get(Calendar.MONTH) + "-"
                                + cal.get(Calendar.DATE);
                    }
                    dataItem.setDate(data);
                    dataItem.setFile(file.getAbsolutePath());
                    tempList.add(dataItem);
                }
            }
            return tempList;
        }

        @Override
        protected void onPostExecute(Vector<DataItem> result) {
            super.onPostExecute(result);
            // Runs on the UI thread, and the progress bar is hidden whatever the result.
            findViewById(R.id.progressBar1).setVisibility(View.GONE);

            if (result.size() == 0) {
                mPager.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
            } else {
                mPager.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
                // The adapter is kept in a field so the share action can find it.
                newsDetailPagerAdapter = new NewsDetailPagerAdapter(
                        SwipeSignature.this, result);
                mPager.setAdapter(newsDetailPagerAdapter);
                // Jumps to the requested page only once the adapter exists; before that, the pager
                // has no pages to select.
                mPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Plain record for one signature image: its name, its formatted modification date, and the
     * absolute path used by crop, delete and share.
     */
    public static class DataItem {
        private String date;
        private String name;
        private String file;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }
    }
}
