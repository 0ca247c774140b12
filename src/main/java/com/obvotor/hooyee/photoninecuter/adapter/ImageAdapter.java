/*
 * Binds an array of drawable ids to a RecyclerView, one ImageView per item. A tap stores the
 * item's position in mChosen and rebinds every item, so only that item gets the light blue
 * background. It then passes the icon id and the position to the listener. reset() clears the
 * mark. The listener is called on every tap, so it must be set before any item can be tapped.
 */
package com.obvotor.hooyee.photoninecuter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvotor.hooyee.photoninecuter.R;
import com.obvotor.hooyee.photoninecuter.aspect.OnSingleItemClickListener;

/**
 * One image item per icon id; a tapped item is reported and marked as chosen until reset().
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder>{
    private int[] mItemIconIds=new int[0];
    private OnSingleItemClickListener mClickListener;
    /**
     * -1 matches no position, so no item is highlighted.
     */
    private int mChosen=-1;

    public void setItemIconIds(int[] ids) {
        mItemIconIds=ids;
        notifyDataSetChanged();
    }

    public void setClickListener(OnSingleItemClickListener listener) {
        mClickListener=listener;
    }

    public void reset() {
        mChosen=-1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mIconIv.setImageResource(mItemIconIds[position]);
        // 0 is a fully transparent background, which clears the highlight on items that were
        // rebound.
        holder.mIconIv.setBackgroundColor(position==mChosen?0xff90caf9:0);
        holder.mIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from the bind call, because the
                // holder may since have been rebound to a different position.
                int p=holder.getAdapterPosition();
                mChosen=p;
                notifyDataSetChanged();
                mClickListener.onClickItem(mItemIconIds[p], p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemIconIds.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mIconIv;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of item_image must be an ImageView, or this cast throws ClassCastException.
            mIconIv=(ImageView)itemView;
        }
    }
}
