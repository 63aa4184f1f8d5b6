package es.velderix.kolibri;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checks DatabaseLoader against files and strings: a book saved as JSON in a temporary folder
 * loads back with its parsed fields, the settings object survives toString and load, and the next
 * book id is read from the folder names. Each test that touches files gets its own TempDir, so the
 * tests share no state.
 */
class DatabaseLoaderTest {

    static Comment comment(String author, String text) {
        Comment comment = new Comment();
        comment.setAuthor(author);
        comment.setText(text);
        return comment;
    }

    @Test
    void bookRoundTripKeepsAuthorsTagsIdsAndComments(@TempDir Path folder) throws Exception {
        Book book = new Book();
        book.setTitle("Dune");
        book.setAuthors("Frank Herbert, Brian Herbert");
        book.setTags("sf, classic");
        book.setIds("isbn: 978");
        book.setComment(comment("me", "great"));
        book.setOnlineComments(List.of(comment("someone", "fine")));

        // Saved and loaded from the same path. Authors and tags come back as lists and the ids as
        // a map, all split from the comma strings set above.
        DatabaseLoader.save(folder.resolve("meta.json"), book);
        Book loaded = DatabaseLoader.load(folder.resolve("meta.json"), Book.class);

        assertEquals(List.of("Frank Herbert", "Brian Herbert"), loaded.getAuthors());
        assertEquals(List.of("sf", "classic"), loaded.getTags());
        assertEquals(Map.of("isbn", "978"), loaded.getIds());
        assertEquals("great", loaded.getComment().getText());
        assertEquals("someone", loaded.getOnlineComments().get(0).getAuthor());
    }

    @Test
    void settingsWithALibraryAndABooksPathLoadWhole() throws Exception {
        MainDatabase db = new MainDatabase();
        db.addLibrary(new Library(3, "Shelf"));
        db.setBooksPath(Path.of("shelf"));
        db.setPath(Path.of("shelf.json"));

        // Loaded from the string form, not from a file.
        MainDatabase loaded = DatabaseLoader.load(DatabaseLoader.toString(db), MainDatabase.class);

        assertEquals("Shelf", loaded.getLibrary(3).getName());
        // Both paths are compared after toAbsolutePath, so the check passes whether loading gives
        // back a relative or an absolute form.
        assertEquals(Path.of("shelf").toAbsolutePath(), loaded.getBooksPath().toAbsolutePath());
        assertEquals(Path.of("shelf.json").toAbsolutePath(), loaded.getPath().toAbsolutePath());
    }

    @Test
    void nextBookIdIsOnePastTheGreatestBookFolder(@TempDir Path books) throws Exception {
        assertEquals(0, DatabaseLoader.getNextBookId(books));

        for (String id : new String[]{"1", "2", "7"}) {
            Files.createDirectory(books.resolve(id));
        }
        // Folders 1, 2 and 7 give 8: one past the greatest, with the gaps left unused. An empty
        // folder gives 0, as checked above.
        assertEquals(8, DatabaseLoader.getNextBookId(books));
    }
}
