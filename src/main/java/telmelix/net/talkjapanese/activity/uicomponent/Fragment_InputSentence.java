/*
 * Lets the user type a sentence and its translation and saves them as a new favorite in the local
 * database, then shows a random sample sentence fetched through FDatabaseService. To save, it
 * inserts the sentence, reads it back by its text to learn its row id, and marks that id as a
 * favorite. It then appends the item to the static adapters of the sentence list and favorite list
 * fragments, so both lists show it without reloading. The keyboard is hidden after saving and
 * whenever the fragment stops being visible.
 */
package telmelix.net.talkjapanese.activity.uicomponent;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import telmelix.net.talkjapanese.R;
import telmelix.net.talkjapanese.datamodel.Sample_SentenceVo;
import telmelix.net.talkjapanese.datamodel.SentenceVo;
import telmelix.net.talkjapanese.dbhandle.DbAdapter;
import telmelix.net.talkjapanese.firebase.FDatabaseCallbackAdapter;
import telmelix.net.talkjapanese.firebase.FDatabaseService;

/**
 * 문장입력 prsenter
 */

public class Fragment_InputSentence extends BaseFragment {
    private EditText sentence, translation;
    private Button inputBtn;
    private TextView sample_sentence, sample_translation, sample_ex_sentence, sample_ex_translation;
    /**
     * setUserVisibleHint also uses this field, and it can be called before onCreateView, so it may
     * still be null there.
     */
    private InputMethodManager imm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 프래그먼트 인플레이터.
        View view = inflater.inflate(R.layout.fragment_inputsentence, container, false);
        setGlobalFont(view);
        sentence = view.findViewById(R.id.sentence);
        translation = view.findViewById(R.id.translation);
        inputBtn = view.findViewById(R.id.inputBtn);
        sample_sentence = view.findViewById(R.id.sample_sentence);
        sample_translation = view.findViewById(R.id.sample_translation);
        sample_ex_sentence = view.findViewById(R.id.sample_ex_sentence);
        sample_ex_translation = view.findViewById(R.id.sample_ex_translation);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 문장 필드가 빈 경우
                if (sentence.getText().toString().equals("")) {
                    sentence.requestFocus();
                    Snackbar.make(v, "문장을 입력해주세요.", Snackbar.LENGTH_LONG).show();
                    return;
                }

                DbAdapter dbAdapter = new DbAdapter(getContext());
                SentenceVo sentenceVo = new SentenceVo();
                // New sentences go in the fixed "내 문장" category, start with zero reads and
                // recordings, and are favorites from the start.
                sentenceVo.category = "내 문장";
                sentenceVo.sentence = sentence.getText().toString();
                sentenceVo.translation = translation.getText().toString();
                sentenceVo.isFavorite = true;
                sentenceVo.readCount = 0;
                sentenceVo.recordCount = 0;
                dbAdapter.sentenceInsert(sentenceVo);

                // The id is not taken from the insert, so the row is found again by its sentence
                // text. If that text already existed, moveToFirst picks the first matching row's
                // id.
                Cursor cursor = dbAdapter.selectWhere("sentence_table", "sentence", sentenceVo.sentence);
                cursor.moveToFirst();
                sentenceVo.id = cursor.getString(0);
                cursor.close();
                dbAdapter.insertFavorite(sentenceVo.id);

                // Both adapters are static fields set in the other fragments' onCreateView, so
                // those views must already exist. The item is appended in memory rather than
                // reloaded from the database.
                Fragment_SentenceList.sentenceListAdapter.listAdd(sentenceVo);
                Fragment_FavoriteList.favoriteListAdapter.listAdd(sentenceVo);
                sentence.setText("");
                translation.setText("");

                setRandomSampleSentence();

                Snackbar.make(v, "새 문장이 입력되었습니다.", Snackbar.LENGTH_LONG).show();

                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // The keyboard is hidden from both fields, since focus could be in either.
                imm.hideSoftInputFromWindow(sentence.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(translation.getWindowToken(), 0);

                sentence.requestFocus();
            }
        });
        return view;
    }

    private void setRandomSampleSentence() {
        FDatabaseService.getInstance(getContext()).getSampleData(new FDatabaseCallbackAdapter() {
            @Override
            public void onSuccess(Sample_SentenceVo sentenceVo) {
                super.onSuccess(sentenceVo);

                sample_sentence.setText(sentenceVo.sentence);
                sample_translation.setText(sentenceVo.translation);
                sample_ex_sentence.setText(sentenceVo.ex_sentence);
                sample_ex_translation.setText(sentenceVo.ex_translation);
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes hidden, the keyboard is closed and a new sample is fetched. The
        // null checks cover calls made before onCreateView has set the views, and the try block
        // turns any failure into a log entry.
        if (!isVisibleToUser) {
            try {
                if (sentence != null && translation != null && imm != null) {
                    imm.hideSoftInputFromWindow(sentence.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(translation.getWindowToken(), 0);
                }

                setRandomSampleSentence();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("INPUT", "키보드 내리기 에러");
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
