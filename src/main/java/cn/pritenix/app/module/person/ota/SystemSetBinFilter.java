/*
 * Filters a directory listing for the system settings screen, accepting names that end in "bin" in
 * any letter case.
 */
package cn.pritenix.app.module.person.ota;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

class SystemSetBinFilter implements FilenameFilter {

    final SystemSetActivity activity;

    SystemSetBinFilter(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // Lower-casing first lets "FW.BIN" and "fw.bin" both pass, and the directory argument is
        // not consulted.
        return filename.toLowerCase(Locale.getDefault()).endsWith("bin");
    }
}
