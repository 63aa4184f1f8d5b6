/*
 * Drives the whole JavaFX program on the FX thread through Fx: each test starts a fresh stage with
 * MainApplication.start, then fires buttons and menu items, swaps between the main view and the
 * book form, and reads back labels, fills and dialog titles. Helpers find controls by id, fill the
 * new-book form, dig out the form's MatchController by reflection and copy the gallery's entries.
 * The book-adding tests first create or delete books/ in the working folder, so that setup has to
 * come before start. The test that changes the default Locale restores it in finally.
 */
package es.velderix.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.velderix.controller.MatchController;
import es.velderix.kolibri.Book.Progress;
import es.velderix.kolibri.Book.Sort;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import org.junit.jupiter.api.Test;

/**
 * Runs in the tests' working folder under target/, so that books/ and the settings file are their
 * own. Nothing writes into books/, so it stays empty.
 */
class MainApplicationTest {
    /**
     * Relative path, so it resolves against the working folder; the book-adding tests create it
     * and the no-folder test deletes it, each before starting the stage.
     */
    static final Path BOOKS = Path.of("books");

    /**
     * Builds and starts the program on the FX thread and returns its stage; callers still go
     * through Fx.call whenever they touch the scene.
     */
    static Stage start() throws Exception {
        return Fx.call(() -> {
            Stage stage = new Stage();
            new MainApplication().start(stage);
            return stage;
        });
    }

    /**
     * Finds the menu bar by its style class and searches only the items held directly in each
     * top-level menu; an unknown id ends in NoSuchElementException from orElseThrow.
     */
    static MenuItem menuItem(Parent root, String id) {
        return ((MenuBar) root.lookup(".menu-bar")).getMenus().stream()
                .flatMap(menu -> menu.getItems().stream())
                .filter(item -> id.equals(item.getId()))
                .findFirst().orElseThrow();
    }

    /**
     * Fires Add book and fills the new form as a user would; returns the form.
     */
    static Parent fillNewBook(Stage stage) throws Exception {
        // Firing the item replaces the scene root with the form, so the root is read again
        // afterwards. Rating index 4 picks "★★★★" from the choice list checked in the first test,
        // which the gallery later shows as the title "4.00".
        return Fx.call(() -> {
            menuItem(stage.getScene().getRoot(), "addBookMenuItem").fire();
            Parent form = stage.getScene().getRoot();
            ((TextField) form.lookup("#title")).setText("Dune");
            ((TextField) form.lookup("#authors")).setText("Frank Herbert, Brian Herbert");
            ((TextField) form.lookup("#series")).setText("Dune");
            ((TextField) form.lookup("#seriesNumber")).setText("1");
            ((ChoiceBox<?>) form.lookup("#rating")).getSelectionModel().select(4);
            ((TextArea) form.lookup("#synopsis")).setText("Spice.");
            ((TextField) form.lookup("#tags")).setText("sf, classic");
            ((TextField) form.lookup("#IDs")).setText("isbn: 978");
            return form;
        });
    }

    /**
     * Save runs in a second Fx.call after the fill. The form is returned even though the stage has
     * gone back to the main view, so callers can still read its controller.
     */
    static Parent addBook(Stage stage) throws Exception {
        Parent form = fillNewBook(stage);
        Fx.call(() -> {
            ((Button) form.lookup("#saveButton")).fire();
            return null;
        });
        return form;
    }

    /**
     * The form's controller, read from the handler that its FXML wires on prevButton.
     */
    static MatchController controllerOf(Parent form) throws Exception {
        // The action handler is read through its private field handler, and that object's private
        // field controller holds the controller; if either field is absent, getDeclaredField
        // throws NoSuchFieldException.
        Object handler = ((Button) form.lookup("#prevButton")).getOnAction();
        Field methodHandler = handler.getClass().getDeclaredField("handler");
        methodHandler.setAccessible(true);
        Object method = methodHandler.get(handler);
        Field controller = method.getClass().getDeclaredField("controller");
        controller.setAccessible(true);
        return (MatchController) controller.get(method);
    }

    static List<Node> gallery(Parent main) throws Exception {
        // Copies the children on the FX thread, so later reads see a fixed list and not the live
        // one.
        return Fx.call(() -> List.copyOf(((VBox) main.lookup("#gallery")).getChildren()));
    }

