/*
 * Binds the file paths of one ImageDir to grid cells, each with a thumbnail and a checkbox. Each
 * box's checked state is read from imageDir.selectedFiles, and the adapter never changes that set.
 * Ticking a box or tapping a thumbnail is passed to the listener, along with the item's path, so
 * the listener must be set before the grid is shown. Glide loads thumbnails from the file path
 * with disk caching off.
 */
package mellario.com.digitalclockdomo.theme.photoablumlib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import mellario.com.digitalclockdomo.R;

/**
 * Class description：图片资源适配器
 */
public  class PhotoSelectorAdapter extends BaseAdapter {
    Activity context;
    LayoutInflater inflator;
    ImageDir imageDir;
    /**
     * Receives both checkbox changes and thumbnail taps; getView calls it without a null check.
     */
    onItemCheckedChangedListener itemCheckListener;

    public void setOnItemCheckdedChangedListener(onItemCheckedChangedListener listener) {
        itemCheckListener = listener;
    }

    public PhotoSelectorAdapter(Activity context, ImageDir imageDir) {
        this.imageDir = imageDir;
        this.context = context;
        this.inflator = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null directory gives an empty grid; getItem itself assumes imageDir is non-null.
        return (imageDir == null) ? 0 : imageDir.getFiles().size();
    }

    @Override
    public String getItem(int position) {
        // Items are the file paths, in list order, so a position maps straight to a path.
        return imageDir.getFiles().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHolder;

        // New cells are inflated once and their holder is kept in the view tag; recycled cells
        // reuse that holder.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.photoablumlib_grid_item_photo, null);

            viewHolder = new ViewHodler();
            viewHolder.chSelect = (CheckBox) convertView.findViewById(R.id.ch_photo_select);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.img_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHodler) convertView.getTag();
        }

        //显示网格图的时候,需要和item大小匹配
        viewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        viewHolder.chSelect.setVisibility(View.VISIBLE);
        // Tags the checkbox with its position so a handler that receives only the CompoundButton
        // can find the item.
        viewHolder.chSelect.setTag(position);
        String path = this.getItem(position);
        // Clears the recycled cell's old listener first, because setChecked fires onCheckedChanged
        // and would otherwise report the previous item's path.
        viewHolder.chSelect.setOnCheckedChangeListener(null);
        // Checked state is derived from the shared selection set on each bind, so recycling cannot
        // carry a tick to the wrong file.
        viewHolder.chSelect.setChecked(imageDir.selectedFiles.contains(path));
        viewHolder.chSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is captured for this bind, so the callback reports the path the cell
                // currently shows.
                itemCheckListener.onItemCheckChanged(buttonView, isChecked, imageDir, getItem(position));
            }
        });

        //根据文件类型加载图片
        if (imageDir.getType() == ImageDir.Type.VEDIO) {
            Glide.with(context).load(getItem(position)).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.photoView);
        } else {
            Glide.with(context).load(getItem(position)).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.photoView);
        }

        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image, as opposed to the checkbox, asks the listener to show that
                // picture.
                itemCheckListener.onShowPicture(getItem(position));
            }
        });

        return convertView;
    }

    /**
     * 静态类,防止嵌套引用
     */
    public static class ViewHodler {
        ImageView photoView;
        CheckBox chSelect;
    }

    /**
     * 接口回调
     */
    public interface onItemCheckedChangedListener {
        public void onItemCheckChanged(CompoundButton buttonView, boolean isChecked, ImageDir imageDir, String path);
        public void onShowPicture(String path);
        public void onTakePicture(ImageDir imageDir);
    }
}
