package gnu.cojak;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

public class JapaneseWordIterator implements Iterator {
    public JapaneseWordIterator(File file)
    throws IOException {
        reader = new BufferedReader(
            new InputStreamReader(new FileInputStream(file), "EUC-JP"),
            1024 * 1024);
        reader.readLine(); // Skip the first line.
        prepareNext();
    }

    public boolean hasNext() {
        return hasNext;
    }

    public Object next() {
        try {
            return japaneseWord;
        }
        finally {
            prepareNext();
        }
    }

    public void remove() { }

    private boolean hasNext = true;
    private BufferedReader reader;

    private JapaneseWord japaneseWord;

    /**
     * Each line with a space is one entry, and there is no comment skipping. A line is either
     * "KANJI [KANA] english" or "KANA english".
     */
    private void prepareNext() {
        try {
            japaneseWord = new JapaneseWord();
            String line = reader.readLine();
            // A line without a space, such as an empty one, holds no entry and is skipped.
            while (line != null && line.indexOf(' ') == -1) {
                line = reader.readLine();
            }
            if (line == null) {
                hasNext = false;
                reader.close();
            }
            else {
                int space = line.indexOf(' ');
                int leftSquare = line.indexOf('[', space + 1);
                // When no '[' follows the first space, the first token is kana and the rest is
                // English.
                if (leftSquare == -1) {
                    japaneseWord.japaneseKanji = null;
                    japaneseWord.japaneseKana = line.substring(0, space);
                    japaneseWord.english = line.substring(space + 1);
                }
                else {
                    int rightSquare = line.indexOf(']', leftSquare + 1);
                    japaneseWord.japaneseKanji = line.substring(0, space);
                    japaneseWord.japaneseKana = 
                        line.substring(leftSquare + 1, rightSquare);
                    // Starts two characters after ']' to skip "] ".
                    japaneseWord.english = line.substring(rightSquare + 2);
                }
            }
        }
        catch (IOException x) {
            hasNext = false;
        }
    }
}
