/*
 * Fills and reads one gallery tile for a book. loadBook copies a Book's cover, title, rating,
 * series, series number, authors and synopsis into the FXML-injected nodes. The getters read the
 * displayed nodes back rather than the stored book, so they parse display text: authors are split
 * on ", ", the series number loses its leading character, the rating is parsed from the loaded
 * rating page, and progress is mapped from the rectangle's fill colour. Clicking the cover opens a
 * modal enlarged copy sized to the screen, and clicking the progress rectangle advances it to the
 * next Progress state. The setters that take a control replace the injected reference, so they
 * must run before the value setters that write into it.
 */
package es.velderix.controller;

import es.velderix.kolibri.Book;
import es.velderix.kolibri.Book.Progress;
import es.velderix.kolibri.Rating;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javafx.fxml.FXML;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.web.WebView;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

public class GalleryItemController {
    private Book                book;
    private int                 id;
    /**
     * Path of the cover file now shown, or null while the bundled blank placeholder is shown;
     * setCover(Path) keeps it in step with the image.
     */
    private Path                coverPath;

    @FXML
    private Label               author;
    @FXML
    private ImageView           cover;
    @FXML
    private Rectangle           progress;
    @FXML
    private WebView             rating;
    @FXML
    private Label               series;
    @FXML
    private Label               seriesNumber;
    @FXML
    private TextArea            synopsis;
    @FXML
    private Label               title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthor() {
        return author.getText();
    }

    public List<String> getAuthors() {
        // Splits on ", " exactly, the separator that book.getAuthorsAsString is expected to
        // produce: "A, B" gives [A, B], while an empty label gives a one-element list holding "".
        return Arrays.stream(author.getText().split(", ")).toList();
    }

    public void setAuthor(Label author) {
        this.author = author;
    }

