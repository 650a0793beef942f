package learning.com.learning.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import learning.com.learning.R;

/**
 * Loads images with Glide, showing the app logo until the image comes and when it fails.
 */
public class Glides {
    private static final Glides instance = new Glides();

    public static Glides getInstance() {
        return instance;
    }

    /**
     * For avatars and round images: no cross-fade.
     */
    public void displayImg(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).placeholder(R.mipmap.app_logo)
                .error(R.mipmap.app_logo).dontAnimate().into(imageView);
    }

    public void displayNormalImg(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).placeholder(R.mipmap.app_logo)
                .error(R.mipmap.app_logo).into(imageView);
    }
}
