/*
 * One process-wide list of creation files, filled by CreationFileLoader and never cleared in the
 * code here.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved creations found by CreationFileLoader.
 */
public class CreationList {
    public static List<File> files = new ArrayList<>();
}
