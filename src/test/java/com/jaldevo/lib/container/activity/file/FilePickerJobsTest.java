/*
 * Puts five empty files on external storage, opens FilePickerActivity and FileSelector over them,
 * clicks rows by file name, confirms and reads the paths from the result intent. Lists fill in
 * after opening, so openList settles until the list has rows. The document picker is opened
 * directly. FileSelector is started for a result from a bare host activity, and its started intent
 * is then opened the same way.
 */
package com.jaldevo.lib.container.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.fileselectorlib.FileSelector;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** J74: the document picker (request 234, SELECTED_DOCS) and FileSelector (236, extra_result_selection) return paths. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerJobsTest {
    private AppHarness h;
    private File root;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.start();
        h.loginAs("13800000001", "G100");
        root = Environment.getExternalStorageDirectory();
        // There are five files in four folders, one of them hidden. The document picker is
        // expected to list three (pdf, xlsx, txt), and the selector asked for jpg and txt is
        // expected to list two.
        for (String f : new String[]{"Documents/报告.pdf", "Download/表格.xlsx", "Download/notes.txt", "DCIM/photo.jpg", ".hidden/secret.pdf"}) {
            File file = new File(root, f);
            // mkdirs creates the folder first, because createNewFile needs an existing parent.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private Activity openList(Intent intent) {
        Activity picker = h.open(intent);
        ListView lv = picker.findViewById(R.id.lv_files);
        // Settles up to 20 times while the list is empty. If nothing loads, the count assertions
        // report it.
        for (int i = 0; i < 20 && lv.getAdapter().getCount() == 0; i++) {
            h.settle();
        }
        return picker;
    }

    private static void click(Activity picker, String name) {
        ListView lv = picker.findViewById(R.id.lv_files);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Adapter items are File objects, and rows are matched by bare file name, not by path.
            if (((File) lv.getAdapter().getItem(i)).getName().equals(name)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void j74_documentPickerReturnsThePathsChosenUpToTheMaximum() {
        Activity picker = openList(new Intent(h.app, FilePickerActivity.class).putExtra("CUSTOM_MAX_COUNT", "2"));
        ListView lv = picker.findViewById(R.id.lv_files);
        assertEquals(3, lv.getAdapter().getCount());

        click(picker, "报告.pdf");
        click(picker, "表格.xlsx");
        click(picker, "notes.txt");
        // The third click goes past the maximum of 2, so it is refused with a toast and the
        // confirm label stays at 确定(2/2).
        assertEquals("最多只能选择2个文件", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.visibleTexts(picker).contains("确定(2/2)"));

        picker.findViewById(R.id.tv_file_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result holds the absolute paths of the two accepted files. The refused notes.txt is
        // not among them.
        assertEquals(Arrays.asList(new File(root, "Documents/报告.pdf").getAbsolutePath(), new File(root, "Download/表格.xlsx").getAbsolutePath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_DOCS"));
    }

    @Test
    public void j74_fileSelectorListsTheGivenTypesByNameAndReturnsPaths() {
        // A bare Activity hosts FileSelector so that the start request can be read from the host's
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileSelector.from(host).setMaxCount(3).setFileTypes(new String[]{"jpg", "txt"}).setSortType(0).requestCode(236).start();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(236, started.requestCode);

        Activity selector = openList(started.intent);
        ListView lv = selector.findViewById(R.id.lv_files);
        // Only the jpg and txt files are listed. With sort type 0, notes.txt comes first.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("notes.txt", ((File) lv.getAdapter().getItem(0)).getName());
        click(selector, "photo.jpg");
        selector.findViewById(R.id.tv_file_confirm).performClick();

        // With one pick, the result holds only that file's absolute path.
        ArrayList<String> paths = shadowOf(selector).getResultIntent().getStringArrayListExtra("extra_result_selection");
        assertEquals(Arrays.asList(new File(root, "DCIM/photo.jpg").getAbsolutePath()), paths);
    }
}
