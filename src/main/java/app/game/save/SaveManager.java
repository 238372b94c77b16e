/*
 * Keeps the player's best score and a tutorial flag in a JSON file under the app's files
 * directory, through a lazily created shared instance. The constructor reads the file and copies
 * fields from a Gson-parsed temporary. It fills in a missing version or first-save stamp and
 * writes the file back when it had to. Each setter saves at once: save stamps lastSave and
 * serializes the whole object with the shared Gson. appContext is static and set by the
 * constructor, so save needs an instance built first.
 */
package app.game.save;

import contract.JsonLoader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Date;

public class SaveManager implements Serializable {


	/**
	 * Static, so Gson leaves it out of the file.
	 */
	public static Context appContext;


    /**
     * The file keys are these serialized names, not the field names; changing them stops existing
     * files from loading their values.
     */
    @SerializedName("punteggio")
    private float score;
    @SerializedName("tuttorialFatto")
    private boolean tutorialDone;
    /**
     * Static, so it is not written to the file.
     */
    public static SaveManager instance;
    @SerializedName("lastSave")
    private String lastSave;
    @SerializedName("firstSave")
    private String firstSave;
    @SerializedName("version")
    private SaveVersion version;
    public SaveManager(Context ctx) {
        super();
        appContext = ctx;
        String json = "";
        // A missing file leaves json empty, which is then handled as a brand-new save. A file
        // that can't be read leaves json null: defaults, and the file is not overwritten.
        try {
            File dir = new File(ctx.getFilesDir(), "save");
            if(!dir.exists()) {
                dir.mkdir();
            }
            File f = new File(dir, "salvataggio.sav");
            FileInputStream st = new FileInputStream(f);
            InputStreamReader in = new InputStreamReader(st);
            BufferedReader bb = new BufferedReader(in);
            String buffer = "";
            StringBuilder cont = new StringBuilder();
            // Each line is read with its terminator dropped, and a newline is appended in its
            // place.
            while ((buffer = bb.readLine()) != null) {
                cont.append(buffer);
                cont.append("\n");
            }
            json = cont.toString();
            bb.close();
            in.close();
            st.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
            json = null;
        }
        float score = 0;
        boolean rewrite = false;
        if (json != null && !json.equals("")) {
            if (JsonLoader.gson == null) {
                JsonLoader.gson = new Gson();
            }
            // There is no no-argument constructor, so Gson builds this without running the
            // constructor and it does not recurse. Only this instance's fields are taken over.
            // A malformed file, e.g. one cut short, is read as an empty one and rewritten.
            SaveManager save;
            try {
                save = JsonLoader.gson.fromJson(json,SaveManager.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                save = JsonLoader.gson.fromJson("{}",SaveManager.class);
            }
            // A missing version or firstSave is filled in and marks the file for rewriting.
            if(save.version != null) {
                version = save.version;
            } else {
                rewrite = true;
                version = new SaveVersion();
            }
            if(save.firstSave != null) {
                firstSave = save.firstSave;
            } else {
                firstSave = new Date().toString();
                rewrite = true;
            }
            // When these keys are absent, they come back as false and 0.
            tutorialDone = save.tutorialDone;
            // lastSave is not taken from the file, so it stays null until the next save.
            score = save.score;
        } else {
            rewrite = json != null;
            version = new SaveVersion();
            firstSave = new Date().toString();
            tutorialDone = false;
            score = 0;
        } this.score = score;
        // save runs inside the constructor and relies on appContext having been set above.
        if(rewrite) save();

    }
    /**
     * Not synchronized. ctx matters only on the first call, and later calls ignore it.
     */
    public static SaveManager getInstance(Context ctx){
        if(instance == null) instance = new SaveManager(ctx);
        return instance;
    }
    public final void save() {
        lastSave = new Date().toString();
        if (JsonLoader.gson == null) {
            JsonLoader.gson = new Gson();
        }
        Gson gson = JsonLoader.gson;
        StringWriter writer = new StringWriter();
        try {
            // The checked IOException is rethrown as Gson's unchecked JsonIOException.
            gson.toJson(this, SaveManager.class, gson.newJsonWriter(writer));
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        String json = writer.toString();
        FileOutputStream st = null;
        try {
            File dir = new File(appContext.getFilesDir(), "save");
            if(!dir.exists()){
                dir.mkdir();
            }
            File file = new File(dir, "salvataggio.sav");
            // This braceless if covers only the try below; the stream is opened whether or not the
            // file existed.
            if(!file.exists())
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                st = new FileOutputStream(file);
                // getBytes uses the platform default charset.
                st.write((json).getBytes());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if(st != null){
                try {
                    st.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

    }
    public boolean isTutorialDone() {
        return this.tutorialDone;
    }
    public void addScore(float value) {
        // Keeps the maximum, not a sum: from 50, addScore(30) stays 50 and addScore(80) gives 80.
        // The file is saved even when nothing changed.
        this.score = Math.max(value, this.score);
        save();
    }
    public void setTutorialDone(boolean value) {
        tutorialDone = value;
        save();
    }
}
