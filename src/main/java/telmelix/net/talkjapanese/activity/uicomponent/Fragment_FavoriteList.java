/*
 * Shows the user's favorite sentences in a vertical, paged RecyclerView backed by the local
 * database. onCreateView builds the adapter and loads the first page from offset 0. It then adds a
 * scroll listener that advances the offset by DbAdapter.selectLimit and appends the next page
 * whenever the last item is fully visible. Each page reads favorite rows and looks up the full
 * sentence row for each one, using the id in the favorite row's second column. The adapter is a
 * static field so another screen can append new favorites to it directly.
 */
package telmelix.net.talkjapanese.activity.uicomponent;

import android.app.ProgressDialog;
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
 * 즐겨찾기 리스트 prsenter
 */
public class Fragment_FavoriteList extends BaseFragment {
    private static final String TAG = "Fragment_FavoriteList";

    @Override
    public void onResume() {
        super.onResume();
    }

    private ProgressDialog pd;
    /**
     * Stays 0 for the first load and grows by DbAdapter.selectLimit for each appended page.
     */
    private int pagingOffset;   // SELECT 문에서의 OFFSET
    /**
     * Replaced on each onCreateView and null before the first one. Code in other fragments that
     * appends to it relies on this view having been created.
     */
    public static SentenceListAdapter favoriteListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(
                R.layout.fragment_favorite, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        favoriteListAdapter = new SentenceListAdapter(getActivity(), Fragment_FavoriteList.class.getName());
        recyclerView.setAdapter(favoriteListAdapter);

        pagingOffset = 0;

        createDBDataList(new ListCompleteCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        // 리스트 스크롤 이벤트를 감지하여 스크롤을 모두 내렸을경우 새로운 데이터를 가지고 옴
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                int lastVisibleItemPosition = ((LinearLayoutManager) view.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // The test also holds for an empty list: findLastCompletelyVisibleItemPosition
                // returns -1, and 0 - 1 is -1. With a limit of, say, 20, fully showing position 19
                // moves the offset to 20 and appends the next 20 favorites.
                if (lastVisibleItemPosition == view.getAdapter().getItemCount() - 1){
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
     * DB의 즐겨찾기 문장 데이터를 현재 OFFSET부터 가져와 리스트에 추가하는 메소드
     */
    public void addDBdataList(ListCompleteCallback callback) {
        DbAdapter dbAdapter = new DbAdapter(getContext());
        Cursor favorite_cursor = dbAdapter.selectFavorite("favorite_table", pagingOffset);

        while (favorite_cursor.moveToNext()) {
            // Column 1 of a favorite row holds the sentence id, which is matched against
            // sentence_table's _id. Only the first matching row is read.
            Cursor sentence_cursor = dbAdapter.selectWhere("sentence_table", "_id", favorite_cursor.getString(1));
            sentence_cursor.moveToNext();

            SentenceVo item = new SentenceVo();
            item.id = sentence_cursor.getString(0);
            item.category = sentence_cursor.getString(1);
            item.sentence = sentence_cursor.getString(2);
            item.translation = sentence_cursor.getString(3);
            item.pronunciation = sentence_cursor.getString(4);
            // Columns 0 to 6 are read by position: id, category, sentence, translation,
            // pronunciation, record count, read count. The table's column order has to stay as it
            // is.
            item.recordCount = sentence_cursor.getInt(5);
            item.readCount = sentence_cursor.getInt(6);
            sentence_cursor.close();
            // Every row here came from the favorites table, so the flag is set without a lookup.
            item.isFavorite = true;

            favoriteListAdapter.listAdd(item);

            Log.d("t2", favorite_cursor.getString(1));
        }
        favorite_cursor.close();

        // The adapter is refreshed once, after all rows of the page are added.
        favoriteListAdapter.update();
        // Success is reported once the page is read, even when the page held no rows.
        callback.onSuccess();
    }

    /**
     * 리스트를 비우고 DB의 즐겨찾기 문장 데이터를 현재 OFFSET부터 가져오는 메소드
     */
    public void createDBDataList(ListCompleteCallback callback) {
        DbAdapter dbAdapter = new DbAdapter(getContext());
        Cursor favorite_cursor = dbAdapter.selectFavorite("favorite_table", pagingOffset);

        // Clearing happens after the query and before the loop, so the list ends up holding only
        // this page; at offset 0 that is the first page.
        favoriteListAdapter.clear();

        while (favorite_cursor.moveToNext()) {
            Cursor sentence_cursor = dbAdapter.selectWhere("sentence_table", "_id", favorite_cursor.getString(1));
            sentence_cursor.moveToNext();

            SentenceVo item = new SentenceVo();
            item.id = sentence_cursor.getString(0);
            item.category = sentence_cursor.getString(1);
            item.sentence = sentence_cursor.getString(2);
            item.translation = sentence_cursor.getString(3);
            item.pronunciation = sentence_cursor.getString(4);
            item.recordCount = sentence_cursor.getInt(5);
            item.readCount = sentence_cursor.getInt(6);
            sentence_cursor.close();
            item.isFavorite = true;

            favoriteListAdapter.listAdd(item);

            Log.d("t2", favorite_cursor.getString(1));
        }
        favorite_cursor.close();

        favoriteListAdapter.update();

        callback.onSuccess();
    }

}
