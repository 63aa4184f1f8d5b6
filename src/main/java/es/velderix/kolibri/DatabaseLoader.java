package es.velderix.kolibri;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.stream.Stream;

/**
 * Reads and writes objects as JSON with Jackson.
 */
public class DatabaseLoader {
    /**
     * Get default ObjectMapper with setup.
     *
     * @return
     */
    public static ObjectMapper getMapper() {
        // A fresh mapper is built on every call. Modules found on the classpath are registered,
        // and dates are written as text rather than numbers. An empty JSON array read into an
        // object-typed property becomes null.
        ObjectMapper mapper = new ObjectMapper();
        mapper.findAndRegisterModules().setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ssXXX"))
                .enable(SerializationFeature.INDENT_OUTPUT)
                .enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT)
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        return mapper;
    }

    public static <T> T load(Path path, Class<T> target) throws IOException {
        // Rejects missing paths and directories with an IOException naming the absolute path,
        // before Jackson is called.
        if (!path.toFile().isFile()) throw new IOException(path.toAbsolutePath() + " is not a file.");
        return getMapper().readValue(path.toFile(), target);
    }

    public static <T> T load(String text, Class<T> target) throws JsonProcessingException {
        return getMapper().readValue(text, target);
    }

    public static void save(Path path, Object o) throws IOException {
        // Made absolute so getParent() is not null for a bare file name such as "meta-cp.json".
        // Missing parent directories are created, and an existing file is overwritten.
        Path absolutePath = path.toAbsolutePath();
        File folder = absolutePath.getParent().toFile();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        getMapper().writeValue(absolutePath.toFile(), o);
    }

    public static String toString(Object o) throws JsonProcessingException {
        return getMapper().writeValueAsString(o);
    }

    /**
     * Try to parse an `int` from a `String`. If fails, returns the fallback value instead.
     *
     * @param str:      `String` to parse.
     * @param fallback: value to fall back to, if it fails parsing `str`
     * @return value from `str` if parsing was successful, `fallback` if otherwise.
     */
    public static int tryParse(String str, int fallback) {
        try {
            // Null or non-numeric text, or a value outside int range, gives the fallback.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Goes over the database path and returns one past the greatest id that is within it's folder structure. Directories whose names are not numeric count as `-1`, so a folder without any book gives `0`. Note that it assumes that the books were stored using `id` as name.
     *
     * @param basePath: database path.
     * @return Next free id.
     * @throws IOException
     */
    public static int getNextBookId(Path basePath) throws IOException {
        // Returns one past the largest numeric directory name: folders 1, 2 and 7 give 8. basePath
        // itself is walked too, so its own name counts, and nested folders count at any depth.
        return Files.walk(basePath)
                .filter(Files::isDirectory)
                .map(path -> tryParse(path.getFileName().toString(), -1))
                .max(Integer::compare)
                .orElse(-1) + 1;
    }

    // private method to check if the path contains at least one entry that is not a directory
    private static boolean checkIfEmpty(Path basePath) {
        try (Stream<Path> stream = Files.list(basePath)) {
            return stream.anyMatch(path -> !Files.isDirectory(path));
        } catch (IOException e) {
            return false;
        }
    }

    public static void main(String[] args) {
        try {
            Book test = load(Path.of("meta.json"), Book.class);
            System.out.println(toString(test));
            save(Path.of("meta-cp.json"), test);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
