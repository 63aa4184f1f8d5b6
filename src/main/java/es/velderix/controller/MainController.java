/*
 * Backs the main window. It holds the FXML-injected gallery, menu items, match button and sort
 * choice box, each with a plain getter and setter. addGalleryItem loads one GalleryItemView per
 * book, fills it through its controller and appends it to the gallery VBox, so tiles appear in
 * call order. addNewBook loads a MatchView for a new empty Book, keeps that Book as newBook and
 * returns the view with its loader in a SceneWrapper. Menu actions open modal dialogs, through
 * openAlert or built inline.
 */
package es.velderix.controller;

import es.velderix.kolibri.Book;
import es.velderix.kolibri.Book.Sort;
import es.velderix.kolibri.SceneController.SceneWrapper;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.VBox;

public class MainController {
    /**
     * The Book most recently handed to a MatchController by addNewBook. It is the same object that
     * controller edits, so fields written by its updateBook can be read here.
     */
    private Book                    newBook;

    @FXML
    private VBox                    gallery;
    @FXML
    private Button                  matchButton;
    @FXML
    private MenuItem                newLibraryMenuItem;
    @FXML
    private MenuItem                openLibraryMenuItem;
    @FXML
    private MenuItem                saveLibraryMenuItem;
    @FXML
    private MenuItem                quitMenuItem;
    @FXML
    private MenuItem                addBookMenuItem;
    @FXML
    private MenuItem                editBookMenuItem;
    @FXML
    private MenuItem                matchBookMenuItem;
    @FXML
    private MenuItem                addNewBookMenuItem;
    @FXML
    private ChoiceBox<Sort>         sortChoiceBox;

    public Book getNewBook() {
        return newBook;
    }

    public void setNewBook(Book newBook) {
        this.newBook = newBook;
    }

    public VBox getGallery() {
        return gallery;
    }

    public void setGallery(VBox gallery) {
        this.gallery = gallery;
    }

    public Button getMatchButton() {
        return matchButton;
    }

    public void setMatchButton(Button matchButton) {
        this.matchButton = matchButton;
    }

    public MenuItem getNewLibraryMenuItem() {
        return newLibraryMenuItem;
    }

    public void setNewLibraryMenuItem(MenuItem newLibraryMenuItem) {
        this.newLibraryMenuItem = newLibraryMenuItem;
    }

    public MenuItem getOpenLibraryMenuItem() {
        return openLibraryMenuItem;
    }

    public void setOpenLibraryMenuItem(MenuItem openLibraryMenuItem) {
        this.openLibraryMenuItem = openLibraryMenuItem;
    }

    public MenuItem getSaveLibraryMenuItem() {
        return saveLibraryMenuItem;
    }

    public void setSaveLibraryMenuItem(MenuItem saveLibraryMenuItem) {
        this.saveLibraryMenuItem = saveLibraryMenuItem;
    }

    public MenuItem getAddBookMenuItem() {
        return addBookMenuItem;
    }

    public void setAddBookMenuItem(MenuItem addBookMenuItem) {
        this.addBookMenuItem = addBookMenuItem;
    }

    public MenuItem getEditBookMenuItem() {
        return editBookMenuItem;
    }

    public void setEditBookMenuItem(MenuItem editBookMenuItem) {
        this.editBookMenuItem = editBookMenuItem;
    }

    public MenuItem getMatchBookMenuItem() {
        return matchBookMenuItem;
    }

    public void setMatchBookMenuItem(MenuItem matchBookMenuItem) {
        this.matchBookMenuItem = matchBookMenuItem;
    }

    public MenuItem getAddNewBookMenuItem() {
        return addNewBookMenuItem;
    }

    public void setAddNewBookMenuItem(MenuItem addNewBookMenuItem) {
        this.addNewBookMenuItem = addNewBookMenuItem;
    }

    public ChoiceBox<Sort> getSortChoiceBox() {
        return sortChoiceBox;
    }

    public void setSortChoiceBox(ChoiceBox<Sort> sortChoiceBox) {
        this.sortChoiceBox = sortChoiceBox;
    }

    public MenuItem getQuitMenuItem() {
        return quitMenuItem;
    }

    public void setQuitMenuItem(MenuItem quitMenuItem) {
        this.quitMenuItem = quitMenuItem;
    }

    public void newLibrary(ActionEvent e) {
        openAlert(e, "New library", "Not yet implemented!\nOpens a FilePicker");
    }

    public void openLibrary(ActionEvent e) {
        openAlert(e, "New library", "Not yet implemented!\nOpens a FilePicker");
    }

    public void saveLibrary(ActionEvent e) {
        openAlert(e, "New library", "Not yet implemented!\nOpens a FilePicker");
    }

    public void openAlert(ActionEvent e, String title, String text) {
        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle(title);
        dialog.setContentText(text);
        // A JavaFX Dialog can be closed from its window's close control only when it has a
        // cancel-type button such as CLOSE. The button is added for that reason and then hidden.
        dialog.getDialogPane().getButtonTypes().add(ButtonType.CLOSE);
        Node closeButton = dialog.getDialogPane().lookupButton(ButtonType.CLOSE);
        // Binding managed to visible drops the hidden button from layout as well, so it leaves no
        // gap in the button bar.
        closeButton.managedProperty().bind(closeButton.visibleProperty());
        closeButton.setVisible(false);
        dialog.showAndWait();
    }

    public void openAbout(ActionEvent event) {
        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("About es.velderix.kolibri");
        dialog.setContentText("View at https://gitlab.example/devuser/kolibri");
        // Uses the same hidden CLOSE button as openAlert, so the window's close control works with
        // no button shown.
        dialog.getDialogPane().getButtonTypes().add(ButtonType.CLOSE);
        Node closeButton = dialog.getDialogPane().lookupButton(ButtonType.CLOSE);
        closeButton.managedProperty().bind(closeButton.visibleProperty());
        closeButton.setVisible(false);

        dialog.showAndWait();
    }

    public void openPreferences(ActionEvent e) {
        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("Preferences");
        dialog.setContentText("Preferences");
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CLOSE);
        // The returned ButtonType is not read, so OK and CLOSE both just close the dialog.
        dialog.showAndWait();
    }

    public SceneWrapper addNewBook() {
        Book book = new Book();
        try {
            // The leading slash resolves the FXML from the classpath root rather than from this
            // class's package.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/MatchView.fxml"));
            Parent newBookView = loader.load();
            // getController is generic, so this assignment throws ClassCastException if the FXML
            // names a different controller class.
            MatchController controller = loader.getController();
            controller.setBook(book);
            // newBook is replaced only after the view loaded, so a failed load keeps the previous
            // value; in that case the method prints the trace and returns null, which callers must
            // handle.
            this.newBook = book;
            return new SceneWrapper("matchView-newBook", newBookView, loader);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addGalleryItem(Book book) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/GalleryItemView.fxml"));
            Parent galleryItemView = loader.load();
            // loadBook fills the tile before it joins the gallery, so it never shows empty. If the
            // FXML fails to load, the book is skipped and the gallery stays unchanged.
            GalleryItemController controller = loader.getController();

            // Load book here
            controller.loadBook(book);
            gallery.getChildren().add(galleryItemView);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addSortOptions() {
        // setAll replaces any current items, so repeated calls do not duplicate options; the
        // options follow Sort's declaration order.
        sortChoiceBox.getItems().setAll(Sort.values());
    }
}
