/*
 * Public-field holder for a sample sentence with its translation, pronunciation, an example pair
 * and a written flag.
 */
package telmelix.net.talkjapanese.datamodel;

public class Sample_SentenceVo {
    public String id;
    public String sentence;
    public String translation;
    public String pronunciation;
    public String ex_sentence;
    public String ex_translation;
    public boolean isWrited;
}
