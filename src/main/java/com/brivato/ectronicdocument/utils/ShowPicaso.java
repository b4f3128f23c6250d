/*
 * Loads network images into an ImageView with Picasso, showing a drawable until the load finishes:
 * the logo for general images and a flag for country flags.
 */
package com.brivato.ectronicdocument.utils;

import android.content.Context;
import android.widget.ImageView;

import com.brivato.ectronicdocument.R;
import com.squareup.picasso.Picasso;

/**
 * 用 Picasso 加载网络图片，加载完成前显示占位图
 */
public class ShowPicaso {

    public static void showImage(Context context, String url, ImageView imageView) {
        Picasso.with(context).load(url).placeholder(R.drawable.img_logo).into(imageView);
    }

    //国旗
    public static void showImageFlag(Context context, String url, ImageView imageView) {
        Picasso.with(context).load(url).placeholder(R.drawable.img_flag).into(imageView);
    }
}
