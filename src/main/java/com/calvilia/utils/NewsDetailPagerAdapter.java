/*
 * Gives a ViewPager one signature_page view per DataItem, with the item's image file loaded
 * through Picasso and its name and date shown as text. Each page view is its own key, so
 * isViewFromObject tests identity and destroyItem removes that view.
 */
package com.calvilia.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilia.digitalsignature.R;
import com.calvilia.digitalsignature.SwipeSignature;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Vector;

/**
 * One page a saved signature: its image, name and date. mAllNewsList is the very Vector that was
 * handed in, so the screen's changes to it are this adapter's.
 */
public class NewsDetailPagerAdapter extends PagerAdapter {
    public Vector<SwipeSignature.DataItem> mAllNewsList;
    private final Context mContext;

    public NewsDetailPagerAdapter(Context context, Vector<SwipeSignature.DataItem> allNewsList) {
        mContext = context;
        mAllNewsList = allNewsList;
    }

    @Override
    public int getCount() {
        // Read from the shared Vector on each call; when the screen resizes the Vector, the pager
        // needs notifyDataSetChanged.
        return mAllNewsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SwipeSignature.DataItem dataItem = mAllNewsList.get(position);
        // Not attached here, because the page is added by hand below and returned as its key.
        View page = LayoutInflater.from(mContext).inflate(R.layout.signature_page, container, false);
        // Picasso loads the file in the background, while the two texts are set at once.
        Picasso.with(mContext).load(new File(dataItem.getFile()))
                .into((ImageView) page.findViewById(R.id.signatureImage));
        ((TextView) page.findViewById(R.id.signatureName)).setText(dataItem.getName());
        ((TextView) page.findViewById(R.id.signatureDate)).setText(dataItem.getDate());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
