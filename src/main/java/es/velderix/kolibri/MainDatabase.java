/*
 * Keeps the libraries in a map keyed by id, along with settings that have defaults: language,
 * theme, name sort order, a books folder and a path. Libraries are added and removed by their own
 * id, and both paths can be set from a Path or from text.
 */
package es.velderix.kolibri;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class MainDatabase {
    private Map<Integer, Library> libraries = new HashMap<>();
    /**
     * Only its setter changes it; addLibrary and removeLibrary leave it as is, so it can differ
     * from libraries.size().
     */
    private int libraryCount = 0;
    private String language = "en_US";
    private String theme = "";
    private Book.NameSort nameSortType = Book.NameSort.LASTNAME;
    /**
     * A relative path resolves against the working directory when it is used.
     */
    private Path booksPath = Path.of("books/");
    private Path path = Path.of("es.velderix.kolibri.json");

    public Map<Integer, Library> getLibraries() {
        return this.libraries;
    }

    @JsonIgnore
    public Library getLibrary(int id) {
        return this.libraries.get(id);
    }

    public void setLibraries(HashMap<Integer, Library> libraries) {
        this.libraries = libraries;
    }

    public void addLibrary(Library library) {
        // Keyed by library.getId(), so adding a library whose id is already present replaces the
        // earlier one.
        this.libraries.put(library.getId(), library);
    }

    public void removeLibrary(Library library) {
        this.libraries.remove(library.getId());
    }

    public void removeLibrary(int id) {
        this.libraries.remove(id);
    }

    public int getLibraryCount() {
        return this.libraryCount;
    }

    public void setLibraryCount(int libraryCount) {
        this.libraryCount = libraryCount;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTheme() {
        return this.theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public Book.NameSort getSortType() {
        return this.nameSortType;
    }

    public void setSortType(Book.NameSort sortType) {
        this.nameSortType = sortType;
    }

    @JsonProperty
    public Path getBooksPath() {
        return this.booksPath;
    }

    public void setBooksPath(Path booksPath) {
        this.booksPath = booksPath;
    }

    @JsonIgnore
    public void setBooksPath(String booksPathText) {
        this.booksPath = Path.of(booksPathText);
    }

    @JsonProperty
    public Path getPath() {
        return this.path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    @JsonIgnore
    public void setPath(String pathText) {
        this.path = Path.of(pathText);
    }
}
