package es.velderix.application;

import es.velderix.controller.MainController;
import es.velderix.controller.MatchController;
import es.velderix.kolibri.DatabaseLoader;
import es.velderix.kolibri.MainDatabase;
import es.velderix.kolibri.SceneController;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class MainApplication extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) throws IOException
    {
        MainDatabase db;
        try {
            // A relative path resolves against the working directory; any IOException leaves an
            // empty database.
            db = DatabaseLoader.load(Path.of("es.velderix.kolibri.json"), MainDatabase.class);
        } catch (IOException e) {
            // Fall back to an empty database
            db = new MainDatabase();
        }
        // db is assigned in both branches, so lambdas need this final copy to capture it.
        final MainDatabase loadedDb = db;

        Scene scene = new Scene(new Pane(), 900, 600);

        SceneController controller = new SceneController(scene);

        FXMLLoader mainLoader = new FXMLLoader(getClass().getResource("/fxml/MainView.fxml"));
        Parent mainLayout = mainLoader.load();
        // The controller exists only after load(), so it must be read after the line above.
        final MainController mainController = mainLoader.getController();

        SceneController.SceneWrapper main = new SceneController.SceneWrapper("mainView", mainLayout, mainLoader);
        controller.add("mainView", main);

        // Add skeleton sort comboBox
        mainController.addSortOptions();

        // Get the main library from the database
        loadedDb.getLibrary(0);

        // matchView is registered below but stays inactive until the Match button is pressed.
        controller.activate("mainView");


        // Create matchView and add it to the controller as inactive
        FXMLLoader matchLoader = new FXMLLoader(getClass().getResource("/fxml/MatchView.fxml"));
        Parent matchLayout = matchLoader.load();
        final MatchController matchController = matchLoader.getController();

        SceneController.SceneWrapper match = new SceneController.SceneWrapper("matchView", matchLayout, matchLoader);
        controller.add("matchView", match);

        // Handle Main View
        // Match button
        mainController.getMatchButton().addEventHandler(ActionEvent.ACTION, e -> {
            controller.activate("matchView");
        });

        // Handle Match View
        // Save button (go back)
        matchController.getSaveButton().addEventHandler(ActionEvent.ACTION, e -> {
            controller.activate("mainView");
        });


        // Add book
        mainController.getAddBookMenuItem().addEventHandler(ActionEvent.ACTION, e -> {
            // Show the same view as the Match button does, but leave it empty
            SceneController.SceneWrapper newBook = mainController.addNewBook();
            // This controller comes from the new view's own loader, so its Save button is separate
            // from matchController's.
            MatchController addController = newBook.getLoader().getController();

            // onAction save from the button: where important things are done
            addController.getSaveButton().addEventHandler(ActionEvent.ACTION, ev -> {
                // Assign book ID
                try {
                    // The ID is taken only when Save is pressed; on failure the alert shows and
                    // the view stays on the new-book scene with nothing added.
                    addController.setId(DatabaseLoader.getNextBookId(loadedDb.getBooksPath()));
                } catch (IOException ie) {
                    addController.openAlert(ev, "Alert! error in: " + loadedDb.getBooksPath().toString(), ie.getMessage());
                    return;
                }

                addController.updateBook();
                // TODO: add book to db (and defaultBooks)
                mainController.addGalleryItem(addController.getBook());

                // Switch away first so the removed wrapper is no longer the active one.
                controller.activate("mainView");
                // Delete newBook scene from controller list
                controller.remove("matchView-newBook");
            });

            // Add scene-new-book to controller
            controller.add("matchView-newBook", newBook);
            // Every Add Book click builds a fresh wrapper under the same "matchView-newBook" key.
            controller.activate("matchView-newBook");
        });

        // Edit book
        mainController.getEditBookMenuItem().addEventHandler(ActionEvent.ACTION, e -> {
            mainController.openAlert(e, "Edit",
                    "Not yet implemented!\nOpens the same view as \"Add New Book\", but with info from selected book");
        });

        // Match book
        mainController.getMatchBookMenuItem().addEventHandler(ActionEvent.ACTION, e -> {
            mainController.openAlert(e, "Edit",
                    "Not yet implemented!\nOpens a dialog for Title and Authors before the same view as \"Edit Book\", and starts searching for online matches straight away");
        });

        // Quit
        mainController.getQuitMenuItem().addEventHandler(ActionEvent.ACTION, e -> {
            primaryStage.close();
        });


        // Set icon
        Image icon = new Image(getStream("/images/icon-transparent.png"));
        // icon, window title & scene
        primaryStage.getIcons().add(icon);
        primaryStage.setTitle("kolibri");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    /**
     * Paths starting with "/" resolve from the classpath root; a missing resource returns null.
     */
    public InputStream getStream(String url) {
        return getClass().getResourceAsStream(url);
    }
}
