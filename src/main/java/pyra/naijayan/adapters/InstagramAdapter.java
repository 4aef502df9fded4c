/*
 * Shows a list of feed posts, each as a picture with its caption. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which hand straight off to inflateViewHolder and
 * bindPost. The list passed to the constructor is kept by reference, so later changes to it appear
 * only after the caller notifies the adapter.
 */
package pyra.naijayan.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.datingcom.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import pyra.naijayan.models.instapojo.Data;

/**
 * The adapter is declared with the raw type, so holders arrive typed as the base class; the cast
 * in onBindViewHolder relies on every holder having come from inflateViewHolder.
 */
public class InstagramAdapter extends RecyclerView.Adapter {
    private List<Data> items;

    public InstagramAdapter(List<Data> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPost((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.instagram_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindPost(ViewHolder holder, int position) {
        Data item = items.get(position);
        holder.postCaption.setText(item.getCaption());
        // A recycled holder can still show the previous post's picture, and clearing the drawable
        // when this post has none stops that picture from carrying over.
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            Picasso.get().load(item.getImage()).into(holder.postImage);
        } else {
            holder.postImage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView postImage;
        TextView postCaption;

        public ViewHolder(View view) {
            super(view);
            postImage = view.findViewById(R.id.postImage);
            postCaption = view.findViewById(R.id.postCaption);
        }
    }
}
