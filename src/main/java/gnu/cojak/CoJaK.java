/*
 * Runs a Swing window for searching a dictionary: the combo boxes choose which index field each
 * typed value targets, and search joins those values into a Lucene query string with AND, passes
 * it and the list of field names to an Index object, and keeps the returned Hits. updateResults
 * filters those hits by the selected language and lays them out in a JTable whose columns come
 * from selectedColumns, which updateRomanizationType rebuilds whenever a combo box changes. Each
 * successful search appends its seven form values to history so the Previous button can restore
 * and rerun the one before. The nested renderer and editor classes set per-column fonts, grow rows
 * for wrapped English text, and turn a text selection inside an editable cell into a new search.
 */
package gnu.cojak;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.Hits;

/**
 *  Client application to search the gnu.cojak dictionary.
 */
public class CoJaK extends JFrame implements ActionListener {

    //
    //  public methods
    //

    /**
     *  Start up the CoJaK client.
     */
    public static void main(String[] arguments) throws Exception {
        // Building the frame is enough: the constructor shows it, and the window-closing listener
        // ends the process.
        new CoJaK();
    }

    /**
     *  Construct a GUI and set its user interface objects to their
     *  original locations.
     */
    public CoJaK() {
        super("CoJaK - The CJK Oracular Assistant");

        //  Arrange to exit if closed.
        addWindowListener(new WindowAdapter() {

                // Closing the window exits the JVM with status 0 instead of only disposing the
                // frame.
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }

            });

        //  Update the result table when the user resizes the window.
        addComponentListener(new ComponentAdapter() {

                public void componentResized(ComponentEvent e) {
                    // Reruns updateResults, which rebuilds the table from the current hits; before
                    // the first successful search hits is null and this does nothing.
                    updateResults();
                }

            });

        //  Load the font configuration.
        Properties config = new Properties();
        // Properties are read from cojak-config.txt in the working directory; the inner finally
        // closes the stream even when load throws.
        try {
            FileInputStream in = new FileInputStream("cojak-config.txt");
            try {
                config.load(in);
            } finally {
                in.close();
            }
        } catch (Exception x) {
            //  Use the default fonts:
            config.setProperty("font.character", "MingLiU");
            config.setProperty("font.kana", "MingLiU");
            config.setProperty("font.korean", "Batang");
        }

        //  Set up the fonts to display text.
        characterFont =
            new Font(config.getProperty("font.character"), Font.PLAIN, 26);
        // The character font is 26 points for the character cells and the Asian search field; the
        // other three are 14 points, and the mixed font reuses the character font's family.
        mixedFont =
            new Font(config.getProperty("font.character"), Font.PLAIN, 14);
        japaneseFont =
            new Font(config.getProperty("font.kana"), Font.PLAIN, 14);
        koreanFont =
            new Font(config.getProperty("font.korean"), Font.PLAIN, 14);

        //  Create a grid of fields for typing terms.
        JPanel grid = new JPanel();
        // Four rows of combo box plus text field; GridLayout fills row by row, so each combo box
        // sits left of the field it qualifies.
        grid.setLayout(new GridLayout(4, 2));
        grid.add(asianType = new JComboBox());
        grid.add(asian = new JTextField(20));
        grid.add(romanizationType = new JComboBox());
        grid.add(romanization = new JTextField(20));
        grid.add(languageType = new JComboBox());
        grid.add(language = new JTextField(20));
        grid.add(indexType = new JComboBox());
        grid.add(index = new JTextField(20));

        //  Create a column of buttons.
        JPanel buttons = new JPanel();
        buttons.setLayout(new GridLayout(4, 1));
        buttons.add(search = new JButton("Search"));
        buttons.add(clear = new JButton("Clear"));
        buttons.add(prev = new JButton("Previous"));
        buttons.add(help = new JButton("?"));

        //  Put the fields and the buttons in a top panel.
        JPanel searchPanel = new JPanel();
        searchPanel.add(grid);
        searchPanel.add(buttons);

        //  Put some values in asianType.
        asianType.addItem("Chinese:");
        asianType.addItem("Japanese:");
        asianType.addItem("Korean:");
        asianType.addItem("Chinese/Japanese/Korean:");
        // Registering after the items are added means filling the box fires no update; later
        // selections reach updateAsianType through actionPerformed.
        asianType.addActionListener(this);

