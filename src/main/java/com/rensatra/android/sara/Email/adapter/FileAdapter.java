/*
 * Shows the attachment rows of one entry, the one at groupIndex in the shared fileModels list.
 * getItemViewType gives each attachment type HAS_URI if it has a local file URI, otherwise HAS_URL
 * if it has a stored path. onBindViewHolder then either loads the URI into the preview with Glide
 * or picks a placeholder icon from the content type, and for every row it fills in the name and
 * size. getItemCount is the only lookup that survives a bad groupIndex; it returns 0 instead.
 */
package com.rensatra.android.sara.Email.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Email.activity.MailAttchmentListModal;
import com.rensatra.android.sara.R;

import java.util.List;

import static android.content.ContentValues.TAG;

/**
 * Shows the attachments of one entry, fileModels.get(groupIndex).
 */
public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MailAttchmentListModal> fileModels;
    /**
     * View type codes returned by getItemViewType; an attachment with neither a URI nor a stored
     * path gets 0.
     */
    private static final int HAS_URI = 1;
    private static final int HAS_URL = 2;
    Context context;
    /**
     * Index of the entry in fileModels whose attachments are shown; every lookup except
     * getItemCount depends on it being in range.
     */
    int groupIndex;


    public FileAdapter(List<MailAttchmentListModal> fileModels, Context context, int groupIndex) {
        this.fileModels = fileModels;
        this.context = context;
        this.groupIndex = groupIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type, 0 included, inflates the same row layout and the same holder. The view
        // is not attached to the parent because RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_message_attached, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // The URI is tested first, so an attachment with both a URI and a store path is HAS_URI
        // (1). One with only a store path is HAS_URL (2), and one with neither is 0.
        return fileModels.get(groupIndex).getAttachmentLists().get(position).getFileUri() != null ? HAS_URI : fileModels.get(groupIndex).getAttachmentLists().get(position).getStore_path() != null ? HAS_URL : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder creates only ImageViewHolder.
        final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        Log.e(TAG, "onBindViewHolder: "+holder.getItemViewType() );
        switch (holder.getItemViewType()) {
            case HAS_URI:
                //Directly load the image using Glide library in the imageView.
                imageViewHolder.preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The preview is stretched to match its parent in both directions before the load,
                // so the center-cropped image fills the row.
                imageViewHolder.preview.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                imageViewHolder.preview.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                Glide.with(context).load(fileModels.get(groupIndex).getAttachmentLists().get(position).getFileUri()).into(imageViewHolder.preview);
                break;
            case HAS_URL:
                // Pick a placeholder icon from the attachment's content type.
                if (fileModels.get(groupIndex).getAttachmentLists().get(position).getContentType().contains("image")) {
                    imageViewHolder.preview.setImageResource(R.drawable.image_place_holder);
                } else if (fileModels.get(groupIndex).getAttachmentLists().get(position).getContentType().contains("xlsx")) {
                    imageViewHolder.preview.setImageResource(R.drawable.xlsx_place_holder);
                } else if (fileModels.get(groupIndex).getAttachmentLists().get(position).getContentType().contains("mp3")) {
                    imageViewHolder.preview.setImageResource(R.drawable.music_place_holder);
                } else if (fileModels.get(groupIndex).getAttachmentLists().get(position).getContentType().contains("mp4")) {
                    imageViewHolder.preview.setImageResource(R.drawable.video_place_holder);
                } else if (fileModels.get(groupIndex).getAttachmentLists().get(position).getContentType().contains("pdf")) {
                    imageViewHolder.preview.setImageResource(R.drawable.pdf_place_holder);
                } else if (fileModels.get(groupIndex).getAttachmentLists().get(position).getContentType().contains("ppt")) {
                    imageViewHolder.preview.setImageResource(R.drawable.ppt_place_holder);
                } else if (fileModels.get(groupIndex).getAttachmentLists().get(position).getContentType().contains("zip")) {
                    imageViewHolder.preview.setImageResource(R.drawable.zip_place_holder);
                } else if (fileModels.get(groupIndex).getAttachmentLists().get(position).getContentType().contains("txt")) {
                    // The "txt" case and the "java" case both use the same text icon.
                    imageViewHolder.preview.setImageResource(R.drawable.ic_format_color_text);
                } else if (fileModels.get(groupIndex).getAttachmentLists().get(position).getContentType().contains("java")) {
                    imageViewHolder.preview.setImageResource(R.drawable.ic_format_color_text);
                } else {
                    // Any content type that matches none of the substrings above gets the generic
                    // icon.
                    imageViewHolder.preview.setImageResource(R.drawable.unknown_place_holder);
                }
                break;
        }
        // Runs for every view type; for type 0 neither switch case ran, so the preview was not set
        // here.
        imageViewHolder.fileName.setText(fileModels.get(groupIndex).getAttachmentLists().get(position).getFileName());
        // The stored size is shown unconverted with " KB" appended, so 120 displays as "120 KB".
        imageViewHolder.fileSize.setText(fileModels.get(groupIndex).getAttachmentLists().get(position).getSize_file() + " KB");

    }

    /**
     * Looks up the three child views once per inflated row so that binding does not search the
     * layout again.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView preview;
        TextViewRegularSophiaFont fileName, fileSize;

        ImageViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.preview);
            fileName = itemView.findViewById(R.id.fileName);
            fileSize = itemView.findViewById(R.id.fileSize);
            // Tags the row with this adapter's groupIndex, so getTag() on the view returns the
            // entry index.
            itemView.setTag(groupIndex);
        }
    }

    class TextFileHolder extends RecyclerView.ViewHolder {

        protected TextFileHolder() {
            super(null);
        }
    }

    @Override
    public int getItemCount() {
        // Stays 0 if any lookup below throws.
        int count = 0;
        try {
            // A groupIndex out of range or a null attachment list is caught and logged, and the
            // RecyclerView then shows no rows.
            count = fileModels.get(groupIndex).getAttachmentLists().size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }
}
