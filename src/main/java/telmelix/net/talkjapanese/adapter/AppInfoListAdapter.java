/*
 * Binds a list of App_info to rows inflated from item_app_info, and each row shows getApp_name.
 * update swaps in a whole new list and redraws every row.
 */
package telmelix.net.talkjapanese.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import telmelix.net.talkjapanese.R;
import telmelix.net.talkjapanese.datamodel.App_info;

import java.util.ArrayList;

/**
 * The developer's apps, one name per column.
 */
public class AppInfoListAdapter extends RecyclerView.Adapter<AppInfoListAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount is 0 before the first update.
     */
    private ArrayList<App_info> list = new ArrayList<>();

    public AppInfoListAdapter(Context context) {
        this.context = context;
    }

    public void update(ArrayList<App_info> list) {
        // The caller's list is held, not copied, so changes to it show up on the next bind.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getApp_name());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        /**
         * Looks up the name view once per holder, so binding only sets text.
         */
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.app_name);
        }
    }
}
