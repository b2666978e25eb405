/*
 * Binds banner entries to views: onCreateHolder inflates the banner_image_title page and keeps the
 * parent's context, which onBindView later passes to ImageLoader when an entry has an image
 * resource, before setting the entry's title.
 */
package com.ralvemex.supertheater.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvemex.supertheater.R;
import com.ralvemex.supertheater.mvp.model.BannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import logging.ImageLoader;

public class ImageTitleAdapter extends BannerAdapter<BannerBean, ImageTitleHolder> {

    /**
     * Set in onCreateHolder, so it is only valid for binding after at least one holder has been
     * created.
     */
    private Context context;

    public ImageTitleAdapter(List<BannerBean> mData) {
        super(mData);
    }

    @Override
    public void onBindView(ImageTitleHolder holder, BannerBean data, int position, int size) {
        // Entries without an image resource leave the image view untouched.
        if (data.getImageRes() != null) {
            ImageLoader.Companion.loadImage(context, data.getImageRes(), holder.image);
        }

        holder.title.setText(data.getTitle());
    }

    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ImageTitleHolder(LayoutInflater.from(context).inflate(R.layout.banner_image_title, parent, false));
    }
}
