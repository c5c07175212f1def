/*
 * Holds an hour and a minute as plain ints, with no range checks.
 */
package telmelix.net.talkjapanese.datamodel;

public class TimeVo {
    public int hour;
    public int minite;
}
