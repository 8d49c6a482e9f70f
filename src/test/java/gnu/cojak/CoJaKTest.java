/*
 * Drives the Swing dictionary window end to end under JUnit, against an index built once per class
 * from the shipped data. A fresh window is constructed before each test and disposed after it, so
 * no state carries between tests unless the test writes a file. Every widget change runs through
 * SwingUtilities.invokeAndWait, so the test thread resumes only once the event thread has finished
 * it. The search helper sets the type choices, fills the four text fields and clicks Search, and
 * headers and column then read the results table back.
 */
package gnu.cojak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the window as main builds it, on an index built from the shipped data/. */
public class CoJaKTest {
    /**
     * Replaced by open before every test and read from both the test thread and the event thread.
     */
    private CoJaK window;

    @BeforeClass
    public static void buildIndex() throws Exception {
        // Index.main with no arguments writes the index the window searches; it is static so it
        // runs once, before any window exists.
        Index.main(new String[0]);
    }

    @Before
    public void open() throws Exception {
        // Waiting here means the field is set before the test body reads it.
        SwingUtilities.invokeAndWait(() -> window = new CoJaK());
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> window.dispose());
    }

    /** Chooses the Asian type and romanization type, fills the form and presses Search. */
    private void search(String asianType, String asian, String romanizationType,
                        String romanization, String indexType, String index, String english)
    throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A choice made again would rerun the search, so only a change is made.
            if (!asianType.equals(window.asianType.getSelectedItem())) {
                window.asianType.setSelectedItem(asianType);
            }
            if (romanizationType != null
                && !romanizationType.equals(window.romanizationType.getSelectedItem())) {
                window.romanizationType.setSelectedItem(romanizationType);
            }
            // Unlike the two choices above, the index type is set even when it is already
            // selected.
            if (indexType != null) { window.indexType.setSelectedItem(indexType); }
            // All four fields are written, empty strings included, so text from an earlier search
            // in the same test never leaks into this one.
            window.asian.setText(asian);
            window.romanization.setText(romanization);
            window.index.setText(index);
            window.language.setText(english);
            // doClick fires the Search listeners inside this same event-thread task, so the table
            // holds the new rows when invokeAndWait returns.
            window.search.doClick();
        });
    }

    /**
     * Column names in the table's current order, used both for assertions and to locate a column
     * by name.
     */
    private List headers() {
        List headers = new ArrayList();
        for (int j = 0; j < window.results.getColumnCount(); j++) {
            headers.add(window.results.getColumnName(j));
        }
        return headers;
    }

    /** The cells of the named column, top to bottom, as the table shows them. */
    private List column(String header) {
        List cells = new ArrayList();
        // With no rows the loop never runs and the list is empty, whatever the header.
        int j = headers().indexOf(header);
        for (int i = 0; i < window.results.getRowCount(); i++) {
            cells.add(window.results.getValueAt(i, j));
        }
        return cells;
    }

    @Test
    public void searchesByCharacters() throws Exception {
        // Null romanization and index types leave those choices as they are.
        search("Chinese:", "水", null, "", null, "", "");
        assertEquals(Arrays.asList(new String[] {"Hanzi", "Pinyin", "English", "Info"}), headers());
        assertTrue(column("Hanzi").containsAll(Arrays.asList(new String[] {"水", "河水"})));
        assertEquals(3, window.results.getRowCount());

        search("Chinese/Japanese/Korean:", "火", null, "", null, "", "");
        // Chinese, Japanese and Korean rows: ccdict, cedict's 火山, kanjidic, edict and engdic.
        assertEquals(5, window.results.getRowCount());
        assertTrue(column("Default Alphabets").containsAll(
            Arrays.asList(new String[] {"huo3", "ひ", "화"})));
    }

    @Test
    public void searchesByRomanization() throws Exception {
        // Each search switches both the Asian type and the romanization type before typing a
        // reading in that romanization.
        search("Chinese:", "", "Hakka Meixian:", "jit5", null, "", "");
        assertEquals(Arrays.asList(new String[] {"一"}), column("Hanzi"));
        search("Japanese:", "", "Japanese Kana:", "みず", null, "", "");
        assertEquals(Arrays.asList(new String[] {"水", "水"}), column("Kanji"));
        search("Korean:", "", "Korean Romanization:", "hwa", null, "", "");
        assertEquals(Arrays.asList(new String[] {"火"}), column("Hanja"));
    }

    @Test
    public void searchesByIndex() throws Exception {
        search("Chinese:", "", null, "", "Strokes:", "4", "");
        assertEquals(Arrays.asList(new String[] {"水", "火"}), column("Hanzi"));
        // The Kangxi value is typed as "85.0", the same form the index stores.
        search("Chinese:", "", null, "", "Kangxi:", "85.0", "");
        assertEquals(Arrays.asList(new String[] {"水"}), column("Hanzi"));
        // The English word narrows the radical search to a single row.
        search("Chinese:", "", null, "", "Kangxi Radical:", "86", "fire");
        assertEquals(Arrays.asList(new String[] {"火"}), column("Hanzi"));
        assertEquals(Arrays.asList(new String[] {"4 strokes, Kangxi 86.0, Cangjie F, Four-Corner 9080.0"}),
                     column("Info"));
    }

    @Test
    public void searchesByEnglish() throws Exception {
        search("Chinese:", "", null, "", null, "", "water river");
        // Comparing as sets ignores row order and duplicates.
        assertEquals(new HashSet(Arrays.asList(new String[] {"水", "河水"})),
                     new HashSet(column("Hanzi")));
        // A quoted phrase, then a word that the default field finds.
        search("Chinese:", "", null, "", null, "", "\"liquid river\" one");
        assertTrue(column("Hanzi").containsAll(Arrays.asList(new String[] {"水", "一"})));
    }

    @Test
    public void typeChangeRelaysColumnsAndSearchesAgain() throws Exception {
        // The chosen romanization type names the second column, here Jyutpin.
        search("Chinese:", "", "Cantonese Jyutpin:", "", null, "", "fire");
        assertEquals(Arrays.asList(new String[] {"Hanzi", "Jyutpin", "English", "Info"}), headers());
        assertEquals(Arrays.asList(new String[] {"fo2"}), column("Jyutpin"));
        // Only the type changes; the English "fire" stays in its field and the rerun search uses
        // it under the new layout.
        SwingUtilities.invokeAndWait(() -> window.asianType.setSelectedItem("Japanese:"));
        assertEquals(Arrays.asList(new String[] {"Kanji", "Kana", "English", "Info"}), headers());
        assertEquals(Arrays.asList(new String[] {"火", "火"}), column("Kanji"));
    }

    @Test
    public void selectingTextInACellSearchesForIt() throws Exception {
        search("Chinese:", "", null, "", null, "", "volcano");
        SwingUtilities.invokeAndWait(() -> {
            // Opening the editor on the first Hanzi cell and selecting its first character fills
            // the Asian field with that character, clears English and searches again.
            window.results.editCellAt(0, 0);
            ((JTextField) window.results.getEditorComponent()).select(0, 1);
        });
        assertEquals("火", window.asian.getText());
        assertEquals("", window.language.getText());
        assertEquals(Arrays.asList(new String[] {"火", "火山"}), column("Hanzi"));
    }

    @Test
    public void emptyFormSearchesNothing() throws Exception {
        search("Chinese:", "", null, "", null, "", "");
        assertEquals(0, window.results.getRowCount());
        // An empty form must add nothing to the history.
        assertTrue(window.history.isEmpty());
    }

    @Test
    public void previousStepsBackOneSearchAPress() throws Exception {
        // Previous with an empty history must not disturb the steps that follow.
        SwingUtilities.invokeAndWait(() -> window.prev.doClick());
        search("Chinese:", "", null, "", null, "", "water");
        SwingUtilities.invokeAndWait(() -> window.prev.doClick());
        assertEquals("water", window.language.getText());
        // One search leaves one entry; pressing Previous restores it rather than removing it.
        assertEquals(1, window.history.size());

        search("Chinese:", "", null, "", null, "", "one");
        search("Chinese:", "", null, "", null, "", "river");
        // After water, one and river, each press steps back one search, and the history never
        // drops below its first entry.
        SwingUtilities.invokeAndWait(() -> window.prev.doClick());
        assertEquals("one", window.language.getText());
        SwingUtilities.invokeAndWait(() -> window.prev.doClick());
        assertEquals("water", window.language.getText());
        assertEquals(1, window.history.size());
        assertEquals(3, window.results.getRowCount());
    }

    @Test
    public void clearEmptiesTheFourFields() throws Exception {
        search("Chinese:", "水", null, "shui3", null, "4", "water");
        SwingUtilities.invokeAndWait(() -> window.clear.doClick());
        assertEquals("", window.asian.getText() + window.romanization.getText()
                     + window.index.getText() + window.language.getText());
    }

    @Test
    public void helpShowsThePage() throws Exception {
        // invokeLater returns at once, so this thread can look for the dialog and dispose it even
        // if the click blocks until the dialog closes.
        SwingUtilities.invokeLater(() -> window.help.doClick());
        String text = "";
        // Polls up to 100 times at 100 ms, about ten seconds, until a showing dialog contains
        // "Previous".
        for (int i = 0; i < 100 && text.indexOf("Previous") == -1; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // Expects the dialog's first component to be a scroll pane viewing a text
                    // pane; any other layout fails with a ClassCastException.
                    JTextPane pane = (JTextPane) ((JScrollPane) ((JDialog) w).getContentPane()
                        .getComponent(0)).getViewport().getView();
                    text = pane.getDocument().getText(0, pane.getDocument().getLength());
                    if (text.indexOf("Previous") != -1) {
                        SwingUtilities.invokeAndWait(() -> w.dispose());
                    }
                }
            }
        }
        // The text read is the failure message, so a wrong page shows what was found.
        assertTrue(text, text.indexOf("Previous") != -1);
    }

    @Test
    public void wrappedRowFitsItsText() throws Exception {
        search("Chinese:", "", null, "", null, "", "liquid");
        SwingUtilities.invokeAndWait(() -> {
            // A fixed size fixes the wrap width, and preparing the renderer for the English cell
            // lets it set that row's height.
            window.setSize(800, 600);
            window.validate();
            window.results.prepareRenderer(window.results.getCellRenderer(0, 2), 0, 2);
        });
        int height = window.results.getRowHeight(0);
        // The bound is eight font sizes; with a 12-point font a row must stay under 96 pixels.
        assertTrue("row height " + height, height < 4 * window.mixedFont.getSize() * 2);
    }

    @Test
    public void fontsComeFromTheConfigFile() throws Exception {
        // Without a config file the window uses these default fonts.
        assertEquals("MingLiU", window.characterFont.getName());
        assertEquals("Batang", window.koreanFont.getName());
        // The file is read from the working directory; the font.kana key sets the Japanese font.
        File config = new File("cojak-config.txt");
        FileWriter out = new FileWriter(config);
        out.write("font.character=Serif\nfont.kana=SansSerif\nfont.korean=Monospaced\n");
        out.close();
        try {
            // Reopening makes a new window read the file; the finally block deletes it so later
            // tests see the defaults again.
            close();
            open();
            assertEquals("Serif", window.characterFont.getName());
            assertEquals("SansSerif", window.japaneseFont.getName());
            assertEquals("Monospaced", window.koreanFont.getName());
        } finally {
            config.delete();
        }
    }
}