        asian.setFont(characterFont);
        // romanizationType starts empty; updateAsianType fills it at the end of the constructor.
        romanizationType.addActionListener(this);
        romanization.setFont(mixedFont);
        // languageType holds only this item and has no listener; search reads the language text
        // field as the english term whatever this box shows.
        languageType.addItem("English:");

        //  Give some mnemonics to most of the buttons.
        search.setMnemonic(KeyEvent.VK_S);
        search.addActionListener(this);
        // Making Search the default button lets Enter in any text field run a search.
        getRootPane().setDefaultButton(search);
        
        clear.setMnemonic(KeyEvent.VK_C);
        clear.addActionListener(this);

        prev.setMnemonic(KeyEvent.VK_P);
        prev.addActionListener(this);

        help.addActionListener(this);

        //  Create a table for the query results.
        results = new JTable();
        // Rows start at 28 pixels (26-point font plus 2); MixedRenderer can raise single rows
        // above this.
        results.setRowHeight(characterFont.getSize() + 2);
        results.setRowSelectionAllowed(false);
        results.setIntercellSpacing(new Dimension(1, 2));
        scroll = new JScrollPane(results);

        //  Pack and prepare the UI.
        updateAsianType();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(searchPanel, BorderLayout.NORTH);
        getContentPane().add(scroll, BorderLayout.CENTER);
        pack();
        // Centering uses the window's current size, so it has to follow pack, which sets that
        // size.
        center(this);
        show();
    }

    /**
     *  Handle the event fired by one of the major buttons in the UI.
     */
    public void actionPerformed(ActionEvent e) {
        // Dispatches on which component fired; the two combo boxes share this listener with the
        // four buttons.
        if (e.getSource() == search) {
            search();
        } else if (e.getSource() == clear) {
            clear();
        } else if (e.getSource() == prev) {
            previous();
        } else if (e.getSource() == help) {
            help();
        } else if (e.getSource() == asianType) {
            updateAsianType();
        } else if (e.getSource() == romanizationType) {
            updateRomanizationType();
        }
    }

    //
    //  protected and private fields
    //

    //  List of previous search queries
    protected List history = new LinkedList();

    //  The query & fields stored between calls to addSearchTerm().
    protected String query;
    protected List fields;

    //  Font for character data.
    protected Font characterFont;

    //  Font for Roman & Cyrillic alphabets.
    protected Font mixedFont;

    //  Font for Japanese alphabets.
    protected Font japaneseFont;

    //  Font for Korean alphabets.
    protected Font koreanFont;

    //  UI objects.
    protected JComboBox asianType;
    protected JTextField asian;
    protected JComboBox romanizationType;
    protected JTextField romanization;
    protected JComboBox languageType;
    protected JTextField language;
    protected JComboBox indexType;
    protected JTextField index;

    protected JButton search;
    protected JButton clear;
    protected JButton prev;
    protected JButton help;
    
    protected JScrollPane scroll;
    protected JTable results;

    //  Column names for the result table.
    protected List selectedColumns = new LinkedList();

    //  A list of Lucene search results.
    protected Hits hits;

    //
    //  protected methods
    //

    protected void search() {
        // Reads the form's current state; combo selections are passed as item objects, which
        // search casts back to String.
        search(asianType.getSelectedItem(),
               asian.getText(),
               romanizationType.getSelectedItem(),
               romanization.getText(),
               indexType.getSelectedItem(),
               index.getText(),
               language.getText());
    }

    protected void clear() {
        // Only the text fields are blanked; combo selections, the table, hits and history stay as
        // they were.
        asian.setText("");
        romanization.setText("");
        language.setText("");
        index.setText("");
    }

    protected void previous() {
        // The last history entry is the search now on screen, so at least two are needed: the
        // first removal drops the current search and the second takes the one before it, so
        // history [A, B, C] becomes [A] with entry B.
        if (history.size() > 1) {
            history.remove(history.size() - 1);
            Object[] entry = (Object[]) history.remove(history.size() - 1);
            // size marks where history ends before the combo box changes below append entries.
            int size = history.size();

            // The Asian type is set first because its listener rebuilds romanizationType and
            // indexType and resets their selections; setting those two afterwards restores the
            // saved choices.
            asianType.setSelectedItem(entry[0]);
            asian.setText((String) entry[1]);
            romanizationType.setSelectedItem(entry[2]);
            romanization.setText((String) entry[3]);
            indexType.setSelectedItem(entry[4]);
            index.setText((String) entry[5]);
            language.setText((String) entry[6]);
            // The type changes above rerun searches through the action listener; their entries
            // are dropped.
            history.subList(size, history.size()).clear();

            // Rerunning the saved values appends them as the new last entry, so in the example
            // history ends as [A, B] and the next Previous goes back to A.
            search(entry[0], (String) entry[1], entry[2],
                   (String) entry[3], entry[4], (String) entry[5],
                   (String) entry[6]);
        }
    }

    protected void help() {
        // The dialog is modal, so show blocks until the user closes it.
        JDialog dialog = new JDialog(this, "About CoJaK", true);

        try {
            JTextPane pane = new JTextPane();
            // help.html is loaded from the working directory; if loading the page throws, the
            // exception is discarded and the dialog is never shown.
            pane.setPage(new File("help.html").toURL());
            dialog.getContentPane().add(new JScrollPane(pane));
            // Sizes the dialog to the screen with a 50-pixel margin on each side.
            fullscreen(dialog, 50);
            dialog.show();
        } catch (Exception x) {}
    }

    protected void updateAsianType() {
        // Both listeners are detached while the lists are rebuilt, because removeAllItems and
        // addItem change the selection and would otherwise call back into updateAsianType or
        // updateRomanizationType and search once per change.
        asianType.removeActionListener(this);
        romanizationType.removeActionListener(this);

        String type = (String) asianType.getSelectedItem();
        // The combined type offers every reading plus Default Alphabets, whose column shows
        // whichever reading a row has.
        if (type.equals("Chinese/Japanese/Korean:")) {
            romanizationType.removeAllItems();
            romanizationType.addItem("Default Alphabets:");
            romanizationType.addItem("Mandarin Pinyin:");
            romanizationType.addItem("Mandarin Tongyong:");
            romanizationType.addItem("Cantonese Jyutpin:");
            romanizationType.addItem("Hakka MacIver:");
            romanizationType.addItem("Hakka Rey:");
            romanizationType.addItem("Hakka Hagfa Pinyim:");
            romanizationType.addItem("Hakka Siyan:");
            romanizationType.addItem("Hakka Hailu:");
            romanizationType.addItem("Hakka Meixian:");
            romanizationType.addItem("Japanese Kana:");
            romanizationType.addItem("Korean Hangul:");
            romanizationType.addItem("Korean Romanization:");
            romanizationType.setSelectedItem("Default Alphabets:");

            indexType.removeAllItems();
            indexType.addItem("Strokes:");
            indexType.addItem("Kangxi:");
            indexType.addItem("Kangxi Radical:");
        } else if (type.equals("Chinese:")) {
            romanizationType.removeAllItems();
            romanizationType.addItem("Mandarin Pinyin:");
            romanizationType.addItem("Mandarin Tongyong:");
            romanizationType.addItem("Cantonese Jyutpin:");
            romanizationType.addItem("Hakka MacIver:");
            romanizationType.addItem("Hakka Rey:");
            romanizationType.addItem("Hakka Hagfa Pinyim:");
            romanizationType.addItem("Hakka Siyan:");
            romanizationType.addItem("Hakka Hailu:");
            romanizationType.addItem("Hakka Meixian:");
            romanizationType.setSelectedItem("Mandarin Pinyin:");

            indexType.removeAllItems();
            indexType.addItem("Strokes:");
            indexType.addItem("Kangxi:");
            indexType.addItem("Kangxi Radical:");
        } else if (type.equals("Japanese:")) {
            romanizationType.removeAllItems();
            romanizationType.addItem("Japanese Kana:");
            romanizationType.setSelectedItem("Japanese Kana:");

            indexType.removeAllItems();
            // Japanese offers only stroke-count indexing.
            indexType.addItem("Strokes:");
        } else if (type.equals("Korean:")) {
            romanizationType.removeAllItems();
            romanizationType.addItem("Korean Hangul:");
            romanizationType.addItem("Korean Romanization:");
            romanizationType.setSelectedItem("Korean Hangul:");

            // Korean leaves indexType empty, so its selected item is null and addIndexSearchTerm
            // ignores the index field.
            indexType.removeAllItems();
        }

        // Reattached before the explicit update so later user selections reach actionPerformed
        // again.
        asianType.addActionListener(this);
        romanizationType.addActionListener(this);
        // Called directly because the selection changes above happened with the listener detached.
        updateRomanizationType();
    }

    protected void updateRomanizationType() {
        String type = (String) romanizationType.getSelectedItem();
        // With nothing selected, the columns stay unchanged and no search runs.
        if (type == null) { return; }
        // Labels end with a colon, which is cut first; then the language prefix is removed, so
        // "Mandarin Pinyin:" becomes "Pinyin" and "Korean Romanization:" becomes "Romanization",
        // matching the column names updateResults recognises. "Default Alphabets:" has no prefix
        // and stays "Default Alphabets".
        type = type.substring(0, type.length() - 1);

        if (type.startsWith("Mandarin ")) {
            type = type.substring("Mandarin ".length());
        } else if (type.startsWith("Cantonese ")) {
            type = type.substring("Cantonese ".length());
        } else if (type.startsWith("Hakka ")) {
            type = type.substring("Hakka ".length());
        } else if (type.startsWith("Japanese ")) {
            type = type.substring("Japanese ".length());
        } else if (type.startsWith("Korean ")) {
            type = type.substring("Korean ".length());
        }

        // Columns are rebuilt in this order: the character column for the Asian type, the reading
        // column, English, then Info.
        selectedColumns.clear();
        addAsianColumns();
        selectedColumns.add(type);
        selectedColumns.add("English");
        if (!type.equals("Korean:")) { selectedColumns.add("Info"); }

        // Reruns the query with the current form so the table picks up the new columns; nothing
        // runs if every field is empty.
        search();
    }

    protected void addAsianColumns() {
        String type = (String) asianType.getSelectedItem();
        // The name chosen here has to match a branch in updateResults and the header checks in the
        // renderer setup and in Model.
        if (type.equals("Chinese/Japanese/Korean:")) {
            selectedColumns.add("Characters");
        } else if (type.equals("Chinese:")) {
            selectedColumns.add("Hanzi");
        } else if (type.equals("Japanese:")) {
            selectedColumns.add("Kanji");
        } else if (type.equals("Korean:")) {
            selectedColumns.add("Hanja");
        }
    }

    /**
     * Resets the shared query and fields, then each add method appends to them; resetting first
     * keeps terms from the previous search from carrying over.
     */
    protected void search(Object asianType, String asian,
                          Object romanizationType, String romanization,
                          Object indexType, String index,
                          String english) {
        query = "";
        fields = new LinkedList();

        // The Asian term must come first: the combined-language branch appends its OR group
        // without a leading AND, which is only right while query is empty. Example: Chinese with
        // an empty Asian field, Pinyin "ma3" and English "horse" gives "mandarinPinyin:ma3 AND
        // english:horse" with fields [mandarinPinyin, english].
        addAsianSearchTerm((String) asianType, asian);
        addRomanizationSearchTerm((String) romanizationType, romanization);
        addIndexSearchTerm((String) indexType, index);
        addSearchTerm("english", english);

        // When every field is blank nothing is queried, and hits, the table and history keep their
        // previous state.
        if (!fields.isEmpty()) {
            try {
                Index searchIndex = new Index();
                // Index.search receives the query text and the list of field names it mentions;
                // the returned Hits are kept for updateResults, including the resize listener's
                // later calls.
                hits = searchIndex.search(query, fields);
                updateResults();
                // The entry is recorded only after the search succeeds, holding the seven values
                // in the order previous reads them; an IOException or ParseException skips both
                // the table update and the history entry.
                history.add(new Object[]{asianType, asian, romanizationType,
                                         romanization, indexType, index,
                                         english});
            } catch (IOException x) {
            } catch (ParseException x) {}
        }
    }

    protected void addSearchTerm(String field, String value) {
        // Blank values add nothing, which also drops the empty pieces that splitting on
        // consecutive spaces produces.
        if (value.length() != 0) {
            //  If the value contains more than one word, it may be a phrase.
            if ((value.charAt(0) != '"') &&
                (value.indexOf(' ') != -1)) {
                //  If it is an unquoted phrase, split it and call this
                //  method recursively.
                String[] values = value.split(" ");
                // An unquoted value with spaces is split into words, each its own term: english
                // "big red dog" gives "english:big AND english:red AND english:dog". A value
                // starting with a double quote is kept whole as one phrase term. The pieces hold
                // no spaces, so the recursion goes only one level deep.
                for (int i = 0; i < values.length; i++) {
                    addSearchTerm(field, values[i]);
                }
            } else {
                // Terms are joined with AND, so all of them must match; the field name is recorded
                // once per term, so a split value lists the same field several times.
                if (query.length() > 0) { query += " AND "; }
                query += (field + ":" + value);
                fields.add(field);
            }
        }
    }

    protected void addAsianSearchTerm(String type, String value) {
        // The combined type searches the same text in all three character fields as one OR group
        // and adds all three names to fields.
        if (type.equals("Chinese/Japanese/Korean:")) {
            if (value.length() != 0) {
                fields.add("chineseHanzi");
                fields.add("japaneseKanji");
                fields.add("koreanHanja");
                query += "(chineseHanzi:" + value +
                    " OR japaneseKanji:" + value +
                    " OR koreanHanja:" + value + ")";
            }
        } else if (type.equals("Chinese:")) {
            addSearchTerm("chineseHanzi", value);
        } else if (type.equals("Japanese:")) {
            addSearchTerm("japaneseKanji", value);
        } else if (type.equals("Korean:")) {
            addSearchTerm("koreanHanja", value);
        }
    }

    protected void addRomanizationSearchTerm(String type, String value) {
        // Maps each reading label to its index field name; any other label, including "Default
        // Alphabets:", adds no term, so the romanization text is not searched then.
        if (type.equals("Mandarin Pinyin:")) {
            addSearchTerm("mandarinPinyin", value);
        } else if (type.equals("Mandarin Tongyong:")) {
            addSearchTerm("mandarinTongyong", value);
        } else if (type.equals("Cantonese Jyutpin:")) {
            addSearchTerm("cantoneseJyutpin", value);
        } else if (type.equals("Hakka MacIver:")) {
            addSearchTerm("hakkaMacIver", value);
        } else if (type.equals("Hakka Rey:")) {
            addSearchTerm("hakkaRey", value);
        } else if (type.equals("Hakka Hagfa Pinyim:")) {
            addSearchTerm("hakkaHagfaPinyim", value);
        } else if (type.equals("Hakka Siyan:")) {
            addSearchTerm("hakkaSiyan", value);
        } else if (type.equals("Hakka Hailu:")) {
            addSearchTerm("hakkaHailu", value);
        } else if (type.equals("Hakka Meixian:")) {
            addSearchTerm("hakkaMeixian", value);
        } else if (type.equals("Japanese Kana:")) {
            addSearchTerm("japaneseKana", value);
        } else if (type.equals("Korean Hangul:")) {
            addSearchTerm("koreanHangul", value);
        } else if (type.equals("Korean Romanization:")) {
            addSearchTerm("koreanRomanization", value);
        }
    }

    protected void addIndexSearchTerm(String type, String value) {
        // indexType is empty for Korean, so a null type returns without adding a term.
        if (type == null) { return; }
        if (type.equals("Strokes:")) {
            addSearchTerm("strokes", value);
        } else if (type.equals("Kangxi:")) {
            addSearchTerm("kangxi", value);
        } else if (type.equals("Kangxi Radical:")) {
            addSearchTerm("kangxiRadical", value);
        }
    }

    protected void updateResults() {
        // hits stays null until the first successful search, so earlier calls from the resize
        // listener return here.
        if (hits == null) { return; }
        List selectedRows = new LinkedList();
        String type = (String) asianType.getSelectedItem();

        //  Keep only results that have data for the selected language.
        for (int i = 0; i < hits.length(); i++) {
            try {
                // A document that cannot be read throws IOException and is skipped, leaving the
                // loop to continue with the next hit.
                Document document = hits.doc(i);
                // Chinese keeps documents with a hanzi field; Japanese needs kanji or kana; Korean
                // needs hangul or a Korean romanization; the combined type falls to the final test
                // against "Korean:" and keeps every document. A hit with only a kana field is kept
                // for Japanese but dropped for Chinese.
                if (type.equals("Chinese:")
                    ? document.get("chineseHanzi") != null
                    : type.equals("Japanese:")
                    ? document.get("japaneseKanji") != null ||
                    document.get("japaneseKana") != null
                    : !type.equals("Korean:") ||
                    document.get("koreanHangul") != null ||
                    document.get("koreanRomanization") != null) {
                    selectedRows.add(document);
                }
            } catch (IOException x) {}
        }

        int columns = selectedColumns.size();
        int rows = selectedRows.size();
        // One row per kept document and one column per entry of selectedColumns; an absent field
        // leaves its cell null.
        Object[][] data = new Object[rows][columns];
        Object[] headers = new Object[columns];

        for (int i = 0; i < rows; i++) {
            Document document = (Document) selectedRows.get(i);
            for (int j = 0; j < columns; j++) {
                String c = (String) selectedColumns.get(j);
                // Characters shows the first present of hanzi, kanji and hanja, in that order.
                if (c.equals("Characters")) {
                    data[i][j] = document.get("chineseHanzi");
                    if (data[i][j] == null) {
                        data[i][j] = document.get("japaneseKanji");
                    }
                    if (data[i][j] == null) {
                        data[i][j] = document.get("koreanHanja");
                    }
                } else if (c.equals("Hanzi")) {
                    data[i][j] = document.get("chineseHanzi");
                } else if (c.equals("Kanji")) {
                    data[i][j] = document.get("japaneseKanji");
                } else if (c.equals("Hanja")) {
                    // Hanja falls back to kanji when the document has no hanja.
                    data[i][j] = document.get("koreanHanja");
                    if (data[i][j] == null) {
                        data[i][j] = document.get("japaneseKanji");
                    }

                } else if (c.equals("Default Alphabets")) {
                    // Default Alphabets shows pinyin, else kana, else hangul.
                    data[i][j] = document.get("mandarinPinyin");
                    if (data[i][j] == null) {
                        data[i][j] = document.get("japaneseKana");
                    }
                    if (data[i][j] == null) {
                        data[i][j] = document.get("koreanHangul");
                    }
                } else if (c.equals("Pinyin")) {
                    data[i][j] = document.get("mandarinPinyin");
                } else if (c.equals("Tongyong")) {
                    data[i][j] = document.get("mandarinTongyong");
                } else if (c.equals("Jyutpin")) {
                    data[i][j] = document.get("cantoneseJyutpin");
                } else if (c.equals("MacIver")) {
                    data[i][j] = document.get("hakkaMacIver");
                } else if (c.equals("Rey")) {
                    data[i][j] = document.get("hakkaRey");
                } else if (c.equals("Hagfa Pinyim")) {
                    data[i][j] = document.get("hakkaHagfaPinyim");
                } else if (c.equals("Siyan")) {
                    data[i][j] = document.get("hakkaSiyan");
                } else if (c.equals("Hailu")) {
                    data[i][j] = document.get("hakkaHailu");
                } else if (c.equals("Meixian")) {
                    data[i][j] = document.get("hakkaMeixian");
                } else if (c.equals("Kana")) {
                    data[i][j] = document.get("japaneseKana");
                } else if (c.equals("Hangul")) {
                    data[i][j] = document.get("koreanHangul");
                } else if (c.equals("Romanization")) {
                    data[i][j] = document.get("koreanRomanization");
                } else if (c.equals("English")) {
                    data[i][j] = document.get("english");
                } else if (c.equals("Info")) {
                    // Info joins whichever of strokes, Kangxi, Cangjie and Four-Corner exist with
                    // commas: strokes 12 and kangxi 85 give "12 strokes, Kangxi 85", and a
                    // document with none of them gives an empty string.
                    String text = "";
                    if (document.get("strokes") != null) {
                        if (text.length() > 0) { text += ", "; }
                        text += (document.get("strokes") + " strokes");
                    } if (document.get("kangxi") != null) {
                        if (text.length() > 0) { text += ", "; }
                        text += ("Kangxi " + document.get("kangxi"));
                    } if (document.get("cangjie") != null) {
                        if (text.length() > 0) { text += ", "; }
                        text += ("Cangjie " + document.get("cangjie"));
                    } if (document.get("fourCorner") != null) {
                        if (text.length() > 0) { text += ", "; }
                        text += ("Four-Corner " + document.get("fourCorner"));
                    }

                    data[i][j] = text;
                }
            }
        }

        //  Update the results table with the results.
        selectedColumns.toArray(headers);
        // A new model replaces the old one on each call and the table recreates its columns from
        // it, so renderers and editors have to be reattached afterwards.
        results.setModel(new Model(this, data, headers));

        //  Apply custom renderers and custom editors.
        for (int i = 0; i < results.getColumnCount(); i++) {
            TableColumn c = results.getColumnModel().getColumn(i);
            // Renderers are chosen by header text, so these names must match those added by
            // addAsianColumns and updateRomanizationType.
            String header = (String) c.getHeaderValue();
            if (header.equals("Hanzi") ||
                header.equals("Kanji") ||
                header.equals("Hanja") ||
                header.equals("Characters")) {
                // Character columns get both the large-font renderer and the editor whose text
                // selection starts a new search.
                c.setCellRenderer(new AsianRenderer(this, characterFont));
                c.setCellEditor(new AsianEditor(this, characterFont));
            } else if (header.equals("Kana")) {
                c.setCellRenderer(new AsianRenderer(this, japaneseFont));
            } else if (header.equals("Hangul")) {
                c.setCellRenderer(new AsianRenderer(this, koreanFont));
            } else if (header.equals("Default Alphabets")) {
                // Default Alphabets may hold pinyin, kana or hangul but is drawn with the Korean
                // font.
                c.setCellRenderer(new AsianRenderer(this, koreanFont));
            } else if (header.equals("English")) {
                c.setCellRenderer(new MixedRenderer(this, mixedFont));
                c.setCellEditor(new MixedEditor(this));
            } else if (header.equals("Info")) {
                // A null font leaves Info in the text area's own default font.
                c.setCellRenderer(new MixedRenderer(this, null));
            }
        }
    }

    //
    //  implementation helper classes
    //

    /**
     *  Table model for CoJaK result table in which only English glosses
     *  and Unicode characters can be edited.
     *
     */
    static class Model extends DefaultTableModel {
        /**
         * Kept to read the live column headers from the owner's results table.
         */
        private final CoJaK owner;

        public Model(CoJaK owner, Object[][] data, Object[] headers) {
            super(data, headers);
            this.owner = owner;
        }

        public boolean isCellEditable(int row, int column) {
            // Editability comes from the header of the table's column at that index, not from cell
            // contents; the four character columns and English accept editing, which is what lets
            // their editors see text selections.
            TableColumn c = owner.results.getColumnModel().getColumn(column);
            String header = (String) c.getHeaderValue();
            return (header.equals("Hanzi") ||
                    header.equals("Kanji") ||
                    header.equals("Hanja") ||
                    header.equals("Characters") ||
                    header.equals("English"));
        }
            
    }

    /**
     *  Cell renderer for Unicode Japanese, Chinese, or Korean text.
     *  Selects the specified font and sets the Y alignment.
     */
    static class AsianRenderer extends DefaultTableCellRenderer {
        private Font font;

        private final CoJaK owner;

        public AsianRenderer(CoJaK owner, Font font) {
            this.owner = owner;
            this.font = font;
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean selected,
                                                       boolean focused,
                                                       int row,
                                                       int column) {
            // The superclass sets text and colours first; the alignment and font set afterwards
            // override its defaults on the returned label, which is reused for every cell of the
            // column.
            super.getTableCellRendererComponent(table, value, selected,
                                                focused, row, column);
            setAlignmentY(JLabel.TOP_ALIGNMENT);
            setFont(font);
            return this;
        }
    }

    /**
     *  Cell editor for Unicode Japanese, Chinese, or Korean text.
     *  Puts any text selected in the table into the search form
     *  and runs a new search with it.
     *
     */
    static class AsianEditor extends DefaultCellEditor
        implements CaretListener {

        private final CoJaK owner;

        public AsianEditor(CoJaK owner, Font font) {
            // The editing component is a plain text field whose caret events drive searches.
            super(new JTextField());
            this.owner = owner;
            ((JTextField) editorComponent).addCaretListener(this);
            ((JTextField) editorComponent).setFont(font);
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean selected,
                                                     int row,
                                                     int column) {
            return super.getTableCellEditorComponent(table, value,
                                                     selected,
                                                     row, column);
        }

        public void caretUpdate(CaretEvent e) {
            // Dot differs from mark only when some text is selected, so moving the caret alone
            // does nothing; a selection clears the form, puts the selected text in the Asian field
            // and searches with the current combo selections.
            if (e.getDot() != e.getMark()) {
                String selected = ((JTextField) e.getSource()).
                    getSelectedText();
                owner.clear();
                owner.asian.setText(selected);
                owner.search();
            }
        }

    }

    /**
     *  Cell renderer for ASCII Latin or Cyrillic text. Text will
     *  wrap to the width of the column. Each row will be made large
     *  enough to fit its contents.
     *
     */
    static class MixedRenderer extends JTextArea implements TableCellRenderer {
        /**
         * Used to reach the results table so each rendered cell can adjust its own row height.
         */
        private final CoJaK owner;

        public MixedRenderer(CoJaK owner, Font font) {
            this.owner = owner;
            setLineWrap(true);
            setWrapStyleWord(true);
            // With a null font the text area keeps its default font.
            if (font != null) { setFont(font); }
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean selected,
                                                       boolean focused,
                                                       int row,
                                                       int column) {
            // Cells for absent fields hold null, which the text area shows as empty text.
            setText((String) value);
            // Wraps at the column's width, which getPreferredSize measures at.
            setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
            // Grows the row to fit the wrapped text. Because the current height is kept when
            // larger, a row only grows here and never shrinks. getPreferredSize is read after
            // setText, so it reflects this cell's text.
            owner.results.setRowHeight(row, max(owner.results.getRowHeight(row),
                                                getPreferredSize().height));
            return this;
        }
    }

    /**
     *  Cell editor for ASCII Latin or Cyrillic text. Updates the
     *  search form with any text selected in the table.
     */
    static class MixedEditor extends DefaultCellEditor
        implements CaretListener {

        private final CoJaK owner;

        public MixedEditor(CoJaK owner) {
            // Editing uses a fresh text field in the mixed font, separate from the renderer's text
            // area.
            super(new JTextField());
            this.owner = owner;
            ((JTextField) editorComponent).addCaretListener(this);
            ((JTextField) editorComponent).setFont(owner.mixedFont);
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean selected,
                                                     int row,
                                                     int column) {
            return super.getTableCellEditorComponent(table, value,
                                                     selected,
                                                     row, column);
        }

        public void caretUpdate(CaretEvent e) {
            // Same rule as AsianEditor: only a real selection triggers anything, and the selected
            // text goes into the Asian field before the form is searched.
            if (e.getDot() != e.getMark()) {
                String selected = ((JTextField) e.getSource()).
                    getSelectedText();
                owner.clear();
                owner.asian.setText(selected);
                owner.search();
            }
        }

    }

    //
    //  protected static methods
    //
    
    /**
     *  Center a window on the screen.
     */
    protected static void center(Window window) {
        // Centers against the full screen size: an 800 by 600 window on a 1920 by 1080 screen goes
        // to (560, 240); a window larger than the screen gets negative coordinates.
        Dimension size = window.getSize();
        Rectangle containerBounds =
            new Rectangle(0, 0, Toolkit.getDefaultToolkit().
                          getScreenSize().width,
                          Toolkit.getDefaultToolkit().
                          getScreenSize().height);
        window.setBounds(containerBounds.x +
                       (containerBounds.width - size.width) / 2,
                       containerBounds.y +
                       (containerBounds.height - size.height) / 2,
                       size.width, size.height);
    }

    /**
     *  Resize a window to fill the screen, leaving the given margin
     *  on each side.
     */
    protected static void fullscreen(Window window, int margin) {
        // With margin 50 on a 1920 by 1080 screen the bounds become (50, 50, 1820, 980).
        Rectangle containerBounds =
            new Rectangle(margin, margin,
                          Toolkit.getDefaultToolkit().
                          getScreenSize().width - margin * 2,
                          Toolkit.getDefaultToolkit().
                          getScreenSize().height - margin * 2);
        window.setBounds(containerBounds);
    }

    /**
     *  Return the minimum of two arguments.
     */
    protected static int min(int a, int b) {
        if (a < b) { return a; }
        return b;
    }

    /**
     *  Return the maximum of two arguments.
     */
    protected static int max(int a, int b) {
        // Used by MixedRenderer to keep the larger row height; equal values return b, which is the
        // same number.
        if (a > b) { return a; }
        return b;
    }

}
