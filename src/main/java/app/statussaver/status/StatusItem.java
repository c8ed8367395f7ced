/*
 * Holds one status file with its title and source string. isVideo is true only when the file name
 * ends in ".mp4", case-sensitive; a null file throws here.
 */
package app.statussaver.status;

import java.io.File;

public class StatusItem {
    public File file;
    public String title;
    public String sourceUrl;
    public boolean isVideo;


    public StatusItem(File file, String title, String sourceUrl) {
        this.file = file;
        this.title = title;
        this.sourceUrl = sourceUrl;
        this.isVideo = file.getName().endsWith(".mp4");
    }
}
