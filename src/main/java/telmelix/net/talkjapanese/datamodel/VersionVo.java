/*
 * Holds a single version number as a long.
 */
package telmelix.net.talkjapanese.datamodel;

public class VersionVo {
    public long version;
}
