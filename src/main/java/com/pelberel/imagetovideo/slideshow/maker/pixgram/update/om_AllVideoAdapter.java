/*
 * Shows a list of video files, given as paths, with each row's name, size and thumbnail, and
 * handles the actions on them. getView takes a thumbnail straight from om_CacheActivity's memory
 * cache when it is there, and otherwise starts an om_BitmapWorkerTask behind a placeholder.
 * Tapping a thumbnail opens om_PlayVideoActivity with the path and name, and a long press opens an
 * action dialog to delete, view externally or share. Deleting goes through a confirm dialog and,
 * on success, removes the path from the list handed to the constructor, which is changed in place,
 * then redraws the rows.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberel.imagetovideo.slideshow.maker.pixgram.R;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.om_CacheActivity;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.om_PlayVideoActivity;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_BitmapTools;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_BitmapWorkerTask;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Utility;

import java.io.File;
import java.util.ArrayList;

public class om_AllVideoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * This is the same list object the caller passed in, so deletions here remove from it directly
     * and the caller sees them.
     */
    private ArrayList<String> allVideoList;

    public om_AllVideoAdapter(Context context, ArrayList<String> allVideoList) {
        this.mContext = context;
        this.allVideoList = allVideoList;
        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Shows the three-choice dialog for the row at position; each choice reads the path by index
     * when clicked and then dismisses the dialog.
     */
    private void om_actionDialog(final int position) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        Window window = dialog.getWindow();
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this order is fixed.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.om_stickydilog);
        dialog.show();
        dialog.findViewById(R.id.om_rlDeleteVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(allVideoList.get(position));
                // Opens the confirm dialog before closing this one; the file is deleted only if
                // the user confirms there.
                om_mCustomDelteDialog(file, position);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.om_rlViewVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a file URI with a generic video type to whatever app handles viewing
                // video.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri geturi = Uri.fromFile(new File(allVideoList.get(position)));
                intent.setDataAndType(geturi, "video/*");
                mContext.startActivity(intent);

                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.om_rlShareVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                File file = new File(allVideoList.get(position));
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
                Uri geturi = Uri.fromFile(file);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, geturi);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy the Video");
                mContext.startActivity(Intent.createChooser(sharingIntent, "Email:"));
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms deletion of one video, showing its name, its short-form size and, when cached, its
     * thumbnail.
     */
    private void om_mCustomDelteDialog(final File file, final int position) {
        final Dialog dialog = new Dialog(mContext);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.om_delete_custom_dialog_icon);
        dialog.show();

        TextView dialog_file_size = (TextView) dialog.findViewById(R.id.om_tv_file_size);
        TextView dialog_file_name = (TextView) dialog.findViewById(R.id.om_tv_file_name);
        TextView dialog_title = (TextView) dialog.findViewById(R.id.om_tv_title);
        dialog_title.setText(mContext.getString(R.string.om_app_name));
        om_Utility.setHeaderFont(mContext, dialog_title);
        om_Utility.setFont(mContext, dialog_file_size);
        om_Utility.setFont(mContext, dialog_file_name);
        ImageView ivDialogIcon = (ImageView) dialog.findViewById(R.id.om_ivDialogIcon);
        // Only a thumbnail already in the memory cache is shown; on a miss the icon keeps whatever
        // visibility the layout gives it.
        Bitmap bitmap = om_CacheActivity.getBitmapFromMemCache(allVideoList.get(position));
        if (bitmap != null) {
            ivDialogIcon.setVisibility(View.VISIBLE);
            ivDialogIcon.setImageBitmap(bitmap);
        }
        dialog_file_name.setText(file.getName());
        String formetedfilesize = Formatter.formatShortFileSize(mContext, file.length());
        dialog_file_size.setText(formetedfilesize);

        Button btn_delete = (Button) dialog.findViewById(R.id.om_btn_delete);
        Button btn_cancel = (Button) dialog.findViewById(R.id.om_btn_cancel);
        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // File.delete returns false instead of throwing when it fails, so a failed delete
                // leaves the list and rows untouched and only shows a toast.
                boolean deleted = file.delete();
                if (deleted) {
                    Toast.makeText(mContext, "Video is delete.", Toast.LENGTH_LONG).show();
                    // Removing by index shifts every later path down by one; notifyDataSetChanged
                    // rebinds the rows so their position tags match again.
                    allVideoList.remove(position);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "Video is not delete.", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    @Override
    public int getCount() {
        return allVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return allVideoList.get(position);
    }

    /**
     * Ids are plain positions, so an item's id changes when an earlier item is deleted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills a row for the path at position, reusing a recycled row's ViewHolder so findViewById
     * runs only when a row is first inflated.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.om_raw_video_list, null);
            holder.ivVideoThumb = (ImageView) convertView.findViewById(R.id.om_ivThumb);
            holder.tvVideoName = (TextView) convertView.findViewById(R.id.om_tvName);
            holder.tvVideoSize = (TextView) convertView.findViewById(R.id.om_tvSize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        File file = new File(allVideoList.get(position));
        holder.tvVideoName.setText(file.getName());
        // Rows use the longer formatFileSize while the delete dialog uses formatShortFileSize, so
        // the two can show different precision.
        holder.tvVideoSize.setText(Formatter.formatFileSize(mContext, file.length()));
        // On a cache hit the stored bitmap is shown at once; on a miss a background decode starts,
        // keyed by the same path.
        if (om_CacheActivity.getBitmapFromMemCache(allVideoList.get(position)) != null) {
            om_loadBitmap2(holder.ivVideoThumb, allVideoList.get(position));
        } else {
            om_loadBitmap(allVideoList.get(position), holder.ivVideoThumb, allVideoList.get(position));
        }
        holder.ivVideoThumb.setTag(file.getName().substring(0, file.getName().lastIndexOf(".")));
        holder.ivVideoThumb.setOnClickListener(onClickListner);
        // This Integer position replaces the name tag set just above; both thumbnail listeners
        // cast the tag to Integer to find the path.
        holder.ivVideoThumb.setTag(position);
        holder.ivVideoThumb.setOnLongClickListener(longClickListner);
        return convertView;
    }

    /**
     * A long press opens the action dialog for the pressed row and returns true, so no click
     * follows it.
     */
    View.OnLongClickListener longClickListner = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Integer position = (Integer) v.getTag();
            om_actionDialog(position);
            return true;
        }
    };

    /**
     * A plain tap starts om_PlayVideoActivity with the extras video_path and video_name taken from
     * the row's path.
     */
    View.OnClickListener onClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Integer position = (Integer) v.getTag();
            File file = new File(allVideoList.get(position));
            Intent intent = new Intent(mContext, om_PlayVideoActivity.class);
            intent.putExtra("video_path", allVideoList.get(position));
            intent.putExtra("video_name", file.getName());
            mContext.startActivity(intent);
        }
    };

    /**
     * Holds a row's child views on the row's tag so that recycled rows skip the lookups.
     */
    private class ViewHolder {
        ImageView ivVideoThumb;
        TextView tvVideoName, tvVideoSize;
    }

    // Load Bitmap
    public void om_loadBitmap(final String videofile, ImageView imageView, final String key) {
        // A new task starts only when om_BitmapWorkerTask.cancelPotentialWork allows it for this
        // view and file; otherwise the view is left as it is.
        if (om_BitmapWorkerTask.cancelPotentialWork(videofile, imageView)) {
            final om_BitmapWorkerTask task = new om_BitmapWorkerTask(imageView, key);
            // The view first shows a placeholder decoded at 200 by 240 inside an AsyncDrawable
            // that also links the view to its task, and then the task runs with the file path.
            Bitmap bitmap = om_BitmapTools.decodeBitmapFromResource(mContext.getResources(),
                    R.drawable.common_signin_btn_icon_disabled_dark, 200, 240);
            final om_BitmapWorkerTask.AsyncDrawable asyncDrawable =
                    new om_BitmapWorkerTask.AsyncDrawable(mContext.getResources(), bitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(videofile);
        }
    }

    // Load Bitmap
    public void om_loadBitmap2(ImageView imageView, final String key) {
        // Reads the memory cache again at display time; getView calls this only after a hit.
        Bitmap bitmap = om_CacheActivity.getBitmapFromMemCache(key);
        imageView.setImageBitmap(bitmap);
    }
}
