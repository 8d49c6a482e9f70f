/*
 * Record of one Korean entry; Index adds koreanHanja only when it is not null.
 */
package gnu.cojak;

public class KoreanWord {
    public String koreanHanja;
    public String koreanHangul;
    public String english;
}
