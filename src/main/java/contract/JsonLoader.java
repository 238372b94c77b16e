package contract;

import util.gl.GlUtils;

import com.google.gson.JsonSyntaxException;

import com.google.gson.Gson;

import game.scene.GameScene;

public class JsonLoader {

    public static Gson gson;

    /**
     * Gson is created on the first call and reused. A thrown JsonSyntaxException is printed and null is returned.
     */
    public static Object readJson(GameScene scene, String path, Class cls) {

        final String json = GlUtils.readTextFile(scene, path);

        if (gson == null) gson = new Gson();

        Object result = null;
        try {
            result = gson.fromJson(json, cls);

        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        }

        return result;
    }
}
