package contract;

import util.gl.GlUtils;

import c.b.c.q;

import com.google.gson.Gson;

import game.scene.GameScene;

public class JsonLoader {

    public static Gson gson;

    /**
     * Gson is created on the first call and reused. A thrown q is printed and null is returned.
     */
    public static Object readJson(GameScene scene, String path, Class cls) {

        final String json = GlUtils.readTextFile(scene, path);

        if (gson == null) gson = new Gson();

        Object result = null;
        try {
            result = gson.b(json, cls);

        } catch (q e) {

            e.printStackTrace();
        }

        return result;
    }
}
