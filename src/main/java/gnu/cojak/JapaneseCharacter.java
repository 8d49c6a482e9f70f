/*
 * Record built from one kanjidic line; strokes 0 or a null string means absent.
 */
package gnu.cojak;

public class JapaneseCharacter {
    public char   japaneseKanji;
    public int    strokes;

    public String japaneseKana;
    public String fourCorner;
    public String mandarinPinyin;
    public String koreanRomanization;
    public String english;
}
