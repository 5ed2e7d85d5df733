/*
 * Appends every entry of one directory to the shared static CreationList.files; it never clears
 * the list, so loading the same folder twice adds each file twice.
 */
package unnamed;

import java.io.File;
import java.util.Collections;

/**
 * Reads a folder of creations into CreationList.files.
 */
public class CreationFileLoader {

    /**
     * Adds each file in folder. A folder that does not exist yet (nothing recorded) adds nothing.
     */
    public void loadFiles(String folder) {
        File[] found = new File(folder).listFiles();
        // listFiles also returns null for a path that is a plain file or cannot be read, and the
        // order of entries it returns is not fixed.
        if (found != null) {
            Collections.addAll(CreationList.files, found);
        }
    }
}
