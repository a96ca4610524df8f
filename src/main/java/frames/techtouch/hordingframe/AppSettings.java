/*
 * Keeps one shared set of app flags, a row position, a name index and a date string, and copies
 * them to and from the private "myPrefs" SharedPreferences file. Callers change the public fields
 * directly. loadPreferences fills the fields from storage, and savePreferences writes every field
 * back.
 */
package frames.techtouch.hordingframe;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    /**
     * rowPosition starts at -1 and nameIndex at 0 until loadPreferences finds stored values.
     */
    public int rowPosition = -1, nameIndex = 0;
    public boolean haveDoneFirst=false, haveDone =false, cropCondition=false, blendCondition=false, eraseCondition=false, autoCondition=false, zoomCondition=false, blink=false, trimFaceInfo=false, galleryShare = false;
    public String date = "";
    SharedPreferences.Editor editor;
    /**
     * Created once when the class loads; getInstance always returns this same object, so every
     * caller sees the same field values.
     */
    static AppSettings instance=new AppSettings();

    public static AppSettings getInstance(){
        return instance;
    }
    public  void loadPreferences(Context context){
        // Every key read here must match the key written in savePreferences.
        SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Each read passes the current field value as the default, so a missing key leaves that
        // field unchanged; on a first run haveDoneFirst stays false.
        this.haveDoneFirst=prefs.getBoolean("havedone1", this.haveDoneFirst);
        this.galleryShare=prefs.getBoolean("gallery_share", this.galleryShare);
        this.haveDone=prefs.getBoolean("havedone", this.haveDone);
        this.cropCondition=prefs.getBoolean("crop_condi", this.cropCondition);
        this.blendCondition=prefs.getBoolean("blend_condi", this.blendCondition);
        this.rowPosition=prefs.getInt("rowposition", this.rowPosition);
        this.nameIndex=prefs.getInt("name", this.nameIndex);
        this.date = prefs.getString("date", this.date);
        this.zoomCondition=prefs.getBoolean("zoom_con", this.zoomCondition);
        this.autoCondition=prefs.getBoolean("auto_con", this.autoCondition);
        this.eraseCondition=prefs.getBoolean("erase_con", this.eraseCondition);
        this.blink=prefs.getBoolean("blink", this.blink);
        this.trimFaceInfo=prefs.getBoolean("trim_face_info", this.trimFaceInfo);
    }
    public  boolean savePreferences(Context context){
        SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        editor=prefs.edit();
        editor.putBoolean("havedone", this.haveDone);
        editor.putBoolean("gallery_share", this.galleryShare);
        editor.putBoolean("havedone1", this.haveDoneFirst);
        editor.putBoolean("crop_condi", this.cropCondition);
        editor.putBoolean("blend_condi", this.blendCondition);
        editor.putInt("rowposition", this.rowPosition);
        editor.putInt("name",nameIndex);
        editor.putString("date", this.date);
        editor.putBoolean("zoom_con", this.zoomCondition);
        editor.putBoolean("auto_con", this.autoCondition);
        editor.putBoolean("erase_con", this.eraseCondition);
        editor.putBoolean("blink", this.blink);
        editor.putBoolean("trim_face_info", this.trimFaceInfo);
        // commit writes synchronously and returns false if the write fails; the fields in memory
        // keep their new values either way.
        return editor.commit();
    }

}
