/*
 * Turns a tab-separated property file into ChineseCharacter records, one record ahead of the
 * caller. The constructor and each next call run prepareNext, which fills a fresh record from one
 * group of lines, while next returns the record prepared before the call. A group ends only after
 * a line with another code has been read, so that line is parked in the line field to start the
 * following group. Unknown properties are ignored, and the reader is closed when a call finds no
 * group left.
 */
package gnu.cojak;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

/**
 * Reads a tab-separated file with columns code, property and value. Consecutive lines with the
 * same code make up one character, and empty lines and lines starting with '#' are skipped.
 */
public class ChineseCharacterIterator implements Iterator {
    /**
     * FileReader decodes with the platform default charset; preparing the first record here makes
     * hasNext false at once for a file with no data lines.
     */
    public ChineseCharacterIterator(File file) throws IOException {
        reader = new BufferedReader(new FileReader(file), 1024 * 1024);
        prepareNext();
    }

    public boolean hasNext() {
        return hasNext;
    }

    public Object next() {
        try {
            // The reference is taken before finally runs, so prepareNext replacing
            // chineseCharacter does not change what the caller gets.
            return chineseCharacter;
        }
        finally {
            prepareNext();
        }
    }

    /**
     * Has no effect; records come only from the file.
     */
    public void remove() { }

    private boolean hasNext = true;

    private BufferedReader  reader;
    private ChineseCharacter chineseCharacter;
    /**
     * A line read but not yet used, or null when the next line must come from the reader.
     */
    private String          line = null;

