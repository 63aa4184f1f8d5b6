/*
 * Holds one book's metadata and converts it for display and storage. Most fields have plain
 * getters and setters. Authors, tags and ids also have comma-joined text forms that their String
 * setters parse back, and the add and remove methods work on the collections that the constructor
 * or those setters create. Jackson annotations choose which accessor of each pair is read and
 * written as JSON, and toString returns that JSON through DatabaseLoader. The covers map keeps at
 * least a "front" key, and the nested enums give progress colors, book types, name sort order and
 * sort labels.
 */
package es.velderix.kolibri;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

public class Book {
    private Path path;
    private int id = -1; // defaults to -1
    private String title;
    private String series;
    /**
     * A float, so an in-between entry such as 2.5 can be stored.
     */
    private float seriesNumber;
    private List<String> authors;
    private String publisher;
    private Type type;
    private Instant date;
    private Instant dateAdded;
    private Instant dateModified;
    private String language;
    private int pages;
    private String edition;
    /**
     * Maps a cover kind to an image path; the constructor adds "front" with a null path, so the
     * key exists before any image does.
     */
    private HashMap<String, Path> covers = new HashMap<>();
    private String synopsis;
    private List<String> tags;
    private float rating;
    private float onlineRating;
    private Comment comment;
    private List<Comment> onlineComments;
    private String note;
    private Progress progress;
    private Instant progressDate;

    /**
     * Name-to-value pairs; getIdsAsString and setIds(String) convert them to and from "key: value,
     * ..." text.
     */
    private HashMap<String, String> ids = new HashMap<>();

    // region Getters and Setters

