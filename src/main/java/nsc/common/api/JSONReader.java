package nsc.common.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Reads one value of a JSON reply into a bean.
 */
public class JSONReader {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Reads the value at a "$.a.b" path into the given type; null when it is absent or JSON null.
     */
    public static <T> T readData(String json, String path, TypeReference<T> type) throws IOException {
        JsonNode node = MAPPER.readTree(json).at(path.substring(1).replace('.', '/'));
        if (node.isMissingNode() || node.isNull())
            return null;
        return MAPPER.readerFor(type).readValue(node);
    }
}
