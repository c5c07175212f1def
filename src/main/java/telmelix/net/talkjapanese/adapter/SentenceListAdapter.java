/*
 * Backs a RecyclerView of sentence cards for either the sentence list or the favorite list, chosen
 * by the host class name passed in. A tap shows and speaks the sentence, a long press asks before
 * deleting it through DbAdapter, and the star adds or removes a favorite. Each delete or star
 * change is applied to the database, to this list and to the other list's adapter through the
 * static fields on Fragment_SentenceList and Fragment_FavoriteList. Star changes also go to
 * MainActivity.favoriteSet. Apart from clear, the list-editing helpers do not notify the
 * RecyclerView, so callers follow them with update().
 */
package telmelix.net.talkjapanese.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import telmelix.net.talkjapanese.R;
import telmelix.net.talkjapanese.activity.BaseActivity;
import telmelix.net.talkjapanese.activity.MainActivity;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_FavoriteList;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_SentenceList;
import telmelix.net.talkjapanese.common.SpeakTTS;
import telmelix.net.talkjapanese.datamodel.SentenceVo;
import telmelix.net.talkjapanese.dbhandle.DbAdapter;

import java.util.ArrayList;
import java.util.List;

public class SentenceListAdapter extends RecyclerView.Adapter<SentenceListAdapter.ViewHolder> {

    /**
     * Rows in display order. This list is edited from this adapter's own handlers and from the
     * other list's handlers through the helpers below.
     */
    public List<SentenceVo> list;
    public Context context;
    public DbAdapter dbAdapter;
    /**
     * Fully qualified class name of the hosting fragment. It is compared with
     * Fragment_SentenceList's name to pick the behaviour and the peer adapter, so any other value
     * is treated as the favorite list.
     */
    public String exeClassName;

    public SentenceListAdapter(Context context, String exeClassName){
        this.context = context;
        list = new ArrayList<SentenceVo>();
        dbAdapter = new DbAdapter(context);
        this.exeClassName = exeClassName;
    }

