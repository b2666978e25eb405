/*
 * Keeps the image and title views, looked up once when the banner page is inflated, so the adapter
 * can rebind them directly.
 */
package com.ralvemex.supertheater.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvemex.supertheater.R;

public class ImageTitleHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView title;

    public ImageTitleHolder(@NonNull View view) {
        super(view);
        this.image = view.findViewById(R.id.image);
        this.title = view.findViewById(R.id.bannerTitle);
    }
}
