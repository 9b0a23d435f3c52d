/*
 * Shows a fixed list of four image resources in a RecyclerView, all of the same drawable. Each
 * row's click is passed to an optional OnItemClickListener together with the row's adapter
 * position.
 */
package com.torriNo.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torriNo.R;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
    /**
     * The item count comes from this array's length, so the list always has four rows.
     */
    private int[] images = new int[]{
            R.drawable.mars_comm_ico_online_word_on,
            R.drawable.mars_comm_ico_online_word_on,
            R.drawable.mars_comm_ico_online_word_on,
            R.drawable.mars_comm_ico_online_word_on
    };

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.image);
            //给itemView设置点击事件
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if (onItemClickListener != null) {
                        // The position is read at tap time, so it follows the holder's current
                        // place in the adapter; RecyclerView returns NO_POSITION (-1) if the
                        // holder is not bound to a position.
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(R.layout.item_image, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(images[position]);
        //将position保存在itemView的Tag中
        holder.imageView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public OnItemClickListener onItemClickListener;

    //声明自定义的接口
    public  interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //定义方法并传给外面的使用者
    public  void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
