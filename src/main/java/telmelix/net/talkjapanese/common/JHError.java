/*
 * Defines error kinds, and each enum constant carries a default description string that its
 * constructor sets.
 */
package telmelix.net.talkjapanese.common;

public class JHError {
    public enum Type {
        INVALID_PARAMETER("invalid_parameter"),
        MISSING_PARAMETER("missing_parameter");

        String defaultDescription;
        Type(String defaultDescription) {
            this.defaultDescription = defaultDescription;
        }
    };

}
