/*
 * Exercises the parsing and formatting rules of Book, Rating, Names and the Book enums directly,
 * without the UI or any files. Each test pairs a worked example with its edge cases: null input, a
 * missing separator, an unknown value and a comma-decimal locale.
 */
package es.velderix.kolibri;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.velderix.kolibri.Book.Progress;
import es.velderix.kolibri.Book.Type;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.scene.paint.Color;
import org.junit.jupiter.api.Test;

/**
 * The rules in es.velderix.kolibri that the jobs rest on.
 */
class RulesTest {

    @Test
    void bookStringForms() {
        Book book = new Book();
        book.setAuthors("Frank Herbert, Brian Herbert");
        assertEquals(List.of("Frank Herbert", "Brian Herbert"), book.getAuthors());
        assertEquals("Frank Herbert, Brian Herbert", book.getAuthorsAsString());
        // A null author string reads back as empty text.
        book.setAuthors((String) null);
        assertEquals("", book.getAuthorsAsString());

        book.setTags("sf, classic");
        assertEquals(List.of("sf", "classic"), book.getTags());
        assertEquals("sf, classic", book.getTagsAsString());

        book.setIds("isbn: 978, oclc: 42");
        assertEquals(Map.of("isbn", "978", "oclc", "42"), book.getIds());
        book.setIds("isbn: 978");
        assertEquals("isbn: 978", book.getIdsAsString());
        // An id with no colon and value throws instead of being stored.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> book.setIds("isbn"));
        // A new Book's id string parses back to an empty map.
        book.setIds(new Book().getIdsAsString());
        assertEquals(Map.of(), book.getIds());
    }

    @Test
    void ratingFillsItsShareOfStars() {
        String html = new Rating(3.5f).get();
        // The title carries the rating with two decimals, 3.5 giving 3.50.
        assertTrue(html.contains("<title>3.50</title>"));
        assertTrue(html.contains("#333333 30.00%, #FF9900 30.00%"));
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("es", "ES"));
        try {
            // The same gradient text comes out under a comma-decimal locale, so the percentages
            // always use a point.
            assertTrue(new Rating(3.5f).get().contains("#333333 30.00%, #FF9900 30.00%"));
        }
        finally {
            Locale.setDefault(locale);
        }

        // getStarList(n) gives n + 1 entries, starting with the empty choice. For 0 it still gives
        // the one-star entry, and a range from 4 down to 2 is empty.
        assertEquals(List.of("", "★", "★★", "★★★"), Rating.getStarList(3));
        assertEquals(List.of("", "★"), Rating.getStarList(0));
        assertEquals(List.of(), Rating.getStarList(4, 2));
    }

    @Test
    void namesLstripTakesTheLongestParticleFollowedByASpace() {
        // The longest particle followed by a space, here two words, is removed; names without such
        // a prefix come back whole.
        assertEquals("Berg", Names.lstrip("Van der Berg"));
        assertEquals("Anders", Names.lstrip("Anders"));
        assertEquals("Herbert", Names.lstrip("Herbert"));
    }

    @Test
    void progressCyclesAndUnknownColoursReadUnread() {
        assertEquals(Progress.STARTED, Progress.UNREAD.next());
        // The cycle wraps from WISHLIST back to UNREAD, and a colour that matches no state reads
        // as UNREAD.
        assertEquals(Progress.UNREAD, Progress.WISHLIST.next());
        assertEquals(Progress.DROPPED, Progress.type(Progress.DROPPED.color));
        assertEquals(Progress.UNREAD, Progress.type(Color.BLACK));
    }

    @Test
    void typeMatchesNamesIgnoringCaseAndFallsBackToNovel() {
        assertEquals(Type.POETRY, Type.type("poetry"));
        // Unknown names and null both fall back to NOVEL.
        assertEquals(Type.NOVEL, Type.type("scroll"));
        assertEquals(Type.NOVEL, Type.type(null));
    }
}
