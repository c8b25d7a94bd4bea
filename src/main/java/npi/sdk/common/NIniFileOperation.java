package npi.sdk.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Reads an INI file made of "[SECTION]" lines and "KEY=VALUE" lines.
 */
public class NIniFileOperation {

    /** Values by section, then by key */
    private final HashMap<String, HashMap<String, String>> mapSection = new HashMap<>();

    /** 0: the file was read, -10: it could not be read */
    private int readResult = 0;

    public NIniFileOperation(String path) {
        HashMap<String, String> mapKey = null;
        try (BufferedReader fin = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = fin.readLine()) != null) {
                line = line.trim();
                // A line that starts with '[' and ends with ']' opens a section. A repeated
                // section name replaces the earlier section's keys.
                if (line.startsWith("[") && line.endsWith("]")) {
                    mapKey = new HashMap<>();
                    mapSection.put(line.substring(1, line.length() - 1).trim(), mapKey);
                } else if (mapKey != null && line.indexOf('=') > 0) {
                    // Only reached inside a section and when '=' is past the first character. Key
                    // lines before any section and lines with an empty key are skipped. The split
                    // is at the first '=', so a value may contain '='. A repeated key keeps its
                    // last value.
                    int index = line.indexOf('=');
                    mapKey.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
        } catch (Exception e) {
            // A failure partway through keeps the sections read before it.
            readResult = NRet.N_ERR_FILEOPEN;
        }
    }

    /**
     * @return the value of key in section, trimmed, or null when the section or key is absent
     */
    public String get(String section, String key) {
        HashMap<String, String> mapKey = mapSection.get(section);
        return mapKey == null ? null : mapKey.get(key);
    }

    /**
     * @return -10 when the file could not be read, else 0
     */
    public int getReadResult() {
        return readResult;
    }
}
