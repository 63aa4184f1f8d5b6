/*
 * Backs the edit form for one book. FXML injects text fields, a rating choice box, the cover view
 * and buttons, and the getters turn field text into typed values. updateBook copies those values
 * into the Book given through setBook, so setBook must come first. FXMLLoader calls initialize
 * after injection, which fills the rating choices that setRating(float) selects from by index.
 * Setters write values in the same shape their getters parse, such as authors joined with ", ".
 * The action handlers open modal dialogs through openAlert.
 */
package es.velderix.controller;

import es.velderix.kolibri.Book;
import es.velderix.kolibri.Rating;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class MatchController {
    private Book                    book;
    private int                     id;
    /**
     * Set only through setCoverPath; updateBook stores it as the "front" cover, even when it is
     * null.
     */
    private Path                    coverPath;

    @FXML
    private Font                    x3;
    @FXML
    private Color                   x4;

    @FXML
    private Button                  contextButton;
    @FXML
    private Button                  selectButton;
    @FXML
    private Button                  searchButton;
    @FXML
    private Button                  saveButton;
    @FXML
    private Button                  nextButton;
    @FXML
    private Button                  prevButton;
    @FXML
    private TextArea                synopsis;
    @FXML
    private ImageView               cover;
    @FXML
    private TextField               IDs;
    @FXML
    private TextField               authors;
    @FXML
    private TextField               date;
    @FXML
    private TextField               language;
    @FXML
    private TextField               pubDate;
    @FXML
    private TextField               publisher;
    @FXML
    private TextField               series;
    @FXML
    private TextField               seriesNumber;
    @FXML
    private TextField               tags;
    @FXML
    private TextField               title;
    @FXML
    private ChoiceBox<String>       rating;
    @FXML
    private VBox                    commentsVBox;
    @FXML
    private ProgressBar             progressBar;
    @FXML
    private MenuItem                saveMenuItem;
    @FXML
    private MenuItem                discardMenuItem;
    @FXML
    private MenuItem                aboutMenuItem;

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public Button getSaveButton() {
        return saveButton;
    }

    public Button getSearchButton() {
        return searchButton;
    }

    public Button getPrevButton() {
        return prevButton;
    }

    public Button getContextButton() {
        return contextButton;
    }

    public Button getSelectButton() {
        return selectButton;
    }

    public Button getNextButton() {
        return nextButton;
    }

    public void setAuthors(String[] authors) {
        this.authors.setText(String.join(", ", authors));
    }

    public void setDate(LocalDateTime date) {
        // Pattern puts three spaces between the date and the time; nothing in this class parses it
        // back.
        this.date.setText(date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy   HH:mm:ss")));
    }

    public void setPubDate(LocalDateTime pubDate) {
        // Only the day, month and year are shown; the time part is dropped.
        this.pubDate.setText(pubDate.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
    }

    public void setSynopsis(String synopsis) {
        this.synopsis.setText(synopsis);
    }

    public String getTitle() {
        return title.getText();
    }

    public TextField getTitleNode() {
        return title;
    }

    public ImageView getCover() {
        return cover;
    }

    public Path getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(Path coverPath) {
        this.coverPath = coverPath;
    }

    public void setCover(ImageView cover) {
        this.cover = cover;
    }

    public float getRating() {
        String rating = this.rating.getValue();
        // The rating is the character count of the selected entry, so an entry of three characters
        // reads as 3. No selection reads as 0.
        return rating != null ? rating.length() : 0;
    }

    public void setRating(ChoiceBox<String> rating) {
        this.rating = rating;
    }

    public void setRating(Rating rating) {
        // Goes through the float overload, so Rating values are rounded and selected by index the
        // same way.
        setRating(rating.getRating());
    }

    public void setRating(float rating) {
        // Adding 0.5 and truncating rounds half up for non-negative values: 2.5 selects index 3
        // and 2.4 selects index 2. The index is taken as the star count, which matches getRating
        // only if the entry at index n has n characters.
        this.rating.getSelectionModel().select((int) (rating + 0.5f));
    }

    public void setRating(int start, int stop) {
        // Replaces the whole choice list; initialize builds it from 0 to 5.
        this.rating.setItems(FXCollections.observableList(Rating.getStarList(start, stop)));
    }

    public String getSeries() {
        return series.getText();
    }

    public void setSeries(String series) {
        this.series.setText(series);
    }

    public void setSeries(TextField series) {
        this.series = series;
    }

    public float getSeriesNumber() {
        try {
            // Empty or non-numeric text reads as -1, the same "no position" value that
            // setSeriesNumber clears the field for.
            return Float.parseFloat(seriesNumber.getText());
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setSeriesNumber(float seriesNumber) {
        if (seriesNumber < 0) {
            this.seriesNumber.clear();
            return;
        }
        // Always shows two decimals with a dot, which getSeriesNumber reads back: 3 shows "3.00"
        // and 2.5 shows "2.50".
        this.seriesNumber.setText(String.format(Locale.ROOT, "%.2f", seriesNumber));
    }

    public void setSeriesNumber(TextField seriesNumber) {
        this.seriesNumber = seriesNumber;
    }

    public List<String> getAuthors() {
        // An empty field yields a one-element list holding "", not an empty list, and updateBook
        // passes that on to the Book.
        return Arrays.stream(authors.getText().split(", ")).toList();
    }

    public void setAuthors(List<String> authors) {
        setAuthors(authors.toArray(new String[0]));
    }

    public void setAuthors(String author) {
        // The single name is not split, so a name containing ", " reads back through getAuthors as
        // two authors.
        setAuthors(new String[]{author});
    }

    public void setAuthors(TextField authors) {
        this.authors = authors;
    }

    public String getSynopsis() {
        return synopsis.getText();
    }

    /**
     * Expects "key: value" pairs joined by ", ", for example "a: 1, b: 2". A repeated key keeps
     * its last value. A pair without ": " keeps its key with an empty value.
     */
    public HashMap<String, String> getIDs() {
        HashMap<String, String> ids = new HashMap<>();
        // String.split on an empty text gives [""], which the check below catches. Text that
        // starts with the separator, such as ", a: 1", also gives an empty first element and is
        // treated the same way.
        String[] pairs = this.IDs.getText().split(", ");

        if (pairs[0].isEmpty()) { // returns null if no IDs entered
            return null;
        }

        for (String pair : pairs) {
            // Only the first two parts are kept: "a: 1: x" stores key "a" with value "1".
            String[] kv = pair.split(": ");
            ids.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return ids;
    }

    public String getLanguage() {
        return language.getText();
    }

    public String getPublisher() {
        return publisher.getText();
    }

    public List<String> getTags() {
        // Same ", " split as getAuthors; an empty field gives a list holding one "".
        return Arrays.stream(tags.getText().split(", ")).toList();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void prevCover(ActionEvent e) {
        openAlert(e, "Cover", "Not yet implemented!\nSelects previous cover from list");
    }

    public void contextCover(ActionEvent e) {
        openAlert(e, "Cover", "Not yet implemented!\nOpens a context menu for cover");
    }

    public void selectCover(ActionEvent e) {
        openAlert(e, "Cover", "Not yet implemented!\nSaves the cover to FileSystem and adds it to Book");
    }

    public void nextCover(ActionEvent e) {
        openAlert(e, "Cover", "Not yet implemented!\nSelects next cover from list");
    }

    public void searchOnline(ActionEvent e) {
        openAlert(e, "Search online", "Not yet implemented!\nSearch online with the Title and Authors");
    }

    public void saveEdits(ActionEvent e) {
        openAlert(e, "Save", "Not yet implemented!\nSame as Save button");
    }

    public void discardEdits(ActionEvent e) {
        openAlert(e, "Discard", "Not yet implemented!\nReturns to MainView without saving");
    }

    public void openAbout(ActionEvent event) {
        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("About es.velderix.kolibri");
        dialog.setContentText("View at https://gitlab.example/devuser/kolibri");
        dialog.getDialogPane().getButtonTypes().add(ButtonType.CLOSE);
        Node closeButton = dialog.getDialogPane().lookupButton(ButtonType.CLOSE);
        closeButton.managedProperty().bind(closeButton.visibleProperty());
        closeButton.setVisible(false);

        dialog.showAndWait();
    }

    public void updateBook() {
        // A new map holding only the front cover replaces the Book's covers, so any other cover
        // keys the Book had are lost.
        HashMap<String, Path> covers = new HashMap<>();
        covers.put("front", getCoverPath());
        book.setCovers(covers);

        book.setTitle(getTitle());
        book.setRating(getRating());
        book.setSeries(getSeries());
        book.setSeriesNumber(getSeriesNumber());
        book.setAuthors(getAuthors());
        book.setSynopsis(getSynopsis());
        book.setDateAdded();
        book.setDateModified();
        // getIDs returns null for an empty IDs field, and that null is passed on to the Book.
        book.setIds(getIDs());
        book.setLanguage(getLanguage());
        book.setPublisher(getPublisher());
        book.setTags(getTags());
        // Copies this controller's own id, which stays 0 unless setId was called.
        book.setId(getId());
    }

    public void initialize() {
        // FXMLLoader calls this after the fields are injected, so rating is non-null here; it
        // offers the choices for 0 to 5.
        setRating(0, 5);
    }

    public void openAlert(ActionEvent e, String title, String text) {
        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle(title);
        dialog.setContentText(text);
        // Adds a CLOSE button and hides it, so the window's close control still works with no
        // button shown; the event argument is not read.
        dialog.getDialogPane().getButtonTypes().add(ButtonType.CLOSE);
        Node closeButton = dialog.getDialogPane().lookupButton(ButtonType.CLOSE);
        closeButton.managedProperty().bind(closeButton.visibleProperty());
        closeButton.setVisible(false);
        dialog.showAndWait();
    }
}
