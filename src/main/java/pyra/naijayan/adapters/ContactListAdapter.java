/*
 * Lists contacts from a JSONArray of objects with a "name" field, one row per object, and shows a
 * letter header on the first row of each run of names sharing an initial. Rows are inflated from
 * contacts_recyclerview and filled by bindContact. bindContact keeps the start of the current
 * letter run in headerPosition across calls, so which rows get headers depends on the order in
 * which rows are bound.
 */
package pyra.naijayan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.datingcom.R;

import org.json.JSONArray;

import pyra.naijayan.activities.Contacts_list;

public class ContactListAdapter extends RecyclerView.Adapter{

    private Context context;
    private JSONArray contacts;
    /**
     * Index of the row that starts the current initial-letter run; it is shared between bind calls
     * and moved by bindContact.
     */
    public int headerPosition=0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ViewHolder) holder,position);
    }

    public ContactListAdapter(JSONArray contacts,Contacts_list context) {
        this.context = context;
        this.contacts=contacts;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent,int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    /**
     * "%.1s" keeps only the first character of each name. With "Ann", "Bob", "Ben" bound in order,
     * row 1's "B" differs from row 0's "A", so headerPosition becomes 1 and the repeated call
     * shows header "B". Row 2 then matches and hides its header. A missing name gives "" through
     * optString.
     */
    public void bindContact(ViewHolder holder,int position){

        String name=String.format("%.1s", contacts.optJSONObject(headerPosition).optString("name"));
        String currentName=String.format("%.1s", contacts.optJSONObject(position).optString("name"));
        if(name.equals(currentName))
        {
            Log.e("name", "onBindViewHolder: "+name );
            Log.e("postition", "onBindViewHolder: "+position );
            holder.alphabetName.setText(name);
            if (headerPosition==position){
                holder.alphabetName.setVisibility(View.VISIBLE);
                holder.alphabetName.setText(name);
            }
            else{
                holder.alphabetName.setVisibility(View.GONE);
            }
        }
        else
            { headerPosition=position; bindContact(holder,position); }
        holder.contactName.setText(contacts.optJSONObject(position).optString("name"));
    }

    @Override
    public int getItemCount() {
        return contacts.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView alphabetName,contactName;

        public ViewHolder(View view) {
            super(view);
            alphabetName = view.findViewById(R.id.alphabetName);
            contactName = view.findViewById(R.id.contactName);
        }

    }

}
