/*
 * Public-field record of a sentence with its category, translation, pronunciation, read and record
 * counts and favorite flag.
 */
package telmelix.net.talkjapanese.datamodel;

public class SentenceVo {
    public String id;
    public String category;
    public String sentence;
    public String translation;
    public String pronunciation;
    public int readCount;
    public int recordCount;
    public boolean isFavorite;
}
