/*
 * Holds one library's name, id, summary counts, timestamps, name sort order and the ids of its
 * books. The constructor fixes the id and creation time. Every other field has a setter, and the
 * count setters ignore negative values instead of storing them.
 */
package es.velderix.kolibri;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class Library {
    private String name;
    private final int id;
    private int bookCount;
    private int seriesCount;
    private int authorCount;
    private int publisherCount;
    private final LocalDateTime dateCreated;
    private LocalDateTime dateModified;
    private Book.NameSort nameSortType;
    private List<Integer> bookIds;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public int getBookCount() {
        return this.bookCount;
    }

    public void setBookCount(int bookCount) {
        // A negative count is dropped without notice: setBookCount(-3) keeps the previous value.
        // The other count setters follow the same rule.
        if (bookCount < 0) return;
        this.bookCount = bookCount;
    }

    public int getSeriesCount() {
        return this.seriesCount;
    }

    public void setSeriesCount(int seriesCount) {
        if (seriesCount < 0) return;
        this.seriesCount = seriesCount;
    }

    public int getAuthorCount() {
        return this.authorCount;
    }

    public void setAuthorCount(int authorCount) {
        if (authorCount < 0) return;
        this.authorCount = authorCount;
    }

    public int getPublisherCount() {
        return this.publisherCount;
    }

    public void setPublisherCount(int publisherCount) {
        if (publisherCount < 0) return;
        this.publisherCount = publisherCount;
    }

    public LocalDateTime getDateCreated() {
        return this.dateCreated;
    }

    public LocalDateTime getDateModified() {
        return this.dateModified;
    }

    public void setDateModified(LocalDateTime dateModified) {
        this.dateModified = dateModified;
    }

    public Book.NameSort getSortType() {
        return nameSortType;
    }

    public void setSortType(Book.NameSort sortType) {
        this.nameSortType = sortType;
    }

    public List<Integer> getBookIds() {
        // Returns the list itself, so changes made by callers show up in this library.
        return this.bookIds;
    }

    public void setBookIds(List<Integer> bookIds) {
        this.bookIds = bookIds;
    }

    public Library(int id, String name) {
        this.id = id;
        this.name = name;
        this.bookCount = 0;
        this.seriesCount = 0;
        this.authorCount = 0;
        this.publisherCount = 0;
        // One timestamp serves both fields, so a new library starts with dateCreated equal to
        // dateModified.
        LocalDateTime now = LocalDateTime.now();
        this.dateCreated = now;
        this.dateModified = now;
        // A new library sorts names by last name until setSortType changes it.
        this.nameSortType = Book.NameSort.LASTNAME;
        this.bookIds = new ArrayList<>();
    }
}