    private void prepareNext() {
        try {
            chineseCharacter = new ChineseCharacter();
            // Stays null until the group's first data line, then holds the code that each later
            // line must match to join the group.
            String oldCode = null;
            while (true) {
                if (line == null) {
                    line = reader.readLine();
                }
                if (line == null) {
                    // The character being filled is handed out first, and the next call ends the
                    // iteration.
                    hasNext = oldCode != null;
                    if (hasNext) {
                        chineseCharacter.chineseHanzi = unhex(oldCode.substring(2, 6));
                    }
                    else {
                        reader.close();
                    }
                    return;
                }
                // Such lines are dropped even when they fall between lines of one group.
                if (line.length() == 0 || line.charAt(0) == '#') {
                    line = null;
                    continue;
                }
                // Needs at least three tab-separated columns; only the third is taken as the
                // value, so text after a further tab is dropped.
                String[] tokens = line.split("\t");
                String code = tokens[0];
                // line stays set here, so the next call parses this line first instead of reading
                // a new one.
                if (oldCode != null && !code.equals(oldCode)) {
                    // Characters 2 to 5 of the code are read as hex; for a code such as U+4E00
                    // that is 4E00, giving char 0x4E00.
                    chineseCharacter.chineseHanzi =
                        unhex(oldCode.substring(2, 6));
                    return;
                }

                oldCode = code;
                String property = tokens[1];
                String value = tokens[2];
                // Prepare for next run at loop.
                line = null;

                // Each "&#x" is taken to start an 8-char entity whose four hex digits become one
                // char: "a&#x4E00;b" turns into a, char 0x4E00, b. The search resumes one past the
                // inserted char.
                int hex = value.indexOf("&#x");
                while (hex != -1) {
                    value = new StringBuffer(value)
                    .replace(hex, hex + 8,
                             ""+ unhex(value.substring(hex + 3, hex + 7)))
                    .toString();
                    hex = value.indexOf("&#x", hex + 1);
                }

                // The first fR/S of a group fills the primary pair and any later one the alternate
                // pair; "9.3" splits on the dot into radical "9" and index "3". A value with no
                // dot has no tokens[1] and throws.
                if (property.equals("fR/S")) {
                    tokens = value.split("\\.");
                    if (chineseCharacter.kangxiRadical == null) {
                        chineseCharacter.kangxiRadical = tokens[0];
                        chineseCharacter.kangxiIndex = tokens[1];
                    }
                    else {
                        chineseCharacter.kangxiAltRadical = tokens[0];
                        chineseCharacter.kangxiAltIndex = tokens[1];
                    }
                }
                else if (property.equals("fAltR/S")) {
                    // A later fR/S replaces this pair only when the primary pair is already set.
                    tokens = value.split("\\.");
                    chineseCharacter.kangxiAltRadical = tokens[0];
                    chineseCharacter.kangxiAltIndex = tokens[1];
                }
                else if (property.equals("fTotalStrokes")) {
                    // strokes stays 0 when the group has no such line.
                    chineseCharacter.strokes = Integer.parseInt(value);
                }
                else if (property.equals("fCangjie")) {
                    chineseCharacter.cangjie = value;
                }
                else if (property.equals("fFourCorner")) {
                    chineseCharacter.fourCorner = value;
                }
                else if (property.equals("fMacIver")) {
                    chineseCharacter.hakkaMacIver = value;
                }
                else if (property.equals("fRey")) {
                    chineseCharacter.hakkaRey = value;
                }
                else if (property.equals("fHagfaPinyim")) {
                    chineseCharacter.hakkaHagfaPinyim = value;
                }
                else if (property.equals("fSiyan")) {
                    chineseCharacter.hakkaSiyan = value;
                }
                else if (property.equals("fHailu")) {
                    chineseCharacter.hakkaHailu = value;
                }
                else if (property.equals("fHakka")) {
                    // Each tag is looked up on its own, so their order in the value is free; a
                    // reading starts one char after its tag and ends one before the next '['. For
                    // "[MacIver] ab [Hailu] cd", MacIver starts at 0+9+1 = 10 and the next '[' is
                    // at 13, so end 12 gives "ab"; Hailu starts at 13+7+1 = 21, no '[' follows, so
                    // it runs to 23 and gives "cd".
                    int macIver = value.indexOf("[MacIver]");
                    int hailu = value.indexOf("[Hailu]");
                    int siyan = value.indexOf("[Siyan]");
                    int meixian = value.indexOf("[Meixian]");
                    if (macIver != -1) {
                        macIver += "[MacIver]".length() + 1;
                        int end = value.indexOf('[', macIver) - 1;
                        // With no later '[', indexOf gives -1 and end -2, so the reading runs to
                        // the end of the value.
                        if (end < 0) {
                            end = value.length();
                        }
                        // An empty reading is skipped; fHakka and lines such as fMacIver fill the
                        // same fields, so the later line of the group wins.
                        if (macIver < end) {
                            chineseCharacter.hakkaMacIver = value.substring(macIver, end);
                        }
                    }
                    if (hailu != -1) {
                        hailu += "[Hailu]".length() + 1;
                        int end = value.indexOf('[', hailu) - 1;
                        if (end < 0) {
                            end = value.length();
                        }
                        if (hailu < end) {
                            chineseCharacter.hakkaHailu = value.substring(hailu, end);
                        }
                    }
                    if (siyan != -1) {
                        siyan += "[Siyan]".length() + 1;
                        int end = value.indexOf('[', siyan) - 1;
                        if (end < 0) {
                            end = value.length();
                        }
                        if (siyan < end) {
                            chineseCharacter.hakkaSiyan = value.substring(siyan, end);
                        }
                    }
                    if (meixian != -1) {
                        meixian += "[Meixian]".length() + 1;
                        int end = value.indexOf('[', meixian) - 1;
                        if (end < 0) {
                            end = value.length();
                        }
                        if (meixian < end) {
                            chineseCharacter.hakkaMeixian = value.substring(meixian, end);
                        }
                    }
                }
                else if (property.equals("fCantonese")) {
                    chineseCharacter.cantoneseJyutpin = value;
                }
                else if (property.equals("fHanyu")) {
                    // fHanyu and fMandarin both fill mandarinPinyin; the later of the two in the
                    // group wins.
                    chineseCharacter.mandarinPinyin = value;
                }
                else if (property.equals("fMandarin")) {
                    chineseCharacter.mandarinPinyin = value;
                }
                else if (property.equals("fTongyong")) {
                    chineseCharacter.mandarinTongyong = value;
                }
                else if (property.equals("fEnglish")) {
                    chineseCharacter.english = value;
                }
            }
        }
        catch (IOException x) {
            hasNext = false;
        }
    }

    /**
     * Reads digits from the last one, weighting each by a power of 16: "4E00" gives 0*1 + 0*16 +
     * 14*256 + 4*4096 = 19968, char 0x4E00. Both letter cases count, and since r is a char the sum
     * keeps only its low 16 bits.
     */
    private static char unhex(String hex) {
        int h = 0;
        char r = 0;
        int len = hex.length();
        int place = 1;
        for (int i = 0; i < len; i++) {
            char ch = hex.charAt(len - i - 1);
            if (ch >= '0' && ch <= '9')
                h = ch - '0';
            else if (ch >= 'a' && ch <= 'f')
                h = ch - 'a' + 10;
            else if (ch >= 'A' && ch <= 'F')
                h = ch - 'A' + 10;
            r += h * place;
            place *= 16;
        }
        return r;
    }
}
