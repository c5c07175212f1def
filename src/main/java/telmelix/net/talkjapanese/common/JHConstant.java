/*
 * Holds the fixed on-device directory path that holds the app's databases.
 */
package telmelix.net.talkjapanese.common;

public class JHConstant {

	public static final String ROOT_DIR = "/data/data/telmelix.net.talkjapanese/databases/";

}
