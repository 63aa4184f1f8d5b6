package es.velderix.application;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Runs test code on the JavaFX thread, and closes the dialogs that the program shows and waits on.
 */
final class Fx {
    static {
        Platform.startup(() -> { });
        Platform.setImplicitExit(false);
    }

    static <T> T call(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        return future.get(30, TimeUnit.SECONDS);
    }

    /**
     * Runs the action, which shows a dialog with showAndWait, closes that dialog and returns its
     * title.
     */
    static String closeDialogOf(Runnable action) throws Exception {
        Platform.runLater(action);
        for (int i = 0; i < 200; i++) {
            String title = call(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.getScene().getRoot() instanceof DialogPane) {
                        ((Stage) window).close();
                        return ((Stage) window).getTitle();
                    }
                }
                return null;
            });
            if (title != null) {
                return title;
            }
            Thread.sleep(50);
        }
        return fail("no dialog was shown");
    }
}
