/*
 * Shows the stored current sentence, hosts four tab fragments in a ViewPager, and on creation
 * fetches sentences and a notice from the remote database. The sentence text comes from
 * JHSharedPreference, so onNewIntent simply reads it again when the activity is reopened.
 * favoriteSet is static and works through the static favoriteView, so other screens can update the
 * star without holding this activity. Download results reach the sentence tab through
 * refreshSentenceList.
 */
package telmelix.net.talkjapanese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import telmelix.net.talkjapanese.R;
import telmelix.net.talkjapanese.activity.uicomponent.CustomDialog;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_FavoriteList;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_InputSentence;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_SentenceList;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_Settings;
import telmelix.net.talkjapanese.activity.uicomponent.ListCompleteCallback;
import telmelix.net.talkjapanese.common.JHSharedPreference;
import telmelix.net.talkjapanese.common.TransparentProgressDialog;
import telmelix.net.talkjapanese.datamodel.NoticeVo;
import telmelix.net.talkjapanese.datamodel.SentenceVo;
import telmelix.net.talkjapanese.firebase.FDatabaseCallbackAdapter;
import telmelix.net.talkjapanese.firebase.FDatabaseService;

/**
 * Main screen: today's sentence above four tabs (sentences, favorites, input, settings).
 */
public class MainActivity extends BaseActivity {
    /**
     * Titles follow tab order and must match the fragments array, because getPageTitle and getItem
     * index both by the same position.
     */
    private static final String[] TAB_TITLES = {"문장", "즐겨찾기", "문장 입력", "설정"};

    /**
     * The star of the sentence on screen, for favoriteSet.
     */
    private static ImageButton favoriteView;

    private TextView sentenceView, pronunciationView, translationView;
    /**
     * Kept as its own field so refreshSentenceList can reach the sentence tab directly; it is also
     * element 0 of fragments.
     */
    private final Fragment_SentenceList sentenceList = new Fragment_SentenceList();
    private final Fragment[] fragments = {sentenceList, new Fragment_FavoriteList(),
            new Fragment_InputSentence(), new Fragment_Settings()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sentenceView = findViewById(R.id.main_sentence);
        pronunciationView = findViewById(R.id.main_pronunciation);
        translationView = findViewById(R.id.main_translation);
        // Assigning the static field here lets favoriteSet redraw the star from outside this
        // activity.
        favoriteView = findViewById(R.id.main_favorite);
        // The text is set before the visibility settings apply, so a hidden line already holds the
        // right text when it is shown again.
        showCurrentSentence();
        if (!JHSharedPreference.getPronunciationSetup()) hidePronunciation();
        if (!JHSharedPreference.getTransSetup()) hideTranslation();

        ViewPager viewPager = findViewById(R.id.viewpager);
        // A limit equal to the tab count keeps every page's fragment alive, so a fragment's view
        // is not dropped while the user moves between tabs.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance for the position; getCount bounds positions to 0
                // through 3.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        findViewById(R.id.btn_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MenuInfoActivity.class));
            }
        });
        findViewById(R.id.btn_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MenuQuestionActivity.class));
            }
        });

        downloadSentences();
        checkNotice();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showCurrentSentence();
    }

    private void showCurrentSentence() {
        SentenceVo current = JHSharedPreference.getCurrentSentence();
        sentenceView.setText(current.sentence);
        pronunciationView.setText(current.pronunciation);
        translationView.setText(current.translation);
        showStar(current.isFavorite);
    }

    private static void showStar(boolean isFavorite) {
        favoriteView.setImageResource(isFavorite ? R.drawable.star_on : R.drawable.star);
    }

    /**
     * The whole database on the first start, later only when the remote version is newer.
     */
    private void downloadSentences() {
        // The first-start flag stays true until dbInit succeeds, so a failed first download runs
        // again as a first start on the next launch.
        if (JHSharedPreference.getFirstStartApp()) {
            final TransparentProgressDialog progressDialog = new TransparentProgressDialog(this);
            progressDialog.show();
            FDatabaseService.getInstance(this).dbInit(new FDatabaseCallbackAdapter() {
                @Override
                public void onSuccess() {
                    progressDialog.dismiss();
                    JHSharedPreference.setFirstStartApp(false);
                    refreshSentenceList();
                }

                @Override
                public void onError() {
                    progressDialog.dismiss();
                }
            });
        } else {
            FDatabaseService.getInstance(this).firebaseDbUpdate(new FDatabaseCallbackAdapter() {
                @Override
                public void onSuccess() {
                    // dbUpdate runs only after the first call reports success, and the list is
                    // refreshed only after dbUpdate succeeds.
                    FDatabaseService.getInstance(MainActivity.this).dbUpdate(new FDatabaseCallbackAdapter() {
                        @Override
                        public void onSuccess() {
                            refreshSentenceList();
                        }
                    });
                }
            });
        }
    }

    private void refreshSentenceList() {
        // Skips the refresh when the sentence tab has no view yet, such as before the pager has
        // created it.
        if (sentenceList.getView() == null) return;
        sentenceList.createDBDataList(new ListCompleteCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });
    }

    private void checkNotice() {
        FDatabaseService.getInstance(this).checkNotice(new FDatabaseCallbackAdapter() {
            @Override
            public void onSuccess(final NoticeVo noticeVo) {
                // A notice whose date equals the stored one is not shown again, and a finishing
                // activity gets no dialog.
                if (isFinishing() || noticeVo.date.equals(JHSharedPreference.getNofity())) return;
                // The one-element array lets the click listener, created before the dialog exists,
                // reach the dialog in order to dismiss it.
                final CustomDialog[] dialog = new CustomDialog[1];
                dialog[0] = new CustomDialog(MainActivity.this, noticeVo.title, noticeVo.message,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The date is stored only on this button click, and that stored
                                // date is what the check above compares against.
                                JHSharedPreference.setNotify(noticeVo.date);
                                dialog[0].dismiss();
                            }
                        });
                dialog[0].show();
            }
        });
    }

    /**
     * Keeps the main screen's star in step when the sentence on screen gains or loses its favorite.
     */
    public static void favoriteSet(String id, boolean isFavorite) {
        // Changes for any other sentence are ignored; only the current sentence's stored favorite
        // flag is updated.
        if (!id.equals(JHSharedPreference.getCurrentSentence().id)) return;
        JHSharedPreference.setFavorite(isFavorite);
        // The stored flag changes even when no main screen exists, so the star is right the next
        // time showCurrentSentence runs.
        if (favoriteView != null) showStar(isFavorite);
    }

    /**
     * These four toggles change only visibility; the text stays set, so showing a line again needs
     * no reload.
     */
    public void hidePronunciation() {
        pronunciationView.setVisibility(View.GONE);
    }

    public void showPronunciation() {
        pronunciationView.setVisibility(View.VISIBLE);
    }

    public void hideTranslation() {
        translationView.setVisibility(View.GONE);
    }

    public void showTranslation() {
        translationView.setVisibility(View.VISIBLE);
    }
}
