/*
 * Feeds a swipeable full-screen viewer. Each page is a zoomable PhotoView into which Glide loads
 * the status image from its sourceUrl, and the view object itself serves as the page key.
 */
package app.media.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import uk.co.senab.photoview.PhotoView;

import app.statussaver.status.StatusItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    public Context context;
    public int imageWidth, imageHeight;
    public ArrayList<StatusItem> items;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as its key, so an identity comparison is enough.
        return view == ((ImageView) object);
    }

    /**
     * Height comes before width in these parameters, the reverse of the order Glide's override
     * takes them below.
     */
    public ImagePagerAdapter(Context ctx, List<StatusItem> list, int imageHeight, int imageWidth) {
        context = ctx;
        // The cast requires an ArrayList; any other List type throws ClassCastException here.
        items = (ArrayList<StatusItem>) list;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView imageView = new PhotoView(container.getContext());
        StatusItem item = items.get(position);
        if (item.sourceUrl != null && context != null) {
            // override caps the decoded size to the given width and height instead of the image's
            // full size.
            Glide.with(context).load(item.sourceUrl).apply(new RequestOptions().override(imageWidth, imageHeight))
                .into(imageView);
        }
        if (container.getContext() != null) {
            container.addView(imageView, 0);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((ImageView) object));
    }
}
