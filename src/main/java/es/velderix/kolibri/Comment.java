package es.velderix.kolibri;

/**
 * A comment on a book: who wrote it and its text.
 */
public class Comment {
    private String author;
    private String text;

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
