/*
 * Serves a list of absolute file paths to a grid. Count and items come straight from the list and
 * ids are positions. getView fills a recycled or newly inflated cell by handing the path to the
 * image loader.
 */
package com.quaderex.snapmonkeyphotoeditor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

// The cells of MyCreation's grid: one saved picture each, shown through the ImageLoader.
public class AlbumAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<String> imgList;
    private final ImageLoader imgLoader;

    public AlbumAdapter(Activity activity, ArrayList<String> imgList, ImageLoader imgLoader) {
        this.activity = activity;
        this.imgList = imgList;
        this.imgLoader = imgLoader;
    }

    public int getCount() {
        return imgList.size();
    }

    public Object getItem(int position) {
        return imgList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when the grid has none to recycle; giving the parent without
            // attaching lets the inflater use the grid's layout parameters.
            convertView = activity.getLayoutInflater().inflate(R.layout.grid_single, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
        imgLoader.displayImage("file://" + imgList.get(position), iv);
        return convertView;
    }
}