    static String text(Node entry, String id) {
        return ((Label) entry.lookup(id)).getText();
    }

    static void click(Node node) {
        // One primary-button click with clickCount 1, marked synthesized and with no pick result.
        // fireEvent delivers it straight to the node, and every caller here runs it on the FX
        // thread.
        node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    @Test
    void startShowsMainViewAndMatchSwitchesToTheFormAndBack() throws Exception {
        Stage stage = start();
        Fx.call(() -> {
            Parent main = stage.getScene().getRoot();
            assertEquals("kolibri", stage.getTitle());
            assertEquals(List.of(Sort.values()), ((ChoiceBox<?>) main.lookup("#sortChoiceBox")).getItems());

            ((Button) main.lookup("#matchButton")).fire();
            Parent form = stage.getScene().getRoot();
            assertNotSame(main, form);
            assertEquals(List.of("", "★", "★★", "★★★", "★★★★", "★★★★★"),
                    ((ChoiceBox<?>) form.lookup("#rating")).getItems());

            ((Button) form.lookup("#saveButton")).fire();
            assertSame(main, stage.getScene().getRoot());
            return null;
        });
    }

    @Test
    void wiredItemsOpenTheirDialogsAndQuitCloses() throws Exception {
        Stage stage = start();
        Parent main = stage.getScene().getRoot();
        // Each item maps to the title of the dialog it opens. The open and save items share the
        // New library title, and the edit and match items share Edit.
        Map<String, String> mainItems = Map.of(
                "newLibraryMenuItem", "New library",
                "openLibraryMenuItem", "New library",
                "saveLibraryMenuItem", "New library",
                "preferencesMenuItem", "Preferences",
                "aboutMenuItem", "About es.velderix.kolibri",
                "editBookMenuItem", "Edit",
                "matchBookMenuItem", "Edit");
        // Map.of has no fixed iteration order, so each item has to work from whatever state the
        // previously closed dialog left behind. The key is passed as the failure message.
        for (Map.Entry<String, String> item : mainItems.entrySet()) {
            assertEquals(item.getValue(), Fx.closeDialogOf(() -> menuItem(main, item.getKey()).fire()), item.getKey());
        }

        Parent form = Fx.call(() -> {
            ((Button) main.lookup("#matchButton")).fire();
            return stage.getScene().getRoot();
        });
        // The four cover buttons all open a dialog titled Cover; search opens one titled Search
        // online.
        Map<String, String> formButtons = Map.of(
                "prevButton", "Cover",
                "nextButton", "Cover",
                "contextButton", "Cover",
                "selectButton", "Cover",
                "searchButton", "Search online");
        for (Map.Entry<String, String> button : formButtons.entrySet()) {
            assertEquals(button.getValue(),
                    Fx.closeDialogOf(() -> ((Button) form.lookup("#" + button.getKey())).fire()), button.getKey());
        }
        Map<String, String> formItems = Map.of(
                "saveMenuItem", "Save",
                "discardMenuItem", "Discard",
                "aboutMenuItem", "About es.velderix.kolibri");
        for (Map.Entry<String, String> item : formItems.entrySet()) {
            assertEquals(item.getValue(), Fx.closeDialogOf(() -> menuItem(form, item.getKey()).fire()), item.getKey());
        }

        // Quit closes the stage at once, within the same FX call.
        Fx.call(() -> {
            menuItem(main, "quitMenuItem").fire();
            assertFalse(stage.isShowing());
            return null;
        });
    }

    @Test
    void addBookGivesTheNextIdAndAddsAGalleryEntry() throws Exception {
        // The folder must exist before start and before saving; without it, save shows an alert,
        // as the no-folder test checks.
        Files.createDirectories(BOOKS);
        Stage stage = start();
        Parent main = Fx.call(() -> stage.getScene().getRoot());
        Parent form = addBook(stage);

        assertSame(main, Fx.call(() -> stage.getScene().getRoot()));
        // 0 is the next id for an empty books folder, the same rule DatabaseLoaderTest checks for
        // getNextBookId.
        assertEquals(0, controllerOf(form).getBook().getId());
        Node entry = gallery(main).get(0);
        Fx.call(() -> {
            assertEquals("Dune", text(entry, "#title"));
            assertEquals("Frank Herbert, Brian Herbert", text(entry, "#author"));
            assertEquals("Dune", text(entry, "#series"));
            // A series number typed as "1" is shown with a leading #.
            assertEquals("#1", text(entry, "#seriesNumber"));
            assertEquals("Spice.", ((TextArea) entry.lookup("#synopsis")).getText());
            // A new book starts as UNREAD, shown by that state's colour.
            assertEquals(Progress.UNREAD.color, ((Rectangle) entry.lookup("#progress")).getFill());
            return null;
        });
        // The rating is HTML in a WebView whose title appears only once the page has loaded, so it
        // is polled: up to 100 tries 50 ms apart, about 5 seconds in all.
        String rating = null;
        for (int i = 0; i < 100 && rating == null; i++) {
            Thread.sleep(50);
            rating = Fx.call(() -> ((WebView) entry.lookup("#rating")).getEngine().getTitle());
        }
        assertEquals("4.00", rating);

        // A second add gives a second gallery entry.
        addBook(stage);
        assertEquals(2, gallery(main).size());
    }

    @Test
    void addBookUnderACommaLocaleKeepsTheSeriesNumberAndABareId() throws Exception {
        // The Spanish locale writes decimals with a comma; the series number and the ids must not
        // pick that up.
        Files.createDirectories(BOOKS);
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("es", "ES"));
        try {
            Stage stage = start();
            Parent main = Fx.call(() -> stage.getScene().getRoot());
            Parent form = fillNewBook(stage);
            MatchController match = controllerOf(form);
            Fx.call(() -> {
                // Set through the controller rather than the text field, so the float 2.5 is used
                // as it is.
                match.setSeriesNumber(2.5f);
                ((TextField) form.lookup("#IDs")).setText("isbn: 978, oclc");
                ((Button) form.lookup("#saveButton")).fire();
                return null;
            });

            // The trailing bare id oclc is kept with an empty value instead of failing.
            assertEquals(Map.of("isbn", "978", "oclc", ""), match.getBook().getIds());
            Node entry = gallery(main).get(0);
            // Shown as #2.5 with a point, not as the locale's 2,5.
            assertEquals("#2.5", Fx.call(() -> text(entry, "#seriesNumber")));
        }
        finally {
            // Restored in finally because the default Locale is shared by the whole JVM and later
            // tests run in it.
            Locale.setDefault(locale);
        }
    }

