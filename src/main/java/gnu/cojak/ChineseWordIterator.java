/*
 * Turns each line of a Big5 file into a ChineseWord, skipping empty and '#' lines and preparing
 * one entry ahead of the caller as ChineseCharacterIterator does; hasNext turns false when no line
 * is left or reading fails.
 */
package gnu.cojak;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

public class ChineseWordIterator implements Iterator {
    public ChineseWordIterator(File file)
    throws IOException {
        reader = new BufferedReader(
            new InputStreamReader(new FileInputStream(file), "Big5"),
            1024 * 1024);
        prepareNext();
    }

    public boolean hasNext() {
        return hasNext;
    }

    public Object next() {
        try {
            return chineseWord;
        }
        finally {
            prepareNext();
        }
    }

    public void remove() { }

    private boolean hasNext = true;
    private BufferedReader reader;

    private ChineseWord chineseWord;

    private void prepareNext() {
        try {
            chineseWord = new ChineseWord();
            // The "#" seed makes the first pass skip parsing and go straight to reading the first
            // line.
            String line = "#";
            do {
                if (line.length() > 0 && line.charAt(0) != '#') {
                    int space = line.indexOf(' ');
                    int leftSquare = line.indexOf('[', space + 1);
                    int rightSquare = line.indexOf(']', leftSquare + 1);
                    // For "AB [ni3 hao3] hello": space 2, '[' 3, ']' 12, giving "AB", then "ni3
                    // hao3", then "hello" from 12+2.
                    chineseWord.chineseHanzi = line.substring(0, space);
                    chineseWord.mandarinPinyin =
                        line.substring(leftSquare + 1, rightSquare);
                    chineseWord.english = line.substring(rightSquare + 2);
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
