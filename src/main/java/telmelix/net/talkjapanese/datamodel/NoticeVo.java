/*
 * Mutable holder for one notice: a date kept as text, a title and a message, all as public fields.
 */
package telmelix.net.talkjapanese.datamodel;

public class NoticeVo {
    public String date;
    public String title;
    public String message;
}
