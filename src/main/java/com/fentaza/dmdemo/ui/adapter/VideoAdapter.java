/*
 * An adapter whose rows inflate item_noob_video, each row holding an image view and a caption view
 * that VideoHolder finds by id.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dmdemo.R;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    private Activity mActivity;

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VideoHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_noob_video, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder videoHolder, int i) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Looks up the image and caption views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class VideoHolder extends RecyclerView.ViewHolder {

        ImageView videoImageView;
        TextView videoTextView;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            videoImageView = itemView.findViewById(R.id.videoImageView);
            videoTextView = itemView.findViewById(R.id.videoTextView);
        }
    }
}