    @JsonIgnore
    public Path getPath() {
        return this.path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSeries() {
        return this.series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public float getSeriesNumber() {
        return this.seriesNumber;
    }

    public void setSeriesNumber(float seriesNumber) {
        this.seriesNumber = seriesNumber;
    }

    /**
     * Get authors list.
     *
     * @return Authors list.
     */
    @JsonProperty
    public List<String> getAuthors() {
        return this.authors;
    }

    /**
     * Get authors as String in format "name1, name2, ..." for external display
     */
    @JsonIgnore
    public String getAuthorsAsString() {
        // Null gives an empty string; otherwise names are joined with ", ", the separator
        // setAuthors(String) splits on, so ["Ann", "Bo"] becomes "Ann, Bo" and back.
        if (this.authors == null) return "";
        return String.join(", ", this.authors);
    }

    /**
     * Set the authors list
     *
     * @param authors : list.
     */
    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    @JsonIgnore
    public void setAuthors(String authorsAsString) {
        if (authorsAsString == null) {
            this.authors = new ArrayList<>();
        } else {
            // Splits only on comma plus space, so "Ann,Bo" stays one author and "" gives a
            // one-element list holding an empty name. Copying into an ArrayList makes the list
            // resizable for addAuthor and removeAuthor.
            this.authors = new ArrayList<>(Arrays.asList(authorsAsString.split(", ")));
        }
    }

    public void addAuthor(String name) {
        // Needs a non-null list, which the constructor and setAuthors(String) provide but
        // setAuthors(List) does not check.
        this.authors.add(name);
    }

    public void removeAuthor(String name) {
        // List.remove drops only the first equal entry, so a name listed twice is still there
        // once.
        this.authors.remove(name);
    }

    public String getPublisher() {
        return this.publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Instant getDate() {
        return this.date;
    }

    /**
     * The no-argument overload stamps the current time; progressDate, dateAdded and dateModified
     * use the same pattern.
     */
    public void setDate() {
        this.date = Instant.now();
    }

    public void setDate(Instant date) {
        this.date = date;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getPages() {
        return this.pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public String getEdition() {
        return this.edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public Map<String, Path> getCovers() {
        // An empty map gets a "front" entry with a null path before it is returned, so a returned
        // map is never empty.
        if (covers == null || covers.isEmpty()) {
            this.addCover("front", null);
        }
        return this.covers;
    }

    public void setCovers(HashMap<String, Path> covers) {
        // Null or empty input does not replace the current map. It only adds the "front"
        // placeholder, so any existing covers stay.
        if (covers == null || covers.isEmpty()) {
            this.addCover("front", null);
            return;
        }
        this.covers = covers;
    }

    public void addCover(String type, Path path) {
        // Putting an existing kind replaces its path.
        this.covers.put(type, path);
    }

    public String getSynopsis() {
        return this.synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    @JsonProperty
    public List<String> getTags() {
        return this.tags;
    }

    @JsonIgnore
    public String getTagsAsString() {
        if (this.tags == null) return "";
        return String.join(", ", this.tags);
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @JsonIgnore
    public void setTags(String commaText) {
        if (commaText == null) {
            this.tags = new ArrayList<>();
        } else {
            // Parses the same way as setAuthors(String): only ", " separates, and "" yields one
            // empty tag.
            this.tags = new ArrayList<>(Arrays.asList(commaText.split(", ")));
        }
    }

    public void addTag(String tag) {
        this.tags.add(tag);
    }

    public void removeTag(String tag) {
        this.tags.remove(tag);
    }

    public float getRating() {
        return this.rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * Widens the stored float to double, while setOnlineRating still takes a float.
     */
    public double getOnlineRating() {
        return this.onlineRating;
    }

    public void setOnlineRating(float rating) {
        this.onlineRating = rating;
    }

    public Comment getComment() {
        return this.comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public List<Comment> getOnlineComments() {
        return this.onlineComments;
    }

    public void setOnlineComments(List<Comment> comments) {
        // Null becomes an empty list, so addOnlineComments and removeOnlineComments get a non-null
        // list.
        if (comments == null) {
            this.onlineComments = new ArrayList<>();
            return;
        }
        this.onlineComments = comments;
    }

    public void addOnlineComments(Comment comment) {
        this.onlineComments.add(comment);
    }

    public void removeOnlineComments(Comment comment) {
        this.onlineComments.remove(comment);
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Progress getProgress() {
        return this.progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    public Instant getProgressDate() {
        return this.progressDate;
    }

    public void setProgressDate() {
        this.progressDate = Instant.now();
    }

    public void setProgressDate(Instant date) {
        this.progressDate = date;
    }

    public Instant getDateAdded() {
        return this.dateAdded;
    }

    public void setDateAdded() {
        this.dateAdded = Instant.now();
    }

    public void setDateAdded(Instant date) {
        this.dateAdded = date;
    }

    public Instant getDateModified() {
        return this.dateModified;
    }

    public void setDateModified() {
        this.dateModified = Instant.now();
    }

    public void setDateModified(Instant date) {
        this.dateModified = date;
    }

    @JsonProperty
    public Map<String, String> getIds() {
        return this.ids;
    }

    /**
     * Get ids as String in format "key1: string, key2: string, ..." for external display
     */
    @JsonIgnore
    public String getIdsAsString() {
        // Each key is paired with its value as "key: value" and the pairs are joined with ", ", so
        // {isbn=123} gives "isbn: 123". HashMap iteration decides the order of entries.
        return this.ids.keySet().stream().map(e -> e + ": " + this.ids.get(e)).collect(Collectors.joining(", "));
    }

    public void setIds(HashMap<String, String> ids) {
        this.ids = ids;
    }

    /**
     * Inverse of getIdsAsString. Entries are split on ", " and each must contain ": ", or reading
     * splitIds[1] throws ArrayIndexOutOfBoundsException. In "a: b: c" only "b" is kept as the
     * value, and a repeated key keeps its last value. Null and "" give an empty map.
     */
    @JsonIgnore
    public void setIds(String idsAsString) {
        if (idsAsString == null || idsAsString.isEmpty()) {
            this.ids = new HashMap<>();
        } else {
            HashMap<String, String> idsMap = new HashMap<>();
            String[] splitList = idsAsString.split(", ");
            for (String id : splitList) {
                String[] splitIds = id.split(": ");
                idsMap.put(splitIds[0], splitIds[1]);
            }
            this.ids = idsMap;
        }
    }

    public void addIds(String name, String id) {
        // Overwrites the value of an existing name.
        this.ids.put(name, id);
    }

    public void removeIds(String name) {
        this.ids.remove(name);
    }
    // endregion

    public Book() {
        // Collections start empty rather than null, so the add and remove methods work on a new
        // book. dateAdded and dateModified come from two separate Instant.now() calls and can
        // differ slightly.
        this.authors = new ArrayList<>();
        this.tags = new ArrayList<>();
        this.onlineComments = new ArrayList<>();
        this.dateAdded = Instant.now();
        this.dateModified = Instant.now();
        this.setRating(0);
        this.addCover("front", null);
    }

    /**
     * Reading states, each tied to a display color that type(Color) maps back to the state.
     */
    public enum Progress {
        UNREAD(Color.web("0xffcc0080")),
        STARTED(Color.web("0x3d85c680")),
        DROPPED(Color.web("0xcc000080")),
        FINISHED(Color.web("0x6aa84f80")),
        WISHLIST(Color.web("0xeae4db80"));

        public final Color color;
        /**
         * Cached copy of values(), which would otherwise build a new array on each call.
         */
        private static final Progress[] vals = values();

        Progress(Color color) {
            this.color = color;
        }

        /**
         * Reverse lookup by exact color equality; a color not in the table, or null, gives UNREAD.
         */
        public static Progress type(Color color) {
            for (Progress stat : vals) {
                if (stat.color.equals(color)) {
                    return stat;
                }
            }
            return UNREAD;
        }

        public Progress next() {
            // Cycles in declaration order and wraps: FINISHED gives WISHLIST, and WISHLIST
            // (ordinal 4) gives (4 + 1) % 5 = 0, which is UNREAD.
            return vals[(this.ordinal() + 1) % vals.length];
        }

        public String toString() {
            // Returns the color's text, not the constant name, so code that needs the name must
            // call name().
            return this.color.toString();
        }
    }

    public enum Type {
        ALMANAC,
        ANTHOLOGY,
        BIOGRAPHY,
        CATALOGUE,
        CHILDRENS,
        COLORING,
        COMIC,
        COOKBOOK,
        DIARY,
        DICTIONARY,
        ENCYCLOPEDIA,
        ESSAY,
        GENERAL, // Imprints of general interest
        GRAPHIC,
        GUIDEBOOK,
        HANDBOOK,
        JOURNAL,
        MAGAZINE,
        MANUAL,
        MEMOIR,
        MONOGRAPH, NEWSPAPER,
        NOVEL,
        NOVELLA,
        PHOTO,
        POETRY,
        PROCEEDING, // Conference Proceedings
        PROFESSIONAL,
        REFERENCE,
        RELIGIOUS,
        SHORTSTORY,
        TEXTBOOK,
        THESIS, // Dissertation & Theses
        TRAVELOGUE,
        WEBSERIAL,
        WEBTOON;

        private static final Type[] vals = values();

        /**
         * Matches the constant name without regard to case, so "novella" gives NOVELLA; unknown
         * text or null falls back to NOVEL.
         */
        public static Type type(String type) {
            for (Type typ : vals) {
                if (typ.toString().equalsIgnoreCase(type)) {
                    return typ;
                }
            }
            return NOVEL;
        }
    }

    public enum NameSort {FIRSTNAME, LASTNAME;
        private static final NameSort[] vals = values();

        /**
         * Lowercases the constant name but not the input, so only lowercase text matches:
         * "firstname" gives FIRSTNAME, while "FIRSTNAME" or an unknown value gives LASTNAME.
         */
        public static NameSort type(String name) {
            for (NameSort type : vals) {
                if (type.name().toLowerCase().equals(name))
                    return type;
            }
            return LASTNAME;
        }
    }

    /**
     * Sort choices with display labels; toString returns the label rather than the constant name.
     */
    public enum Sort {
        //@formatter:off
        ID("ID"),
        TITLE("Title"),
        SERIES("Series"),
        AUTHOR("Author"),
        RATING("Rating"),
        TAG("Tags / genres"),
        DATE_ADDED("Date added"),
        DATE_PUBLISHED("Date published");

        //@formatter:on
        public final String name;

        Sort(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }

        static public String[] toArray() {
            // Labels come in declaration order, from "ID" to "Date published".
            return Arrays.stream(values()).map(Sort::toString).toArray(String[]::new);
        }


    }

    public String toString() {
        try {
            // Serializes this book to indented JSON through DatabaseLoader. The checked
            // JsonProcessingException is rethrown unchecked, so toString itself can throw.
            return DatabaseLoader.toString(this);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }
}
