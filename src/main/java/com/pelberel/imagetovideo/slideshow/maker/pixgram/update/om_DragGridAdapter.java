/*
 * Backs a drag-and-drop photo grid whose cells show an image loaded from a file path, its 1-based
 * index and a delete button. The list given to the constructor is also the ArrayAdapter's own
 * list, and both update and the delete button change it in place before redrawing. update moves
 * one item, marks om_MyApplication.islistchanged and remembers the target slot; from then on
 * getView hides the cell at that slot unless showDropItem(true) has been called. A touch listener
 * gives a pressed image a shadow background until it is released or moved.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.R;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.application.om_MyApplication;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.om_ListPhotoDragDropActivity;
import com.pelberel.imagetovideo.slideshow.maker.pixgram.util.om_Log;

import java.util.HashMap;
import java.util.List;

@SuppressLint({"ViewHolder", "ClickableViewAccessibility", "InflateParams"})
public class  om_DragGridAdapter extends ArrayAdapter<String> {
    List<String> mlist;
    Context context;
    int width, height;
    // Touch-down coordinates are shared by all cells and used to measure how far a press has
    // moved.
    int oldx, oldy;
    private DisplayImageOptions options;
    HashMap<String, Object> cache;
    public om_DragGridAdapter(Context context, List<String> list, int width, int height) {
        super(context, 0, list);
        this.context = context;
        mlist = list;
        this.width = width;
        this.height = height;

        // Sets loading, empty-URI and failure placeholders, memory and disk caching, EXIF-based
        // rotation, and RGB_565 decoding at two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_signin_btn_icon_dark)
                .showImageForEmptyUri(R.drawable.background)
                .showImageOnFail(R.drawable.btn_create_new).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    // ShowItem lets the caller reveal the dropped cell; isChanged turns on with the first update
    // and is never reset here.
    private boolean ShowItem = false;
    private boolean isChanged = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, ignoring convertView, so listeners and visibility
        // from earlier bindings never carry over.
        convertView = LayoutInflater.from(context).inflate(R.layout.om_griditem_drag_drop, null);
        convertView.setTag(position);
        final String path = mlist.get(position);
        ImageView ImgSticker = (ImageView) convertView.findViewById(R.id.om_listphoto_photo);
        ImgSticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        ImgSticker.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    oldx = x;
                    oldy = y;
                    v.setBackgroundResource(R.drawable.om_paper_shadow5);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.om_list_photo_bg);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A drift of more than 20 pixels on either axis, for example from (10,10) to
                    // (35,12), counts as dragging and drops the shadow.
                    if (Math.abs(x - oldx) > 20 || Math.abs(y - oldy) > 20) {
                        v.setBackgroundResource(R.drawable.om_list_photo_bg);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still receives it.
                return false;
            }
        });
        TextView textView = (TextView) convertView.findViewById(R.id.om_listphoto_text);
        textView.setText(String.valueOf(position + 1));
        ImageView delete = (ImageView) convertView.findViewById(R.id.om_listphoto_delete);

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The path is recorded in om_ListPhotoDragDropActivity.idlist before removal,
                // because after the removal this index names the next photo.
                om_ListPhotoDragDropActivity.idlist.add(mlist.get(position));
                om_Log.i("del", mlist.get(position));
                // position is the one captured when this cell was bound; notifyDataSetChanged
                // rebinds every cell, so indexes and shown numbers are renumbered.
                mlist.remove(position);
                notifyDataSetChanged();
            }
        });

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage("file://" + path, ImgSticker, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

            }
        });


        // After a move this leaves a gap at the drop slot until showDropItem(true) is called.
        if (isChanged && (position == holdPosition) && !ShowItem) {
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void showDropItem(boolean showItem) {
        ShowItem = showItem;
    }

    private int holdPosition;

    om_DragGridAdapter adapter = this;

    // Moves the item at newPosition to currentPosition, flags the shared
    // om_MyApplication.islistchanged and records currentPosition as the slot to hide.
    public void update(int newPosition, int currentPosition) {

        om_MyApplication.islistchanged=true;
        holdPosition = currentPosition;
        String get_p = mlist.get(newPosition);
        // With [A,B,C,D], update(0,2) inserts A at 3 to give [A,B,C,A,D] and then removes index 0
        // to give [B,C,A,D], while update(3,1) inserts D at 1 to give [A,D,B,C,D] and then removes
        // index 4 to give [A,D,B,C]; each +1 offsets the shift that the insert causes.
        if (newPosition < currentPosition) {
            mlist.add(currentPosition + 1, get_p);
            mlist.remove(newPosition);
        } else {
            mlist.add(currentPosition, get_p);
            mlist.remove(newPosition + 1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }

}
