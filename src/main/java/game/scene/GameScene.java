/*
 * Base scene that owns the screens, the current screen, the clear color and a table of texture
 * regions, built on TextureAtlas. getTexture fills the table from the texture.json asset the first
 * time a lookup misses, keying each region by its filename without the last four characters, and
 * falls back to a shared zero-size "missingtexture" region. The screen size stays (-1, -1) until
 * the renderer sets it, and the cutout inset is read from the display. Subclasses supply the atlas
 * texture metrics.
 */
package game.scene;

import util.gl.GlUtils;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;

import app.color.ArgbColor;
import app.sprite.config.AnimationConfig;
import game.render.SceneRenderer;
import texture.GlyphMetrics;
import texture.TextureAtlas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameScene extends TextureAtlas {
    public Screen currentScreen;
    public ArrayList<Screen> entities;
    public HashMap<String, AnimationConfig> textures;
    public ArgbColor clearColor;
    public SceneRenderer renderer;

    public final Activity activity;
    /**
     * (-1, -1) means not sized yet; SceneRenderer compares the real surface size against this.
     */
    public Point screenSize;

    /**
     * Sum of the top and left safe insets in pixels; 0 before Android Q or when there is no
     * cutout.
     */
    public float cutoutInset;

    public GameScene(Activity activity) {
        super(activity);

        this.activity = activity;

        entities = new ArrayList<>();
        textures = new HashMap<>();

        texturesLoaded = false;

        screenSize = new Point(-1, -1);
        cutoutInset = 0;
        updateCutoutInsets();
    }

    /**
     * Set before parsing starts, so a failed or partial load is never tried again.
     */
    public boolean texturesLoaded;
    public AnimationConfig getTexture(String texName){
        GlyphMetrics info = getTextureInfo();
        AnimationConfig region;
        // Lookup order is the exact name, then the "missingtexture" entry, so once that entry
        // exists any unknown name returns it without reading the file.
        if((region = textures.get(texName)) == null){
            if((region = textures.get("missingtexture")) == null){
                if(!texturesLoaded) {
                    texturesLoaded = true;
                    List<AnimationConfig> regions = new ArrayList<>();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(GlUtils.readTextFile(this, "texture.json"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONArray frames = jsonObject.getJSONArray("frames");
                        String filename;
                        // Regions are added one at a time, so entries parsed before a JSON error
                        // are kept.
                        for(int i = 0; i < frames.length(); i++){
                            filename = frames.getJSONObject(i).getString("filename");
                            JSONObject frame = frames.getJSONObject(i).getJSONObject("frame");
                            regions.add(new AnimationConfig(
                                    frame.getInt("x"),
                                    frame.getInt("y"),
                                    frame.getInt("w"),
                                    frame.getInt("h"),
                                    filename.substring(0, filename.length() - 4),
                                    info
                            ));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for(AnimationConfig config : regions){
                        textures.put(config.label, config);
                    }
                }
                // Tries the name again now that the table may be filled.
                region = textures.get(texName);
                if(region == null) {
                    // Stored under "missingtexture", so later misses are answered by the second
                    // lookup above.
                    region = new AnimationConfig(0, 0, 0, 0, "missingtexture", info);
                    textures.put("missingtexture", region);
                }
            }
        }
        return region;
    }

    public abstract GlyphMetrics getTextureInfo();

    public float getScreenWidth(){
        return screenSize.x;
    }

    public float getScreenHeight(){
        return screenSize.y;
    }

    public Screen getEntity(int index){
        // Returns null when the list is null or the index is not below its size.
        return (entities != null && entities.size() > index) ? entities.get(index) : null;
    }

    public String getStringRes(int id) {
        return activity.getResources().getString(id);
    }

    public void updateClearColor() {
        if(renderer != null)
            renderer.applyClearColor();
    }

    /**
     * Final because the constructor calls it; an override would run before the subclass's fields
     * are set.
     */
    public final void updateCutoutInsets(){
        boolean hasCutout = false;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
            if (cutout != null && cutout.getBoundingRects().size() > 0)
                hasCutout = true;

            // E.g. a top inset of 80 and a left inset of 0 give 80.
            this.cutoutInset = hasCutout ? cutout.getSafeInsetTop() + cutout.getSafeInsetLeft() : 0;
        }else
            this.cutoutInset = 0f;
    }
}
