/*
 * Shows a list of media folders as rows with a cover image, the folder name, a file count and a
 * check mark on the selected folder. Clicking a row stores its position as the selection, redraws
 * every row so the check mark moves, and then passes the clicked view and position to the
 * registered listener. Click handlers are attached during binding only if a listener is already
 * set, so setListener should be called before rows are bound.
 */
package com.huawei.nis.android.gridbee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.entity.MediaFolder;
import com.huawei.nis.android.log.Log;

import java.util.List;

public class ImageFoldersAdapter extends RecyclerView.Adapter<ImageFoldersAdapter.FolderViewHolder> {
    public OnImageFolderChangeListener listener;
    public Context context;
    public List<MediaFolder> mediaFolderList;
    /**
     * Position of the row that shows the check mark; each bind compares it with the row's adapter
     * position.
     */
    public int currentFolderIndex;

    public ImageFoldersAdapter(Context context, List<MediaFolder> mediaFolderList, int currentFolderIndex) {
        this.context = context;
        this.mediaFolderList = mediaFolderList;
        this.currentFolderIndex = currentFolderIndex;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.picker_recycler_item_folder, null);
        FolderViewHolder holder = new FolderViewHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull FolderViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MediaFolder imageFolder = mediaFolderList.get(position);
        String cover = imageFolder.getFolderCover();
        String folderName = imageFolder.getFolderName();
        // The count is the size of the folder's media file list; for example, 12 files shows as
        // "(12)".
        int size = imageFolder.getMediaFileList().size();

        // A null or empty name sets blank text, so a recycled row doesn't keep the previous
        // folder's name.
        if (!TextUtils.isEmpty(folderName)) {
            holder.tvName.setText(folderName);
        } else {
            holder.tvName.setText("");
        }
        holder.tvSize.setText("(" + size + ")");
        // Only the row equal to currentFolderIndex is VISIBLE; every other row is set to GONE,
        // which clears a stale check on recycled views.
        holder.ivCheck.setVisibility(currentFolderIndex == position ? View.VISIBLE : View.GONE);

        // A Glide exception is only logged, so the row still shows its name and count without a
        // cover.
        try {
            Glide.with(context).load(cover).into(holder.ivCover);
        } catch (Exception e) {
            Log.e("TAG", "在线加载图片异常: " + e.getMessage());
        }

        // The listener is read at bind time, so rows bound before setListener get no click handler
        // until they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(view -> {
                selectFolder(position, view);
            });
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, which hides the old check and shows the new one
     * before the listener is told. For example, tapping row 3 while row 0 is selected moves the
     * check from 0 to 3 and reports 3.
     */
    private void selectFolder(int index, View view) {
        this.currentFolderIndex = index;
        notifyDataSetChanged();
        listener.onImageFolderChange(view, currentFolderIndex);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mediaFolderList == null ? 0 : mediaFolderList.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding doesn't search the layout
     * again.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCover;
        public TextView tvName;
        public TextView tvSize;
        public ImageView ivCheck;

        public FolderViewHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.image_picker_recycler_item_folder_iv_cover);
            tvName = (TextView) itemView.findViewById(R.id.image_picker_recycler_item_folder_tv_name);
            tvSize = (TextView) itemView.findViewById(R.id.image_picker_recycler_item_folder_tv_size);
            ivCheck = (ImageView) itemView.findViewById(R.id.image_picker_recycler_item_folder_iv_check);
        }
    }

    public void setListener(OnImageFolderChangeListener listener) {
        this.listener = listener;
    }

    public interface OnImageFolderChangeListener {
        void onImageFolderChange(View view, int position);
    }
}
