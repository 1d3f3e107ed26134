package com.yc.hxll.one.view.activity.bdnews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.bumptech.glide.Glide;
import com.xcza.orange.R;

import java.util.List;

/**
 * One row of the news list: the item's title, pictures and source. A tap opens the item through
 * the content SDK and then tells the listener; the cross asks the SDK to drop the item.
 */
public abstract class AbstractViewHolder {
    private final View itemView;
    private final int[] imageIds;
    private IBasicCPUData data;
    private int position;
    private OnItemClickListener listener;

    protected AbstractViewHolder(View itemView, int... imageIds) {
        this.itemView = itemView;
        this.imageIds = imageIds;
        itemView.setOnClickListener(v -> {
            data.handleClick(v);
            if (listener != null) listener.onItemClick();
        });
        itemView.findViewById(R.id.dislike).setOnClickListener(v -> data.handleDislikeClick(v, position));
    }

    /**
     * The small pictures when there are any, else the large ones, one to each picture view.
     */
    public void bindData(IBasicCPUData data, int position) {
        this.data = data;
        this.position = position;
        ((TextView) itemView.findViewById(R.id.title)).setText(data.getTitle());
        ((TextView) itemView.findViewById(R.id.source)).setText(data.getAuthor());
        List<String> urls = data.getSmallImageUrls() != null && !data.getSmallImageUrls().isEmpty()
                ? data.getSmallImageUrls() : data.getImageUrls();
        for (int i = 0; i < imageIds.length; i++) {
            ImageView image = itemView.findViewById(imageIds[i]);
            if (urls != null && i < urls.size()) Glide.with(image.getContext()).load(urls.get(i)).into(image);
            else image.setImageDrawable(null);
        }
    }

    /**
     * The row's background colour (-1 is white) and its title size: each step is 2sp above 16sp.
     */
    public void setStyle(int backgroundColor, int titleSizeStep) {
        itemView.setBackgroundColor(backgroundColor);
        ((TextView) itemView.findViewById(R.id.title)).setTextSize(16 + 2 * titleSizeStep);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