    public void setAuthor(String author) {
        this.author.setText(author);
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

    public void setCover(InputStream image) {
        // Width and height of -1 keep the image at its own size, since the ImageView does the
        // scaling; the InputStream constructor reads the stream fully before returning, so the
        // caller may close it right after.
        Image cover = new Image(image, -1, -1, true,  true);
        this.cover.setImage(cover);
    }

    public void setCover(Path imagePath) throws FileNotFoundException {
        // A null path shows the bundled blank image and clears coverPath, so getCoverPath reports
        // that no file backs the cover.
        if (imagePath == null) {
            setCover(getClass().getResourceAsStream("/images/blank.png"));
            setCoverPath(null);
        }
        else {
            try (FileInputStream image = new FileInputStream(imagePath.toFile())) {
                setCover(image);
                // The path is recorded only after the image loaded, so a file that fails to open
                // leaves the previous coverPath in place.
                setCoverPath(imagePath);
            }
            catch (FileNotFoundException e) {
                // FileInputStream raises this for a missing, unreadable or directory path; the new
                // exception carries the absolute path as its message, so a printed trace shows
                // which file failed.
                throw new FileNotFoundException(imagePath.toAbsolutePath().toString());
            }
            catch (IOException e) {
                // Only closing failed: the image was already read and is shown.
            }
        }
    }

    public void setCover(String imagePath) throws FileNotFoundException {
        // Path.of throws NullPointerException on null, so the null-to-blank branch is reached only
        // through setCover(Path).
        setCover(Path.of(imagePath));
    }

    public Progress getProgress() {
        // Progress exists only as the rectangle's fill colour; the cast throws ClassCastException
        // if the fill was ever set to a Paint that is not a Color.
        return Progress.type((Color) progress.getFill());
    }

    public void setProgress(Rectangle progress) {
        this.progress = progress;
    }

    public void setProgress(Progress progress) {
        this.progress.setFill(progress.color);
    }

    public float getRating() {
        // Parses the text of the first title element of the document loaded into the WebView. For
        // this to work, the HTML from Rating.get must hold the numeric rating in a title element.
        return Float.parseFloat(rating.getEngine().
                getDocument().
                getElementsByTagName("title").
                item(0).
                getTextContent());
    }

    public void setRating(WebView rating) {
        this.rating = rating;
    }

    public void setRating(Rating rating) {
        this.rating.getEngine().loadContent(rating.get());
    }

    public void setRating(float rating) {
        this.rating.getEngine().loadContent(new Rating(rating).get());
    }

    public String getSeries() {
        return series.getText();
    }

    public void setSeries(Label series) {
        this.series = series;
    }

    public void setSeries(String series) {
        this.series.setText(series);
    }

    public float getSeriesNumber() {
        String seriesNumberString = seriesNumber.getText();
        // Drops the first character, which setSeriesNumber writes as "#": "#2.5" reads as 2.5. An
        // empty or null label reads as -1, the negative "no position" value that setSeriesNumber
        // accepts.
        return seriesNumberString != null && !seriesNumberString.isEmpty() ? Float.parseFloat(seriesNumberString.substring(1)) : -1;
    }

    /**
     * A negative number means no series position and blanks the label. "#.#" keeps at most one
     * decimal with a dot and drops a trailing zero: 3.0 shows "#3" and 2.5 shows "#2.5".
     */
    public void setSeriesNumber(float seriesNumber) {
        if (seriesNumber < 0) {
            this.seriesNumber.setText("");
            return;
        }
        // Locale.ROOT forces a dot separator, which Float.parseFloat in getSeriesNumber can read
        // back under any default locale. DecimalFormat rounds HALF_EVEN, so 2.25 shows "#2.2".
        String n = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(seriesNumber);
        this.seriesNumber.setText(String.format("#%s", n));
    }

    public String getSynopsis() {
        return synopsis.getText();
    }

    public void setSynopsis(TextArea synopsis) {
        this.synopsis = synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis.setText(synopsis);
    }

    public String getTitle() {
        return title.getText();
    }

    public void setTitle(Label title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    @FXML
    public void popupCover(MouseEvent event) {
        // Visual bounds leave out taskbars and docks; the fit size below is that area minus the
        // window frame, i.e. stage size minus scene size.
        Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
        Scene scene = ((Node) event.getTarget()).getScene();
        Stage stage = (Stage) scene.getWindow();
        double screenWidth = bounds.getWidth();
        double screenHeight = bounds.getHeight();
        double sceneWidth = scene.getWidth();
        double sceneHeight = scene.getHeight();
        double stageWidth = stage.getWidth();
        double stageHeight = stage.getHeight();
        // Example: visual bounds of 1920x1040 with a stage of 800x600 holding a scene of 784x561
        // give a fit of 1904 by 1001.
        double fitWidth = (screenWidth - stageWidth + sceneWidth);
        double fitHeight = (screenHeight - stageHeight + sceneHeight);
        // The handler must be attached to the ImageView itself, since the event target is cast to
        // ImageView here and to a Node above.
        Image image = ((ImageView) event.getTarget()).getImage();

        ImageView coverZoom = new ImageView(image);
        // With the ratio kept, the fit width and height form a bounding box, and the image scales
        // until it hits the first limit.
        coverZoom.setPreserveRatio(true);
        coverZoom.setSmooth(true);
        coverZoom.setFitWidth(fitWidth);
        coverZoom.setFitHeight(fitHeight);

        Dialog<ButtonType> dialog = new Dialog<>();
        DialogPane dialogPane = dialog.getDialogPane();
        Window window = dialogPane.getScene().getWindow();
        // A JavaFX Dialog with no cancel-type button ignores its window's close control, so the
        // window is hidden directly instead.
        window.setOnCloseRequest(t -> window.hide());
        dialog.setTitle("Cover");
        dialogPane.setContent(coverZoom);
        // No buttons were added, so the button bar node is removed to avoid an empty strip under
        // the image.
        dialogPane.getChildren().remove(dialogPane.lookup(".button-bar"));
        dialog.showAndWait();
    }

    /**
     * Reads the clicked rectangle's colour, maps it to a Progress, advances it with next() and
     * writes the new colour back; the target must be the Rectangle.
     */
    @FXML
    public void progressNext(MouseEvent event) {
        ((Rectangle) event.getTarget()).setFill(Progress.type(
                (Color) (((Rectangle) event.getTarget()).getFill())).next().color);
    }

    /**
     * A missing cover file is only logged, and the other fields are still filled. Progress always
     * starts UNREAD.
     */
    public void loadBook(Book book) {
        this.book = book;
        try {
            // A null front entry reaches setCover(Path) as null and shows the blank placeholder.
            setCover(book.getCovers().get("front"));
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        setProgress(Progress.UNREAD);
        setTitle(book.getTitle());
        setRating(book.getRating());
        setSeries(book.getSeries());
        // A negative number leaves the series-number label blank.
        setSeriesNumber(book.getSeriesNumber());
        setAuthor(book.getAuthorsAsString());
        setSynopsis(book.getSynopsis());
    }
}
