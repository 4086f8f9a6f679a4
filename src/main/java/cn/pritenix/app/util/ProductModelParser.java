package cn.pritenix.app.util;

/**
 * Reads the product model out of the watch's advertised hex code.
 */
public class ProductModelParser {

    /**
     * Decodes hex byte pairs to their ASCII characters, for example "5034303031" to "P4001".
     */
    public static String parse(String hex) {
        StringBuilder model = new StringBuilder();
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            model.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return model.toString();
    }
}
