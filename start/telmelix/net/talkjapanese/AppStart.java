/*
 * Starts MainActivity under Robolectric with native graphics on a 360 by 640 dp screen and lets
 * the main looper run. It then prints the current sentence with its favorite mark, the notice
 * dialog if one is showing, and each tab's contents. List tabs print all of their adapter's items,
 * and other tabs print their visible text and switch states. Finally it draws the window's decor
 * view into a bitmap and saves it as a PNG.
 */
package telmelix.net.talkjapanese;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import telmelix.net.talkjapanese.activity.MainActivity;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_FavoriteList;
import telmelix.net.talkjapanese.activity.uicomponent.Fragment_SentenceList;
import telmelix.net.talkjapanese.adapter.SentenceListAdapter;
import telmelix.net.talkjapanese.common.JHSharedPreference;
import telmelix.net.talkjapanese.datamodel.SentenceVo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (not a test): opens MainActivity with the
 * stubs' sample data, prints what the screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        dalvik.system.CloseGuard.setEnabled(false); // the app's unclosed cursors would fill the output
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        // The current sentence is read from preferences after the start, so it reflects whatever
        // the start stored.
        SentenceVo current = JHSharedPreference.getCurrentSentence();
        System.out.println("== Current sentence " + (current.isFavorite ? "★" : "☆") + " ==");
        printTexts(activity.findViewById(R.id.main_sentence), "  ");
        printTexts(activity.findViewById(R.id.main_pronunciation), "  ");
        printTexts(activity.findViewById(R.id.main_translation), "  ");
        // The notice is printed only if the latest dialog is still open.
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            System.out.println("== Notice dialog ==");
            printTexts(notice.getWindow().getDecorView(), "  ");
        }
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Fragments are looked up by the tab index, which relies on the fragment list being in tab
        // order.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("== Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText() + " ==");
            // List tabs print every item in the adapter, including rows that are not laid out on
            // screen.
            if (pages.get(i) instanceof Fragment_SentenceList) printRows(Fragment_SentenceList.sentenceListAdapter);
            else if (pages.get(i) instanceof Fragment_FavoriteList) printRows(Fragment_FavoriteList.favoriteListAdapter);
            else printTexts(pages.get(i).getView(), "  ");
        }

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Native graphics mode makes draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory comes from the screenshot.dir property and defaults to target.
        File png = new File(System.getProperty("screenshot.dir", "target"), "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree and prints each visible text. A view that is not visible is skipped
     * along with its children. CompoundButton is checked before TextView because it is one, so
     * switches print their on or off state. TextViews with empty text print nothing.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            System.out.println(indent + "[" + (button.isChecked() ? "on" : "off") + "] " + button.getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Prints the item count, then one line per item with a star for favorites and its sentence,
     * pronunciation and translation.
     */
    private static void printRows(SentenceListAdapter adapter) {
        System.out.println("  (" + adapter.getItemCount() + " rows)");
        for (SentenceVo row : adapter.list) {
            System.out.println("  " + (row.isFavorite ? "★ " : "☆ ") + row.sentence + " / "
                    + row.pronunciation + " / " + row.translation);
        }
    }
}
