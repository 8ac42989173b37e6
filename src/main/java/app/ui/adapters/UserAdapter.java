/*
 * Shows user names and passes the tapped name and its position to an ItemListener. The position is
 * stored as a tag on the row's layout at bind time and read back on click, so the handler looks
 * the name up in the list at tap time.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.vend.starbrands.R;

import java.util.List;

import app.sales.ItemListener;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    private List<String> users;
    private ItemListener<String> listener;

    public UserAdapter(List<String> list, ItemListener<String> itemListener){
        users = list;
        listener = itemListener;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {

        String user = users.get(position);
        holder.userName.setText(user);
        // The tag is set on every bind, so a recycled holder carries the position of the row it
        // now shows.
        holder.userLayout.setTag(position);

        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxes the Integer tag; the name is then read from users at tap time, so it
                // reflects the list as it is when tapped.
                final int pos = (int)v.getTag();
                String user = users.get(pos);
                listener.onItemSelected(user, pos);

            }
        });
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching so the RecyclerView adds the row itself.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.users_list_item, parent, false);

        return new UserViewHolder(rowView);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        LinearLayout userLayout;


        public UserViewHolder(View rowView) {
            super(rowView);
            userName = (TextView) rowView.findViewById(R.id.tvUser);
            userLayout = (LinearLayout) rowView.findViewById(R.id.llUsername);

        }
    }

}
