/*
 * Feeds record media to the scale-image base class and chooses where each photo is loaded from.
 * newInstance stores the list under "extra_media", which parseItems reads back, next to a start
 * position.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Media;
import com.solrinia.heartsquare.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class RecordScaleImageFragment extends ScaleImageFragment<Media> {

    public static ScaleImageFragment<Media> newInstance(int position, ArrayList<Media> medias) {
        RecordScaleImageFragment fragment = new RecordScaleImageFragment();
        Bundle args = new Bundle();
        args.putInt("extra_position", position);
        args.putParcelableArrayList("extra_media", medias);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "RecordScaleImageFragment";
    }

    @Override
    public void bindPhoto(Media media, PhotoView view, ProgressBar progress) {
        // A downloaded local copy takes precedence over a remote load, and remote images load by
        // filename at screenMetric in both dimensions. With neither available, the progress bar is
        // hidden and the default image is shown.
        if (media.isDownloaded()) {
            view.setImagePath(media.getLocalPath());
        } else if (media.isRemote()) {
            view.loadImage(media.getFilename(), screenMetric, screenMetric);
        } else {
            ViewUtils.setVisibility(progress, View.GONE);
            view.setImageResource(R.drawable.image_default);
        }
    }

    @Override
    public List<Media> parseItems(Bundle arguments) {
        return arguments.getParcelableArrayList("extra_media");
    }

}
