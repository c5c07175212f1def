/*
 * Shows all stored sentences in a vertical, paged RecyclerView. onCreateView creates one DbAdapter
 * for the fragment and loads the first page from offset 0. It then registers a scroll listener
 * that advances the offset by DbAdapter.selectLimit and appends the next page when the last item
 * is fully visible. Each row is read by column position, and its favorite flag is looked up per
 * sentence. The adapter is static so the input fragment can append new sentences to it.
 */
package telmelix.net.talkjapanese.activity.uicomponent;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import telmelix.net.talkjapanese.R;
import telmelix.net.talkjapanese.adapter.SentenceListAdapter;
import telmelix.net.talkjapanese.datamodel.SentenceVo;
import telmelix.net.talkjapanese.dbhandle.DbAdapter;

/**
 * 문장 리스트 prsenter
 */

public class Fragment_SentenceList extends BaseFragment {
    private static final String TAG = "Fragment_SentenceList";


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Offset into sentence_table for the next page, reset to 0 on each onCreateView.
     */
    private int pagingOffset;   // SELECT 문에서의 OFFSET
    /**
     * Replaced on each onCreateView and null before the first one, which the input fragment
     * depends on when it appends.
     */
    public static SentenceListAdapter sentenceListAdapter;

    private RecyclerView recyclerView= null;

    /**
     * Created once in onCreateView and shared by both loaders.
     */
    private DbAdapter dbAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(
                R.layout.fragment_sentence, container, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        sentenceListAdapter = new SentenceListAdapter(getActivity(), Fragment_SentenceList.class.getName());
        recyclerView.setAdapter(sentenceListAdapter);
        pagingOffset = 0;
        dbAdapter = new DbAdapter(getContext());
        Log.d(TAG,"onCreateView sentencelist");


        createDBDataList(new ListCompleteCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // With a limit of, say, 20, the first page fills positions 0 to 19. Fully showing
                // position 19 moves the offset to 20 and appends rows 20 to 39. An empty list also
                // passes, since -1 equals 0 - 1.
                if (lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1){
                    pagingOffset += DbAdapter.selectLimit;
                    addDBdataList(new ListCompleteCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            }
        });

        return recyclerView;
    }

    /**
     * DB의 문장 데이터를 현재 OFFSET부터 가져와 리스트에 추가하는 메소드
     */
    public void addDBdataList(ListCompleteCallback callback) {

        Cursor cursor = dbAdapter.selectSentence("sentence_table", pagingOffset);

        while (cursor.moveToNext()) {
            SentenceVo sentenceVo = new SentenceVo();
            // Columns 0 to 6 are read by position: id, category, sentence, translation,
            // pronunciation, record count, read count.
            sentenceVo.id = cursor.getString(0);
            sentenceVo.category = cursor.getString(1);
            sentenceVo.sentence = cursor.getString(2);
            sentenceVo.translation = cursor.getString(3);
            sentenceVo.pronunciation = cursor.getString(4);
            sentenceVo.recordCount = cursor.getInt(5);
            sentenceVo.readCount = cursor.getInt(6);
            // Favorite state is queried per row, which is one extra database call for each
            // sentence on the page.
            sentenceVo.isFavorite = dbAdapter.isFavoriteSentence(sentenceVo.id);

            sentenceListAdapter.listAdd(sentenceVo);
            Log.d("t1", cursor.getString(1));
        }
        cursor.close();

        // The adapter is refreshed once, after the whole page is added.
        sentenceListAdapter.update();

        callback.onSuccess();
    }

    /**
     * 리스트를 비우고 DB의 문장 데이터를 현재 OFFSET부터 가져오는 메소드
     */
    public void createDBDataList(ListCompleteCallback callback) {

        Cursor cursor = dbAdapter.selectSentence("sentence_table", pagingOffset);

        // Clearing comes after the query, so afterward the list holds only this page.
        sentenceListAdapter.clear();

        while (cursor.moveToNext()) {
            SentenceVo sentenceVo = new SentenceVo();
            sentenceVo.id = cursor.getString(0);
            sentenceVo.category = cursor.getString(1);
            sentenceVo.sentence = cursor.getString(2);
            sentenceVo.translation = cursor.getString(3);
            sentenceVo.pronunciation = cursor.getString(4);
            sentenceVo.recordCount = cursor.getInt(5);
            sentenceVo.readCount = cursor.getInt(6);
            sentenceVo.isFavorite = dbAdapter.isFavoriteSentence(sentenceVo.id);

            sentenceListAdapter.listAdd(sentenceVo);
            Log.d("t1", cursor.getString(1));
        }
        cursor.close();

        sentenceListAdapter.update();

        // Success is reported once the page is read, even when it held no rows.
        callback.onSuccess();
    }
}
