/*
 * Plain record for one character, filled field by field by ChineseCharacterIterator and turned
 * into a search document by Index; a null string or a strokes value of zero means the property was
 * absent.
 */
package gnu.cojak;

public class ChineseCharacter {
    public char   chineseHanzi;

    public String kangxiRadical;
    public String kangxiIndex;

    public String kangxiAltRadical;
    public String kangxiAltIndex;

    public int    strokes;

    public String cangjie;
    public String fourCorner;

    public String hakkaMacIver;
    public String hakkaRey;
    public String hakkaHagfaPinyim;
    public String hakkaSiyan;
    public String hakkaHailu;
    public String hakkaMeixian;

    public String cantoneseJyutpin;

    public String mandarinPinyin;
    public String mandarinTongyong;

    public String english;
}