    @Test
    void addBookWithoutBooksFolderAlertsAndAddsNothing() throws Exception {
        // deleteIfExists removes only an empty folder, so this works while books/ stays empty, as
        // the class comment says.
        Files.deleteIfExists(BOOKS);
        Stage stage = start();
        Parent main = Fx.call(() -> stage.getScene().getRoot());
        Parent form = fillNewBook(stage);

        // Saving without the folder shows an alert titled with the folder's name; the form stays
        // the root and no entry is added.
        assertEquals("Alert! error in: books",
                Fx.closeDialogOf(() -> ((Button) form.lookup("#saveButton")).fire()));
        assertSame(form, Fx.call(() -> stage.getScene().getRoot()));
        assertTrue(gallery(main).isEmpty());
    }

    @Test
    void galleryEntryCyclesItsProgressAndShowsItsCover() throws Exception {
        Files.createDirectories(BOOKS);
        Stage stage = start();
        Parent main = Fx.call(() -> stage.getScene().getRoot());
        addBook(stage);
        Node entry = gallery(main).get(0);

        // Each click moves the entry to the next progress state, and the fill is read after it.
        // Starting from UNREAD, five clicks go round the whole cycle and end back at UNREAD.
        List<Object> fills = Fx.call(() -> {
            Rectangle progress = (Rectangle) entry.lookup("#progress");
            List<Object> seen = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                click(progress);
                seen.add(progress.getFill());
            }
            return seen;
        });
        List<Color> expected = List.of(Progress.STARTED.color, Progress.DROPPED.color, Progress.FINISHED.color,
                Progress.WISHLIST.color, Progress.UNREAD.color);
        assertEquals(expected, fills);

        // Clicking the cover opens the Cover dialog. closeDialogOf posts the click with runLater,
        // so it runs on the FX thread.
        assertEquals("Cover", Fx.closeDialogOf(() -> click(entry.lookup("#cover"))));
    }
}
