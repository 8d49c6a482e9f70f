/*
 * Turns each non-empty line of an EUC-JP file that does not start with '#' into a
 * JapaneseCharacter, one record ahead of the caller as in the other iterators. The first char is
 * the kanji, values after " S", " W", " Y" and " Q" give strokes and codes, the text from the
 * first '{' on is the English, and kana is taken from what lies between.
 */
package gnu.cojak;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

public class JapaneseCharacterIterator implements Iterator {
    public JapaneseCharacterIterator(File file)
    throws IOException {
        reader = new BufferedReader(
            new InputStreamReader(new FileInputStream(file), "EUC-JP"),
            1024 * 1024);
        prepareNext();
    }

    public boolean hasNext() {
        return hasNext;
    }

    public Object next() {
        try {
            return japaneseCharacter;
        }
        finally {
            prepareNext();
        }
    }

    public void remove() { }

    private boolean hasNext = true;
    private BufferedReader reader;

    private JapaneseCharacter japaneseCharacter;

    private void prepareNext() {
        try {
            japaneseCharacter = new JapaneseCharacter();
            // The "#" seed makes the first pass skip parsing and go straight to reading the first
            // line.
            String line = "#";
            do {
                if (line.length() > 0 && line.charAt(0) != '#') {
                    japaneseCharacter.japaneseKanji = line.charAt(0);
                    // Each marker is its first match anywhere on the line, and its value runs from
                    // the char after the letter to the next space, searched from one char further
                    // on: with the space of " S12 " at 10, the end is indexOf(' ', 13) = 14 and
                    // the value substring(12, 14) is "12". A value must be followed by a space, or
                    // indexOf returns -1 and substring throws.
                    int S = line.indexOf(" S");
                    int W = line.indexOf(" W");
                    int Y = line.indexOf(" Y");
                    int Q = line.indexOf(" Q");
                    int curly = line.indexOf("{");
                    int end;
                    if (S != -1) {
                        end = line.indexOf(' ', S + 3);
                        japaneseCharacter.strokes =
                            Integer.parseInt(line.substring(S + 2, end));
                    }
                    if (W != -1) {
                        end = line.indexOf(' ', W + 3);
                        japaneseCharacter.koreanRomanization =
                            line.substring(W + 2, end);
                    }
                    if (Y != -1) {
                        end = line.indexOf(' ', Y + 3);
                        japaneseCharacter.mandarinPinyin =
                            line.substring(Y + 2, end);
                    }
                    if (Q != -1) {
                        end = line.indexOf(' ', Q + 3);
                        japaneseCharacter.fourCorner =
                            line.substring(Q + 2, end);
                    }
                    if (curly != -1) {
                        // English keeps the first '{' and everything after it.
                        japaneseCharacter.english =
                            line.substring(curly);
                    }
                    else {
                        // Without a '{', the kana scan may run to the end of the line.
                        curly = line.length();
                    }
                    // Starting at 2 skips the kanji, itself an OTHER_LETTER, and the space after
                    // it. Kana starts at the first OTHER_LETTER found there and ends before curly,
                    // without the space in front of it.
                    int i = 2;
                    while (i < curly &&
                          Character.getType(line.charAt(i)) != 
                              Character.OTHER_LETTER)
                         i++;
                    if (i < curly) {
                        japaneseCharacter.japaneseKana = 
                            line.substring(i, curly).trim();
                    }
                    return;
                }
            }
            while ((line = reader.readLine()) != null);
            hasNext = false;
            reader.close();
        }
        catch (IOException x) {
            hasNext = false;
        }
    }
}
