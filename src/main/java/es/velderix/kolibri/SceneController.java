/*
 * Keeps named root nodes, each wrapped with its FXMLLoader, and shows one at a time by making it
 * the root of a single Scene. The name passed to activate is recorded as the active one.
 */
package es.velderix.kolibri;

import java.util.HashMap;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

public class SceneController {
    private final HashMap<String, SceneWrapper> sceneMap;
    private final Scene main;
    private String active;

    public static class SceneWrapper {
        private final String name;
        private final Parent node;
        private final FXMLLoader loader;

        public SceneWrapper(String name, Parent node, FXMLLoader loader) {
            this.name = name;
            this.node = node;
            this.loader = loader;
        }
        public String getName() {
            return this.name;
        }
        public Parent getNode() {
            return this.node;
        }
        public FXMLLoader getLoader() {
            return loader;
        }
    }

    public SceneController(Scene mainScene){
        sceneMap = new HashMap<>();
        main = mainScene;
    }

    public Parent getNode(String name) {
        return sceneMap.get(name).getNode();
    }

    public String getActive() {
        return this.active;
    }

    public Parent getActiveNode(){
        // Needs activate to have run with a name still in the map; otherwise the lookup gives null
        // and getNode throws NullPointerException.
        return sceneMap.get(active).getNode();
    }
    public void add(String name, SceneWrapper wrapper){
        sceneMap.put(name, wrapper);
    }
    public void remove() {
        // Drops the active entry but leaves active and the scene's root unchanged.
        sceneMap.remove(getActive());
    }
    public void remove(String name) {
        sceneMap.remove(name);
    }
    public void activate(String name){
        // An unknown name throws here before active is updated, so the previous name stays active.
        main.setRoot(sceneMap.get(name).getNode());
        active = name;
    }
}
