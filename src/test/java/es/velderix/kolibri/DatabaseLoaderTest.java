package es.velderix.kolibri;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseLoaderTest {

    @Test
    void nextBookIdIsOnePastTheGreatestBookFolder(@TempDir Path books) throws Exception {
        assertEquals(0, DatabaseLoader.getNextBookId(books));

        for (String id : new String[]{"1", "2", "7"}) {
            Files.createDirectory(books.resolve(id));
        }
        assertEquals(8, DatabaseLoader.getNextBookId(books));
    }
}
