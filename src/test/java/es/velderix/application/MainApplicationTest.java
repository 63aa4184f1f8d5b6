package es.velderix.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import es.velderix.kolibri.Book.Sort;

import java.util.List;
import java.util.Map;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;
import org.junit.jupiter.api.Test;

class MainApplicationTest {

    static Stage start() throws Exception {
        return Fx.call(() -> {
            Stage stage = new Stage();
            new MainApplication().start(stage);
            return stage;
        });
    }

    static MenuItem menuItem(Parent root, String id) {
        return ((MenuBar) root.lookup(".menu-bar")).getMenus().stream()
                .flatMap(menu -> menu.getItems().stream())
                .filter(item -> id.equals(item.getId()))
                .findFirst().orElseThrow();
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
        Map<String, String> mainItems = Map.of(
                "newLibraryMenuItem", "New library",
                "openLibraryMenuItem", "New library",
                "saveLibraryMenuItem", "New library",
                "preferencesMenuItem", "Preferences",
                "aboutMenuItem", "About es.velderix.kolibri",
                "editBookMenuItem", "Edit",
                "matchBookMenuItem", "Edit");
        for (Map.Entry<String, String> item : mainItems.entrySet()) {
            assertEquals(item.getValue(), Fx.closeDialogOf(() -> menuItem(main, item.getKey()).fire()), item.getKey());
        }

        Parent form = Fx.call(() -> {
            ((Button) main.lookup("#matchButton")).fire();
            return stage.getScene().getRoot();
        });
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

        Fx.call(() -> {
            menuItem(main, "quitMenuItem").fire();
            assertFalse(stage.isShowing());
            return null;
        });
    }
}
