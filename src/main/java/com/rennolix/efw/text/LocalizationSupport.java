package com.rennolix.efw.text;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Texts of the current language, read from a bundle resource of
 * "key=value" lines in UTF-8.
 */
public class LocalizationSupport {

    /** Resource path of the bundle of the current language. */
    public static String messagesBundle;

    /** Shown name of the chosen language. */
    private static String languageText;

    private static Hashtable messages;

    private LocalizationSupport() {
    }

    /** Reads the bundle of {@link #messagesBundle}. */
    public static void initLocalizationSupport() {
        Hashtable table = new Hashtable();
        StringBuffer tmpBuffer = new StringBuffer();
        try {
            // For a missing bundle the exception is caught and the table stays empty, so every key
            // answers "???".
            InputStream in = LocalizationSupport.class.getResourceAsStream(messagesBundle);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            int c;
            while ((c = reader.read()) != -1) {
                tmpBuffer.append((char) c);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The added newline lets a last line without one be parsed too.
        String lines = tmpBuffer.toString() + "\n";
        while (lines.indexOf('\n') != -1) {
            int j = lines.indexOf('\n');
            String line = lines.substring(0, j);
            lines = lines.substring(j + 1);
            // This strips the CR of CRLF line ends.
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            int eq = line.indexOf('=');
            // Lines with no '=' or starting with '=' are skipped. Only the key is trimmed, and a
            // later line with the same key wins.
            if (eq > 0) { // the value is kept as written, spaces included
                table.put(line.substring(0, eq).trim(), line.substring(eq + 1));
            }
        }
        // The table is only set once it is fully parsed.
        messages = table;
    }

    /**
     * @return the text of the key in the current language, "???" if the
     *         bundle has no such key
     */
    public static String getMessage(String key) {
        // The bundle loads lazily on first use. After messagesBundle changes,
        // initLocalizationSupport must be called again.
        if (messages == null) {
            initLocalizationSupport();
        }
        String message = (String) messages.get(key);
        return message != null ? message : "???";
    }

    public static void setLanguageText(String text) {
        languageText = text;
    }

    /**
     * @return the shown name of the chosen language, or the bundle's own
     *         "language" text while none was chosen
     */
    public static String getLanguageText() {
        return languageText != null ? languageText : getMessage("language");
    }
}