    @Override
    public SentenceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab1_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.sentence.setText(list.get(position).sentence);
        holder.translation.setText(list.get(position).translation);
        holder.pronunciation.setText(list.get(position).pronunciation);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sentence = list.get(position).sentence;
                Snackbar.make(view,sentence,Snackbar.LENGTH_LONG).show();
                new SpeakTTS(context, sentence);
            }
        });

        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The dialog cannot be dismissed with back or an outside touch, so the user must
                // choose OK or Cancel. Cancel leaves everything unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage("문장을 삭제하시겠습니까?")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                String idStr = list.get(position).id;
                                String sentence = list.get(position).sentence;

                                dbAdapter.deleteSentence(idStr);

                                // The peer list is matched by sentence text rather than id, and
                                // only its first match is removed. The peer adapter's static field
                                // must already be set, or this call throws NullPointerException.
                                if(exeClassName.equals(Fragment_SentenceList.class.getName())) {
                                    Fragment_FavoriteList.favoriteListAdapter.deleteItemForSentence(sentence);
                                    Fragment_FavoriteList.favoriteListAdapter.update();
                                }
                                else{
                                    Fragment_SentenceList.sentenceListAdapter.deleteItemForSentence(sentence);
                                    Fragment_SentenceList.sentenceListAdapter.update();
                                }

                                // Removal goes by the saved id. update() then redraws every row,
                                // because the indices after the removed row shift by one.
                                deleteItemForId(idStr);
                                update();
                            }})
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                return;
                            }
                        });
                builder.create().show();
                return true;
            }
        });

        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In the sentence list the star toggles; in the favorite list it only removes.
                if(exeClassName.equals(Fragment_SentenceList.class.getName())){ // 문장 리스트에서 즐겨찾기 설정/해지
                    if(list.get(position).isFavorite){
                        list.get(position).isFavorite = false;
                        MainActivity.favoriteSet(list.get(position).id ,false);
                        dbAdapter.deleteFavorite(list.get(position).id);
                        Fragment_FavoriteList.favoriteListAdapter.delete(list.get(position).id);
                        Fragment_FavoriteList.favoriteListAdapter.update();
                        Snackbar.make(view,"즐겨찾기에서 삭제되었습니다.", Snackbar.LENGTH_LONG).show();
                    }else{
                        list.get(position).isFavorite = true;
                        dbAdapter.insertFavorite(list.get(position).id);
                        // listAdd stores this same SentenceVo object, so both lists share it and
                        // its isFavorite flag.
                        Fragment_FavoriteList.favoriteListAdapter.listAdd(list.get(position));
                        Fragment_FavoriteList.favoriteListAdapter.update();
                        MainActivity.favoriteSet(list.get(position).id, true);
                        Snackbar.make(view,"즐겨찾기에 추가되었습니다.", Snackbar.LENGTH_LONG).show();
                    }
                    // Redraws just this row so that the star image set at the end of
                    // onBindViewHolder picks up the new flag.
                    notifyItemChanged(position);
                }
                else{ // 즐겨찾기 리스트에서 즐겨찾기 해지
                    // Here the row is dropped from this list by position, while the matching
                    // sentence-list row only has its flag cleared.
                    dbAdapter.deleteFavorite(list.get(position).id);
                    MainActivity.favoriteSet(list.get(position).id, false);
                    Fragment_SentenceList.sentenceListAdapter.favoriteUpdate(list.get(position).id, false);
                    Fragment_SentenceList.sentenceListAdapter.update();
                    list.remove(position);
                    // The whole list is refreshed rather than one item, because the removal shifts
                    // every later row up by one.
                    notifyDataSetChanged();
                    Snackbar.make(view,"즐겨찾기에서 삭제되었습니다.", Snackbar.LENGTH_LONG).show();


                }

            }
        });

        // Both branches set an image because holders are reused, and a recycled star would
        // otherwise keep the previous row's state.
        if(list.get(position).isFavorite)
            holder.favorite.setImageResource(R.drawable.star_on);
        else
            holder.favorite.setImageResource(R.drawable.star);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    public void update(){
        notifyDataSetChanged();
    }

    public void update(int position){
        notifyItemChanged(position);
    }

    public void listAdd(SentenceVo item){
        list.add(item);
    }

    /**
     * Removes only the first entry whose id matches; an unknown id leaves the list as it is. The
     * caller must call update() to redraw.
     */
    public void delete(String id){
        for(int i=0;i<list.size();i++){
            if(list.get(i).id.equals(id)){
                list.remove(i);
                break;
            }
        }
    }

    /**
     * Same first-match removal by id as delete.
     */
    public void deleteItemForId(String id){
        for(int i=0;i<list.size();i++){
            if(list.get(i).id.equals(id)){
                list.remove(i);
                break;
            }
        }
    }

    /**
     * Matches on sentence text, so when two entries share a sentence only the first is removed.
     */
    public void deleteItemForSentence(String sentence){
        for(int i=0;i<list.size();i++){
            if(list.get(i).sentence.equals(sentence)){
                list.remove(i);
                break;
            }
        }
    }

    /**
     * Sets the flag on the first entry with that id without redrawing; the caller follows with
     * update().
     */
    public void favoriteUpdate(String id, boolean isFavorite){
        for(int i=0;i<list.size();i++){
            if(list.get(i).id.equals(id)){
                list.get(i).isFavorite = isFavorite;
                break;
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ViewGroup viewGroup;
        TextView sentence;
        TextView translation;
        TextView pronunciation;
        TextView category;
        ImageButton favorite;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardview);
            sentence = itemView.findViewById(R.id.sentence);
            translation = itemView.findViewById(R.id.translation);
            pronunciation = itemView.findViewById(R.id.pronunciation);
            category = itemView.findViewById(R.id.category);
            viewGroup = itemView.findViewById(R.id.content);
            favorite = itemView.findViewById(R.id.favorite);


            // Applied once per inflated row, when the holder is created, and not on each bind.
            BaseActivity.setGlobalFont(viewGroup);
        }
    }
}
