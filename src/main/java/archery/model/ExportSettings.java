/*
 * Holds two export flags, spreadsheet and photo, persisted in the private "pref" shared
 * preferences. The constructor loads them, the setters change only the in-memory values, and save
 * must be called to write them back.
 */
package archery.model;

import android.content.Context;
import android.content.SharedPreferences;

public class ExportSettings {
    private boolean exportXls;
    private boolean exportPhoto;

    public ExportSettings(Context ctx) {
        load(ctx);
    }

    public boolean isExportPhoto() {
        return exportPhoto;
    }

    public boolean isExportXls() {
        return exportXls;
    }

    public void load(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Both flags default to false when they have never been saved.
        exportXls = sp.getBoolean("EXPORT_DATA_XLS", false);
        exportPhoto = sp.getBoolean("EXPORT_DATA_PHOTO", false);
    }

    public void save(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("EXPORT_DATA_XLS", exportXls);
        editor.putBoolean("EXPORT_DATA_PHOTO", exportPhoto);
        // commit writes synchronously, blocking the calling thread until the write completes.
        editor.commit();
    }

    public void setExportPhoto(boolean exportPhoto) {
        this.exportPhoto = exportPhoto;
    }

    public void setExportXls(boolean exportXls) {
        this.exportXls = exportXls;
    }
}
