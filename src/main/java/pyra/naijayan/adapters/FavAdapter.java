/*
 * Gives a RecyclerView exactly 20 rows of the fav_recyclerview layout. Binding sets no data, so
 * every row shows the layout as it was inflated.
 */
package pyra.naijayan.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dating.datingcom.R;

public class FavAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFavorite((ViewHolder) holder,position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent,int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    public void bindFavorite(ViewHolder holder,int position){

    }

    @Override
    public int getItemCount() {
        // The count is a constant that does not depend on any data, so the list always shows
        // exactly 20 entries.
        return 20;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

    }

}
