package bravetor.photopenaamlikhe.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The folder under external storage where the editor saves its JPEGs, and the paths of the
 * images found there.
 */
public class CreationStore {
    public static String Edit_Folder_name = "PhotoPeNaamLikhe";
    public static ArrayList<String> creations = new ArrayList<String>();

    /**
     * Adds the path of each saved image in the folder; a missing folder adds nothing.
     */
    public static void loadFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpeg") || name.endsWith(".jpg"))) {
                creations.add(file.getAbsolutePath());
            }
        }
        Collections.sort(creations);
    }
}
